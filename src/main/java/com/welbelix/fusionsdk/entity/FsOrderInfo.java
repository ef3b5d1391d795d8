/*
 * Pairs the SDK's own bill number with the game's payment parameters and reads the order fields
 * straight from those parameters.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 融合SDK订单: 游戏的支付参数加上SDK自己的订单号
 */
public class FsOrderInfo {
    private final String usBillNo;
    private final FsPayParams payParams;

    public FsOrderInfo(String usBillNo, FsPayParams payParams) {
        this.usBillNo = usBillNo;
        this.payParams = payParams;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getCpOrderId() {
        // Reads the live FsPayParams on each call, so setter calls made after construction show
        // here; payParams must not be null.
        return payParams.getCpOrderId();
    }

    public String getCpExt() {
        return payParams.getCpExt();
    }

    public String getGoodsId() {
        return payParams.getGoodsId();
    }

    public String getGoodsName() {
        return payParams.getGoodsName();
    }

    public double getPayMoney() {
        return payParams.getPayMoney();
    }
}
