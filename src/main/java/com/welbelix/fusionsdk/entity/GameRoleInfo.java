/*
 * Copies one role report from the game's JSON into fixed fields at construction, with the data
 * type passed in separately; the fields never change afterwards.
 */
package com.welbelix.fusionsdk.entity;

import org.json.JSONObject;

/**
 * 游戏提交的角色信息
 */
public class GameRoleInfo {
    private final int dataType;
    private final String dataTypeStr;
    private final String roleID;
    private final String roleName;
    private final int roleLevel;
    private final int vipLevel;
    private final String serverName;
    private final double payMoney;
    private final String cardType;
    private final String giftType;

    /**
     * @param dataType    数据类型: 2 创建角色, 3 进入游戏, 4 角色升级, 其它为0
     * @param dataTypeStr 数据类型名称
     * @param role        游戏提交的角色JSON
     */
    public GameRoleInfo(int dataType, String dataTypeStr, JSONObject role) {
        this.dataType = dataType;
        this.dataTypeStr = dataTypeStr;
        // Missing keys become "" through optString, so roleID is never null; role itself must not
        // be null.
        this.roleID = role.optString("roleID");
        this.roleName = role.optString("roleName");
        // optInt gives 0 when the key is missing or cannot be read as a number, e.g.
        // {"roleID":"r1"} yields roleLevel 0 and vipLevel 0.
        this.roleLevel = role.optInt("roleLevel");
        this.vipLevel = role.optInt("vipLevel");
        this.serverName = role.optString("serverName");
        // The explicit fallback 0 replaces the NaN that optDouble would otherwise give for a
        // missing or non-numeric value.
        this.payMoney = role.optDouble("payMoney", 0);
        this.cardType = role.optString("cardType");
        this.giftType = role.optString("giftType");
    }

    public int getDataType() {
        return dataType;
    }

    public String getDataTypeStr() {
        return dataTypeStr;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getCardType() {
        return cardType;
    }

    public String getGiftType() {
        return giftType;
    }
}
