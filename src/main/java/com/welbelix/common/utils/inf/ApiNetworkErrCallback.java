package com.welbelix.common.utils.inf;

/**
 * API请求, 网络错误回调/补偿
 */
public interface ApiNetworkErrCallback {

	/**
	 * 网络补偿点击‘确定’按钮回调, 用于自动重连
	 */
	public void onNetworkErrOkCallback();
	
	/**
	 * 网络补偿点击’取消’按钮回调,用于后续处理
	 */
	public void onNetworkErrCancelCallback();
}
