package com.welbelix.common.utils.entity;

import com.welbelix.common.utils.constant.ComConstant;

/**
 * 公共模块初始化参数
 */
public class ComInitParams {

	/**
	 * 网络错误时的补偿方式, ComConstant.API_NERWORK_ERR_RECONN_* 之一; 默认弹出带取消的重连对话框
	 */
	public int networkErrorReconnectType = ComConstant.API_NERWORK_ERR_RECONN_OKCANCEL;
}
