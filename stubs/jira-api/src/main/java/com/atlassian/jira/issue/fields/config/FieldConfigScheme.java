// Stand-in for the host's API (Jira Server): a field configuration scheme; no projects means global.
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;

import java.util.List;

public class FieldConfigScheme {
    private final Long id;
    private final String name;
    private final String description;
    private final List<Project> projects;
    private final List<IssueType> issueTypes;
    /**
     * Holds one config only; Jira's scheme keeps a config per issue type in getConfigs.
     */
    private final FieldConfig config;

    public FieldConfigScheme(Long id, String name, String description, List<Project> projects, List<IssueType> issueTypes, FieldConfig config) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.projects = projects;
        this.issueTypes = issueTypes;
        this.config = config;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Project> getAssociatedProjectObjects() {
        return projects;
    }

    public List<IssueType> getAssociatedIssueTypes() {
        return issueTypes;
    }

    public FieldConfig getOneAndOnlyConfig() {
        return config;
    }
}
