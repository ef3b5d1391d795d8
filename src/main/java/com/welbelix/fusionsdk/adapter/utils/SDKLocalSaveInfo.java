/*
 * Holds login and payment state in static fields for the life of the process, so every caller
 * reads and writes the same values; nothing here is persisted.
 */
package com.welbelix.fusionsdk.adapter.utils;

import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.inf.ISdkLoginCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkPayCallback;

/**
 * SDK保存内存临时变量
 */
public class SDKLocalSaveInfo {
    /**
     * The strings start empty rather than null, so they can be read before any setter runs.
     */
    private static String sdkUID = "";
    private static String sdkName = "";
    private static String sdkPassword = "";
    /**
     * Both callbacks stay null until their setters run, so code that calls the getters must handle
     * null.
     */
    private static ISdkLoginCallback sdkLoginCallback;
    private static ISdkPayCallback sdkPayCallback;
    /**
     * Stays SdkConstant.PACKAGE_OF_GOOGLE until setPackageType changes it.
     */
    private static int packageType = SdkConstant.PACKAGE_OF_GOOGLE;

    public static int getPackageType() {
        return packageType;
    }

    public static void setPackageType(int package_type) {
        packageType = package_type;
    }

    public static ISdkPayCallback getSdkPayCallback() {
        return sdkPayCallback;
    }

    public static void setSdkPayCallback(ISdkPayCallback sdkPayCallback) {
        SDKLocalSaveInfo.sdkPayCallback = sdkPayCallback;
    }

    public static String getSdkUID() {
        return sdkUID;
    }

    public static void setSdkUID(String sdkUID) {
        SDKLocalSaveInfo.sdkUID = sdkUID;
    }

    public static String getSdkName() {
        return sdkName;
    }

    public static void setSdkName(String sdkName) {
        SDKLocalSaveInfo.sdkName = sdkName;
    }

    public static String getSdkPassword() {
        return sdkPassword;
    }

    public static void setSdkPassword(String sdkPassword) {
        SDKLocalSaveInfo.sdkPassword = sdkPassword;
    }

    public static ISdkLoginCallback getSdkLoginCallback() {
        return sdkLoginCallback;
    }

    public static void setSdkLoginCallback(ISdkLoginCallback sdkLoginCallback) {
        SDKLocalSaveInfo.sdkLoginCallback = sdkLoginCallback;
    }
}
