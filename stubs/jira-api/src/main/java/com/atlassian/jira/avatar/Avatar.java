// Stand-in for the host's API (Jira Server): avatar sizes.
package com.atlassian.jira.avatar;

public interface Avatar {
    enum Size { SMALL, MEDIUM, LARGE }
}
