package com.dalrinia.pdd.utils;

/**
 * Callback taking one untyped value; SortPanel passes its sort choice 1, 2 or 3 through it.
 */
public interface RemoteCallListener {

	void onRemoteCallComplete(Object value);

}
