package com.velladex.sdk;

/**
 * Restarts the fetch when it is no longer running (a new day logs in again), then re-arms.
 */
final class WatchDogTask implements Runnable {

	private final PushService service;

	WatchDogTask(PushService service) {
		this.service = service;
	}

	public void run() {
		FetchProcess fetch = service.pushThread;
		boolean running = fetch != null && fetch.isAlive();
		PushUtils.logDebug("[WatchDogTask] fetch running:" + running);
		if (!running) {
			service.LoginIfNeed(5);
		}
		PushService.restartWatchDog(service, 15 * 60);
	}
}
