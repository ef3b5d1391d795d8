/*
 * Shared constants for API requests: the three network-error reconnect modes, map keys, the log
 * level, the text charset and the POST and GET codes.
 */
package com.welbelix.common.utils.constant;

import com.welbelix.common.utils.tool.CommonLog;

public class ComConstant {

	/**
	 * 网络错误, 无自动重连补偿机制
	 */
	public static final int API_NERWORK_ERR_RECONN_NONE = 0;
	/**
	 * 网络错误, 自动重连补偿机制(带取消)
	 */
	public static final int API_NERWORK_ERR_RECONN_OKCANCEL = 1;
	/**
	 * 网络错误, 自动重连补偿机制(不带取消)
	 */
	public static final int API_NERWORK_ERR_RECONN_ONLYOK = 2;
	
	/**
	 * 网络请求的URL
	 */
	public static final String URL_KEY = "url_key";

	public static final String REQUEST_PARAMES = "parames";

	/**
	 * LOG打印级别
	 */
	public static int LOG_LEVEL = CommonLog.LV_DEBUG;

	/**
	 * Not final, so code can change the charset name at runtime.
	 */
	public static String STRING_FORMAT = "utf-8";

	/**
	 * 请求方式: Post方式
	 */
	public static int POST_REQUEST = 1;

	/**
	 * 请求方式: Get方式
	 */
	public static int GET_REQUEST = 2;
}
