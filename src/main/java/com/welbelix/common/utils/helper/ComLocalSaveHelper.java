/*
 * Lazily created single holder for the ComInitParams that ApiRequestCallback reads to choose its
 * network-error reconnect mode.
 */
package com.welbelix.common.utils.helper;

import com.welbelix.common.utils.entity.ComInitParams;

public class ComLocalSaveHelper {

	/**
	 * Static, so every instance shares it; null until setInitParams is called.
	 */
	private static ComInitParams initParams = null;
	private static ComLocalSaveHelper instance = null;
	
	public static ComLocalSaveHelper getInstance() {
		if (instance == null)
			instance = new ComLocalSaveHelper();
		return instance;
	}

	public ComInitParams getInitParams() {
		return initParams;
	}
	
	public void setInitParams(ComInitParams initParams) {
		ComLocalSaveHelper.initParams = initParams;
	}
}
