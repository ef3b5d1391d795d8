/*
 * Status codes for failed requests, cancelled requests and unknown failures.
 */
package com.welbelix.common.utils.constant;

public class ComStateCode {

	/**
	 * 网络问题(网络请求出错,返回数据异常)
	 */
	public static final int FS_API_REQUEST_ERROR = 10000;
	/**
	 * API请求被取消
	 */
	public static final int FS_API_REQTEST_CANCEL = 10001;
	
	/**
	 * 未知问题
	 */
	public static final int FS_UNKNOW = 40001;
	
}
