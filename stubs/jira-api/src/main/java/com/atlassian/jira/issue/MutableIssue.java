// Stand-in for the host's API (Jira Server): an issue of the host's in-memory model.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;

/**
 * Immutable class here; Jira's MutableIssue is an interface with setters such as setSummary.
 */
public class MutableIssue implements Issue {
    private final Long id;
    private final String key;
    private final String summary;
    private final Project project;
    private final IssueType issueType;

    public MutableIssue(Long id, String key, String summary, Project project, IssueType issueType) {
        this.id = id;
        this.key = key;
        this.summary = summary;
        this.project = project;
        this.issueType = issueType;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSummary() {
        return summary;
    }

    public Project getProjectObject() {
        return project;
    }

    public IssueType getIssueType() {
        return issueType;
    }
}
