// Stand-in for the host's API (Jira Server): a custom field type, with the calls the host makes on it.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.ErrorCollection;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CustomFieldType<T, S> {
    /** Called by the plug-in loader with the module's complete key and name. */
    void init(String key, String name);

    String getKey();

    String getName();

    Set<Long> remove(CustomField field);

    void createValue(CustomField field, Issue issue, T value);

    void updateValue(CustomField field, Issue issue, T value);

    T getValueFromIssue(CustomField field, Issue issue);

    T getValueFromCustomFieldParams(CustomFieldParams params);

    void validateFromParams(CustomFieldParams params, ErrorCollection errors, FieldConfig config);

    Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem);

    void setDefaultValue(FieldConfig fieldConfig, T value);

    List<FieldConfigItemType> getConfigurationItemTypes();
}
