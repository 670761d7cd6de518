// Stand-in for the host's API (Jira Server): a custom field's SearchRenderer; this host has no search form.
package com.atlassian.jira.issue.customfields.searchers.renderer;

import com.atlassian.jira.issue.customfields.SingleValueCustomFieldValueProvider;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.web.FieldVisibilityManager;

public class CustomFieldRenderer implements SearchRenderer {
    public CustomFieldRenderer(ClauseNames names, CustomFieldSearcherModuleDescriptor descriptor, CustomField field,
                               SingleValueCustomFieldValueProvider valueProvider, FieldVisibilityManager fieldVisibilityManager) {
    }
}
