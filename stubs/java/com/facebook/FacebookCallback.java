/* Stand-in for the Facebook SDK's FacebookCallback (the real SDK can't be had here): only the members this project calls. */
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
