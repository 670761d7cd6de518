// Stand-in for the host's API (Jira Server): an issue type.
package com.atlassian.jira.issue.issuetype;

public class IssueType {
    private final String id;
    private final String name;
    private final String iconUrl;

    public IssueType(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
