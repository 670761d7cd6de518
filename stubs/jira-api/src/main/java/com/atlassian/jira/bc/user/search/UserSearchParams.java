// Stand-in for the host's API (Jira Server): which users a search may answer.
package com.atlassian.jira.bc.user.search;

public class UserSearchParams {
    private final boolean allowEmptyQuery;

    public UserSearchParams(boolean allowEmptyQuery, boolean includeActive, boolean includeInactive) {
        this.allowEmptyQuery = allowEmptyQuery;
    }

    public boolean allowEmptyQuery() {
        return allowEmptyQuery;
    }
}
