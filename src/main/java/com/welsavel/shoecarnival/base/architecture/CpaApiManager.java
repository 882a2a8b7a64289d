package com.welsavel.shoecarnival.base.architecture;

import java.util.ArrayList;

public class CpaApiManager {
	protected static final String TAG = CpaApiManager.class.getName();

	private static CpaApiManager instance = null;

	protected ArrayList<CpaModuleApi> cpaModuleApis;

	private CpaApiManager() {
		cpaModuleApis = new ArrayList<>();
	}

	/**
	 * Get the CpaApiManager instance
	 * 
	 * @return CpaApiManager instance
	 */
	public static CpaApiManager getInstance() {
		// The instance is created lazily on first call; the check and assignment are not
		// synchronized, so this should be reached from one thread.
		if (instance == null)
			instance = new CpaApiManager();
		return instance;
	}

	/**
	 * Registers a module
	 * 
	 * @param module
	 * @return
	 * 
	 * True if the module was successfully added
	 * False if the module was not added
	 */
	public boolean registerModule(CpaModuleApi module) {
		boolean result;
		// Duplicates are rejected using equals on the registered modules, so registering the same
		// module twice returns false and keeps one entry.
		if (!cpaModuleApis.contains(module)) {
			cpaModuleApis.add(module);
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Get the CpaModuleApi implementation that corresponds to the Class given (if exists)
	 * 
	 * @param klass
	 * @return
	 * 
	 * CpaModuleApi implementation corresponding to the klass given in the registered modules
	 * null if there are no implementations of the klass given
	 */
	public <T> T getModule(Class klass) {
		for (CpaModuleApi api : cpaModuleApis) {
			// Exact class match: a subclass or an interface passed as klass never matches, and the
			// first registered module of that class wins.
			if (api.getClass() == klass) {
				// Unchecked cast; a caller asking for a T that differs from klass gets a
				// ClassCastException at the call site, not here.
				return (T) api;
			}
		}

		return null;
	}

}
