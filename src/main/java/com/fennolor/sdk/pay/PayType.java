/*
 * The two pay implementations that ZLPayFactory chooses between; ENJOY is its default.
 */
package com.fennolor.sdk.pay;

public enum PayType {
    GOOGLE,
    ENJOY
}
