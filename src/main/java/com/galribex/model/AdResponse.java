package com.galribex.model;

/**
 * An ad network's answer: its status ("1" is success) and the raw data.
 */
public final class AdResponse {

	public String status;
	public String adData;
}
