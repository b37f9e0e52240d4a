// Stand-in for the consent service's per-service decision: the service's template id and
// whether it was granted.
package com.usercentrics.sdk;

public class UsercentricsServiceConsent {

    private final String templateId;
    private final boolean status;

    UsercentricsServiceConsent(String templateId, boolean status) {
        this.templateId = templateId;
        this.status = status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "UsercentricsServiceConsent(templateId=" + templateId + ", status=" + status + ")";
    }
}
