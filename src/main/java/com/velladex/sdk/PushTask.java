package com.velladex.sdk;

/**
 * Delayed start of the fetch process for the service's current fetch state.
 */
final class PushTask implements Runnable {

	private final PushService service;

	PushTask(PushService service) {
		this.service = service;
	}

	public void run() {
		PushService.startPush(service, service.fetchState);
	}
}
