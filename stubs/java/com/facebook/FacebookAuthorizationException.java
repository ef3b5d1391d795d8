/* Stand-in for the Facebook SDK's FacebookAuthorizationException (the real SDK can't be had here): only the members this
   project calls. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
