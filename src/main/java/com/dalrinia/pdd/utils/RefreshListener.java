package com.dalrinia.pdd.utils;

/**
 * Callback with no arguments, signalling that a refresh has finished.
 */
public interface RefreshListener {
	
	void onRefreshComplete();

}
