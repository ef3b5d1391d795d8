/* Stand-in for the ONE store IAP SDK's IapResult (the real SDK can't be had here): the result codes the stand-in reports. */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK(0, "Success"),
    RESULT_USER_CANCELED(1, "User canceled"),
    RESULT_SERVICE_UNAVAILABLE(2, "Service unavailable"),
    RESULT_ITEM_NOT_OWNED(8, "Item not owned"),
    RESULT_NEED_LOGIN(10, "Need login to ONE store"),
    IAP_ERROR_DATA_PARSING(1001, "Data parsing error"),
    IAP_ERROR_SIGNATURE_VERIFICATION(1002, "Signature verification failed");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The result with this code, or IAP_ERROR_DATA_PARSING for an unknown code. */
    static IapResult of(int code) {
        for (IapResult r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return IAP_ERROR_DATA_PARSING;
    }

    @Override
    public String toString() {
        return "IapResult: " + name() + " (" + code + ") " + description;
    }
}
