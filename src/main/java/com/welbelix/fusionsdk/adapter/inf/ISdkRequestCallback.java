/*
 * Receives an SDK API request outcome as a state code, a string and a value map.
 */
package com.welbelix.fusionsdk.adapter.inf;

import java.util.Map;

public interface ISdkRequestCallback {
    void onSdkRequestCallback(int stateCode, String pStr, Map<String, Object> returnVals);
}
