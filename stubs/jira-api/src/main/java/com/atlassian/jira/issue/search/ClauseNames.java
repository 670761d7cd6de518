// Stand-in for the host's API (Jira Server): the JQL name of a field.
package com.atlassian.jira.issue.search;

public class ClauseNames {
    private final String primaryName;

    public ClauseNames(String primaryName) {
        this.primaryName = primaryName;
    }

    public String getPrimaryName() {
        return primaryName;
    }
}
