// Stand-in for the consent service's answer from the banner: the decisions the user made.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsConsentUserResponse {

    private final List<UsercentricsServiceConsent> consents;

    UsercentricsConsentUserResponse(List<UsercentricsServiceConsent> consents) {
        this.consents = consents;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }

    @Override
    public String toString() {
        return "UsercentricsConsentUserResponse(consents=" + consents + ")";
    }
}
