/*
 * Sends one heartbeat, then reposts the activity's heartbeatTask on its handler, so it repeats
 * until those callbacks are removed.
 */
package com.talrilia.openstock;

class HeartbeatTask implements Runnable {
	final MainActivity activity;

	HeartbeatTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestHeartbeat();
		// 每 5 分钟重复一次
		activity.handler.postDelayed(activity.heartbeatTask,
				activity.heartbeatInterval);
	}
}
