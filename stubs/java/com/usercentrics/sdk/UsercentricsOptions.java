// Stand-in for the consent service's options: the rule set to load.
package com.usercentrics.sdk;

public class UsercentricsOptions {

    private String ruleSetId;

    public void setRuleSetId(String ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    String getRuleSetId() {
        return ruleSetId;
    }
}
