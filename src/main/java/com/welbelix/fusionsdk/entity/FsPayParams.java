/*
 * Mutable holder for the game's payment request, read by FsOrderInfo, which exposes every field
 * but goodsDesc.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏发起支付的参数
 */
public class FsPayParams {
    /**
     * Fields left unset stay null and payMoney stays 0.0; nothing here checks them.
     */
    private String cpExt;
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    /**
     * The amount is a bare double; no currency or unit is kept with it here.
     */
    private double payMoney;

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }
}
