/*
 * Thread whose startOnce calls start at most once, then returns false.
 */
package com.privilin.payPlugin.utils;

/**
 * 一次性线程
 * 
 */
public class SingleStartThread extends Thread {

	private boolean started = false;

	public final boolean startOnce() {
		if (started) {
			return false;
		}
		started = true;
		start();
		return true;
	}

}
