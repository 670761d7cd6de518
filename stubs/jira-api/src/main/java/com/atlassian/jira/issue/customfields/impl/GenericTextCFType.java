// Stand-in for the host's API (Jira Server): a text custom field type whose values are kept by the
// CustomFieldValuePersister and whose default value by the GenericConfigManager.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.TextFieldCharacterLengthValidator;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;

import java.util.*;

public class GenericTextCFType implements CustomFieldType<String, String> {
    private final CustomFieldValuePersister customFieldValuePersister;
    private final GenericConfigManager genericConfigManager;
    private String key;
    private String name;

    public GenericTextCFType(CustomFieldValuePersister customFieldValuePersister, GenericConfigManager genericConfigManager,
                             TextFieldCharacterLengthValidator textFieldCharacterLengthValidator,
                             JiraAuthenticationContext jiraAuthenticationContext) {
        this.customFieldValuePersister = customFieldValuePersister;
        this.genericConfigManager = genericConfigManager;
    }

    /**
     * Jira's field types are initialised with their module descriptor, not with a key and a name.
     */
    public void init(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Set<Long> remove(CustomField field) {
        return customFieldValuePersister.removeAllValues(field.getId());
    }

    public void createValue(CustomField field, Issue issue, String value) {
        updateValue(field, issue, value);
    }

    public void updateValue(CustomField field, Issue issue, String value) {
        customFieldValuePersister.updateValues(field, issue.getId(), getDatabaseType(), value == null ? null : List.of(value));
    }

    public String getValueFromIssue(CustomField field, Issue issue) {
        List<Object> values = customFieldValuePersister.getValues(field, issue.getId(), getDatabaseType());
        return values.isEmpty() ? null : (String) values.get(0);
    }

    public String getValueFromCustomFieldParams(CustomFieldParams params) {
        Object value = params.getFirstValueForNullKey();
        return value == null ? null : value.toString();
    }

    /**
     * Accepts every value; Jira's GenericTextCFType rejects text over the instance's character
     * limit, using the validator this stub's constructor ignores.
     */
    public void validateFromParams(CustomFieldParams params, ErrorCollection errors, FieldConfig config) {
    }

    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
        return new HashMap<>();
    }

    public void setDefaultValue(FieldConfig fieldConfig, String value) {
        genericConfigManager.update("DefaultValue", fieldConfig.getId().toString(), value);
    }

    public List<FieldConfigItemType> getConfigurationItemTypes() {
        // Empty here, whereas Jira's field types offer a default value item on the configure page.
        return new ArrayList<>();
    }

    protected PersistenceFieldType getDatabaseType() {
        return PersistenceFieldType.TYPE_LIMITED_TEXT;
    }
}
