/* Stand-in for the Facebook SDK's LoggingBehavior (the real SDK can't be had here): only the members this project calls. */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
