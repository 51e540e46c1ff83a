/*
 * Measures elapsed milliseconds from the last start or durationRestart call. Before any start, t
 * is 0, so duration returns the whole current epoch time.
 */
package com.dev.anybox.common.assist;

/**
 * Stopwatch in milliseconds.
 */
public class TimeCounter {

	private long t;

	public long start() {
		t = System.currentTimeMillis();
		return t;
	}

	public long duration() {
		return System.currentTimeMillis() - t;
	}

	public long durationRestart() {
		long now = System.currentTimeMillis();
		long d = now - t;
		t = now;
		return d;
	}
}
