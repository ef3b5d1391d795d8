/*
 * Holds whether a request succeeded and its response text, which is empty by default.
 */
package com.welbelix.common.utils.net;

/**
 * 一次网络请求的结果
 */
class ComNetResult {
    boolean isNetworkSucc = false;
    String resultContent = "";
}
