/* Stand-in for the IGAWorks SDK's HttpCallbackListener (the real SDK can't be had here): only the members this project calls. */
package com.igaworks.interfaces;

public interface HttpCallbackListener {

    void callback(String result);
}
