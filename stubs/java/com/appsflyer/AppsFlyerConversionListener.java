/* Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (the real SDK can't be had here): only the members this project calls. */
package com.appsflyer;

import java.util.Map;

/** Receives install and attribution data; this stand-in never calls it. */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMessage);
}
