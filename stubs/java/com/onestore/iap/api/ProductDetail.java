/* Stand-in for the ONE store IAP SDK's ProductDetail (the real SDK can't be had here): one catalogue entry of the stand-in store. */
package com.onestore.iap.api;

public class ProductDetail {

    private final String productId;
    private final String type;
    private final String title;
    private final String price;

    ProductDetail(String productId, String type, String title, String price) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    String getProductId() {
        return productId;
    }

    String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + ", type=" + type + ", title=" + title + ", price=" + price + "}";
    }
}
