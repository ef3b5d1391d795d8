/* Stand-in for the ONE store IAP SDK's IapEnum (the real SDK can't be had here): only the members this project calls. */
package com.onestore.iap.api;

public class IapEnum {

    public enum ProductType {
        IN_APP("inapp"),
        AUTO("auto");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
