/*
 * Plain holder for one order; string fields start null and the two int fields start at 0 until
 * set. GameHost fills it by matching JSON keys to setter names, so renaming a setter changes which
 * JSON key it reads.
 */
package com.fennolor.sdk.core.param;

/**
 * An order as the game fills it for SDKBase.pay. Price is in the smallest unit the game uses.
 */
public class OrderParams {
    private String productId;
    private String billId;
    private String orderId;
    private String oldPurchaseToken;
    private String ext;
    private String oldProductId;
    private String orderNum;
    private String roleId;
    /**
     * An int, so GameHost reads it with getInt; a price left unset is 0.
     */
    private int price;
    /**
     * Also an int filled by getInt in GameHost; 0 when unset.
     */
    private int serverId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public void setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
