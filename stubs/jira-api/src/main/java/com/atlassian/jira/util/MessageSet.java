// Stand-in for the host's API (Jira Server): messages of a JQL validation.
package com.atlassian.jira.util;

import java.util.Set;

public interface MessageSet {
    Set<String> getErrorMessages();

    boolean hasAnyErrors();
}
