package com.galribex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad networks in priority order, each a name and its ad URL, and the one now in turn.
 */
public final class AdViewManager {

	private final String[][] networks;
	private int current = 0;

	AdViewManager(String[][] networks) {
		this.networks = networks;
	}

	/**
	 * The next network by priority takes the turn.
	 */
	public synchronized void resetRollover_pri() {
		current++;
	}

	/**
	 * The network in turn, or null past the last.
	 */
	synchronized String[] getRollover_pri() {
		return current < networks.length ? networks[current] : null;
	}

	/**
	 * The body of an HTTP GET, for the adapters.
	 */
	public static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
