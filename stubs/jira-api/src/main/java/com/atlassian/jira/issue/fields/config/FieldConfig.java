// Stand-in for the host's API (Jira Server): a field configuration (the field's context).
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.issue.fields.CustomField;

public class FieldConfig {
    private final Long id;
    private final CustomField customField;

    public FieldConfig(Long id, CustomField customField) {
        this.id = id;
        this.customField = customField;
    }

    public Long getId() {
        return id;
    }

    public CustomField getCustomField() {
        return customField;
    }
}
