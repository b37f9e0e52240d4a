/*
 * Plain holder for the role a game submits; every field but zoneId is a string and starts null,
 * and zoneId starts at 0 until set. SDKBase keeps the last one given to submitUserInfo.
 */
package com.fennolor.sdk.core.open;

/**
 * The game's role as submitted with SDKBase.submitUserInfo.
 */
public class UserInfo {
    /**
     * The level is kept as text, exactly as the game set it.
     */
    private String lv;
    private String roleId;
    private String roleName;
    private int zoneId;
    private String zoneName;

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
