// Stand-in for the host's API (Jira Server): a custom field of the host's in-memory model.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.searchers.TextSearcher;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.search.ClauseNames;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here; Jira's CustomField is an interface.
 */
public class CustomField {
    private final Long id;
    private final String name;
    private final String description;
    private final CustomFieldType<?, ?> customFieldType;
    private final TextSearcher customFieldSearcher;
    private final List<FieldConfigScheme> configurationSchemes = new CopyOnWriteArrayList<>();

    public CustomField(Long id, String name, String description, CustomFieldType<?, ?> customFieldType, TextSearcher customFieldSearcher) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.customFieldType = customFieldType;
        this.customFieldSearcher = customFieldSearcher;
    }

    public String getId() {
        return "customfield_" + id;
    }

    public Long getIdAsLong() {
        return id;
    }

    public String getFieldName() {
        return name;
    }

    public String getNameKey() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ClauseNames getClauseNames() {
        return new ClauseNames("cf[" + id + "]");
    }

    public CustomFieldType<?, ?> getCustomFieldType() {
        return customFieldType;
    }

    public TextSearcher getCustomFieldSearcher() {
        return customFieldSearcher;
    }

    public List<FieldConfigScheme> getConfigurationSchemes() {
        return configurationSchemes;
    }

    /** The config of the first scheme that is global or names the issue's project. */
    public FieldConfig getRelevantConfig(Issue issue) {
        // Issue types are ignored, so a scheme for a different issue type still matches; Jira also
        // matches the issue type.
        return configurationSchemes.stream()
                .filter(s -> s.getAssociatedProjectObjects().isEmpty() || s.getAssociatedProjectObjects().contains(issue.getProjectObject()))
                .map(FieldConfigScheme::getOneAndOnlyConfig).findFirst().orElse(null);
    }

    public Object getValue(Issue issue) {
        return customFieldType.getValueFromIssue(this, issue);
    }
}
