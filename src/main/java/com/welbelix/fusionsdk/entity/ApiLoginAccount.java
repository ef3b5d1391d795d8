/*
 * Holds a login type and a copy of the channel's login parameters; without a given type the type
 * is empty.
 */
package com.welbelix.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道登录成功后的账号信息, 交给融合服务器校验
 */
public class ApiLoginAccount {
    private final String loginType;
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ApiLoginAccount(Map params) {
        this("", params);
    }

    public ApiLoginAccount(String loginType, Map params) {
        this.loginType = loginType;
        // Copies the entries, so later changes to the caller's map do not show here.
        this.params.putAll(params);
    }

    public String getLoginType() {
        return loginType;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
