// Stand-in for the consent service's error type: why the consent service is not ready.
package com.usercentrics.sdk.errors;

public class UsercentricsError extends Exception {

    public UsercentricsError(String message) {
        super(message);
    }
}
