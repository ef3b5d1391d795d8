package com.welbelix.fusionsdk.entity;

/**
 * 渠道用户信息
 */
public class ChannelUserInfo {
}
