/*
 * A Runnable whose run method does nothing when posted or called.
 */
package com.talrilia.openstock;

final class IdleTask implements Runnable {
	@Override
	public void run() {
		// 空任务
	}

}
