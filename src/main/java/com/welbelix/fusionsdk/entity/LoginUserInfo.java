/*
 * Immutable holder of the user data sent to the game after login; only toString reads the fields.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 登录成功后返回给游戏的用户信息
 */
public class LoginUserInfo {
    private final int userId;
    private final String userName;
    private final String accessToken;
    private final String channelUid;

    public LoginUserInfo(int userId, String userName, String accessToken, String channelUid) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
        this.channelUid = channelUid;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order; a null string shows as "null".
        return "LoginUserInfo{userId=" + userId + ", userName=" + userName + ", accessToken=" + accessToken
                + ", channelUid=" + channelUid + "}";
    }
}
