// Stand-in for the consent service's ready status: the stored decisions and whether a decision
// is still to be asked for.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsReadyStatus {

    private final List<UsercentricsServiceConsent> consents;
    private final boolean shouldCollectConsent;

    UsercentricsReadyStatus(List<UsercentricsServiceConsent> consents, boolean shouldCollectConsent) {
        this.consents = consents;
        this.shouldCollectConsent = shouldCollectConsent;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }

    public boolean getShouldCollectConsent() {
        return shouldCollectConsent;
    }

    @Override
    public String toString() {
        return "UsercentricsReadyStatus(shouldCollectConsent=" + shouldCollectConsent + ", consents=" + consents + ")";
    }
}
