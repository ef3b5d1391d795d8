/*
 * Keeps the SDK configuration in one lazily made shared instance, parsed from JSON text that
 * loadConfig reads from assets. Getters read the parsed objects directly, so loadConfig or
 * parseConfig must succeed before any of them is called.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.adapter.utils.FileUtils;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合SDK配置: 游戏ID、渠道ID、子游戏ID、API密钥、SDK名称以及各项SDK参数(sdk_params).
 * 配置文件随应用放在assets中, 第一次初始化时读取.
 */
public class FusionConfigParamsHelper {

    public static final String CONFIG_FILE = "fusion_config.json";

    private static FusionConfigParamsHelper instance;

    private JSONObject config;
    private JSONObject sdkParams;

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * 读取assets中的配置文件, 已读取过时不再读取
     */
    public void loadConfig(Context context) throws JSONException {
        // The null check makes later loads do nothing, while a direct parseConfig call still
        // replaces the config.
        if (config == null) {
            parseConfig(FileUtils.getFileInfo4Assets(context, CONFIG_FILE, "utf-8"));
        }
    }

    /**
     * 解析配置文本
     */
    public void parseConfig(String configText) throws JSONException {
        JSONObject json = new JSONObject(configText);
        // A missing or non-object sdk_params becomes an empty object, so getSDKParam can always
        // test it with has.
        sdkParams = json.optJSONObject("sdk_params");
        if (sdkParams == null) {
            sdkParams = new JSONObject();
        }
        config = json;
        MkLog.d("fusion config: gameId=" + getGameID() + ", sdkName=" + getSDKName());
    }

    public int getGameID() {
        return config.optInt("game_id");
    }

    public int getChannelID() {
        return config.optInt("channel_id");
    }

    public int getSubGameID() {
        return config.optInt("sub_game_id");
    }

    public String getApiKey() {
        return config.optString("api_key");
    }

    public String getSDKName() {
        return config.optString("sdk_name");
    }

    /**
     * @return 参数值; 数组和对象以JSON文本返回; 没有该参数时为null
     */
    public String getSDKParam(String key) {
        // has separates absent from empty: an absent key gives null, a key holding "" gives "",
        // and a value 5 gives "5".
        return sdkParams.has(key) ? sdkParams.optString(key) : null;
    }
}
