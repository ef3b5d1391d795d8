package com.welbelix.common.utils.inf;

/**
 * API请求完成后回调接口
 * 
 */
public interface ComRequestCallback {

	/**
	 * 网络请求回调
	 * 
	 * @param requestType 请求类型
	 * @param isNetworkSucc 网络请求是否成功 true=成功; false=失败
	 * @param responseStr 服务器返回的响应内容
	 * @return 是否已处理完毕
	 */
	public boolean onRequestCallback(int requestType, boolean isNetworkSucc, String responseStr);
}
