// Stand-in for the host's API (Jira Server): a customfield-searcher module and the field types it
// is valid for.
package com.atlassian.jira.plugin.customfield;

import java.util.Set;

public class CustomFieldSearcherModuleDescriptor {
    private final String completeKey;
    private final Set<String> validCustomFieldKeys;

    public CustomFieldSearcherModuleDescriptor(String completeKey, Set<String> validCustomFieldKeys) {
        this.completeKey = completeKey;
        this.validCustomFieldKeys = validCustomFieldKeys;
    }

    public String getCompleteKey() {
        return completeKey;
    }

    public Set<String> getValidCustomFieldKeys() {
        return validCustomFieldKeys;
    }
}
