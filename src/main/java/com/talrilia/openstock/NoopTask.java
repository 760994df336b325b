/*
 * Supplies a package-private Runnable whose run method returns immediately without doing anything.
 */
package com.talrilia.openstock;

final class NoopTask implements Runnable {
	@Override
	public void run() {
	}
}
