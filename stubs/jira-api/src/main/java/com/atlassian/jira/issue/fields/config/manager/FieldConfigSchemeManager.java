// Stand-in for the host's API (Jira Server): finds the schemes of the custom fields.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.project.Project;

public class FieldConfigSchemeManager {
    public FieldConfigScheme getConfigSchemeForFieldConfig(FieldConfig config) {
        return config.getCustomField().getConfigurationSchemes().stream()
                .filter(s -> s.getOneAndOnlyConfig() == config).findFirst().orElse(null);
    }

    /**
     * Takes the first global or matching scheme in list order; Jira prefers a project's own
     * scheme.
     */
    public FieldConfigScheme getRelevantConfigScheme(Project project, CustomField field) {
        return field.getConfigurationSchemes().stream()
                .filter(s -> s.getAssociatedProjectObjects().isEmpty() || s.getAssociatedProjectObjects().contains(project))
                .findFirst().orElse(null);
    }
}
