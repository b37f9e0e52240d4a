package com.fennolor.sdk.http;

/**
 * Status codes that the account and pay client hands to its listeners. INIT_SUCCESS is 0, the
 * flag onInit reports for a finished init; PAY_FAIL is 3, the flag of a failed pay.
 */
public enum ZLSDKStatusCode {
    INIT_SUCCESS(0),
    INIT_PARAMETER_ERROR(1001),
    INIT_NO_NETWORK(1002),
    INIT_GET_SIG_ERROR(1003),
    INIT_GET_THIRD_PLATFORM_ERROR(1004),
    INIT_INITING(1005),
    INIT_UNINIT(1006),
    INIT_PERMISSION_ERROR(1007),
    ACCOUNT_WRITE_OFF(1008),
    CONNECT_ERROR(1009),
    LOGIN_SUCCESS(2000),
    LOGIN_FAIL(2001),
    LOGIN_CANCEL(2002),
    CLOSE_BIND_PAGE(2003),
    REFRESH_ACCOUNTINFO(2004),
    GUEST_BIND_ACCOUNT(2005),
    BIND_FAIL(2006),
    HTTP_CONNECT_STATE(2007),
    CHANGE_DEVICEID_NOTICE(2008),
    SHOW_USERCENTRICS_FIRST_LAYER(2009),
    PAY_FAIL(3);

    private final int code;

    ZLSDKStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
