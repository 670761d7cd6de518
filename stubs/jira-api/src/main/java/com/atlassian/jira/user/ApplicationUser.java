// Stand-in for the host's API (Jira Server): a user.
package com.atlassian.jira.user;

/**
 * A class with a constructor here, while Jira's ApplicationUser is an interface.
 */
public class ApplicationUser {
    private final String key;
    private final String username;
    private final String displayName;

    public ApplicationUser(String key, String username, String displayName) {
        this.key = key;
        this.username = username;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return username;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
