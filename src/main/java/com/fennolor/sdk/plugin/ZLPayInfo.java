/*
 * Holds one order's eight string fields, which are set once in the constructor and read back
 * through getters. Nothing checks the values, so any of them may be null; CommonOrderResponse
 * handles a null order id itself.
 */
package com.fennolor.sdk.plugin;

/**
 * One order as the pay implementations see it.
 */
public class ZLPayInfo {
    private final String openid;
    private final String server_id;
    private final String roleId;
    private final String orderId;
    private final String product_id;
    /**
     * The amount is kept as text; nothing here parses or checks it.
     */
    private final String amount;
    private final String gm_callback_url;
    private final String extInfo;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; the argument order
     * must match the field order.
     */
    public ZLPayInfo(String openid, String server_id, String roleId, String orderId, String product_id,
                     String amount, String gm_callback_url, String extInfo) {
        this.openid = openid;
        this.server_id = server_id;
        this.roleId = roleId;
        this.orderId = orderId;
        this.product_id = product_id;
        this.amount = amount;
        this.gm_callback_url = gm_callback_url;
        this.extInfo = extInfo;
    }

    public String getOpenid() {
        return openid;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getGm_callback_url() {
        return gm_callback_url;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
