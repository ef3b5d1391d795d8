/*
 * Defines the error-source codes 1 to 3 and turns each into a short label.
 */
package com.welbelix.fusionsdk.define;

/**
 * 错误类型
 */
public class FusionErrType {
    public static final int FUSION_SDK = 1;
    public static final int CHANNEL_SDK = 2;
    public static final int FUSION_SERVER = 3;

    public static String getErrorDesc(int type) {
        switch (type) {
            case FUSION_SDK:
                return "融合SDK错误";
            case CHANNEL_SDK:
                return "渠道SDK错误";
            case FUSION_SERVER:
                return "融合服务器错误";
            // Any other code still gets a label with the number kept, e.g. 7 gives 未知错误(7).
            default:
                return "未知错误(" + type + ")";
        }
    }
}
