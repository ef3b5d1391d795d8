/*
 * Receives a verification result as a state code, a string and a result map.
 */
package com.welbelix.fusionsdk.adapter.inf;

import java.util.Map;

public interface ISdkPayVerifyCallback {
    void onSdkPayVerifyCallback(int stateCode, String pStr, Map<String, Object> returnVals);
}
