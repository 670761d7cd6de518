// Stand-in for the host's API (Jira Server): a MessageSet in memory.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSetImpl implements MessageSet {
    private final Set<String> errors = new LinkedHashSet<>();

    public void addErrorMessage(String message) {
        errors.add(message);
    }

    public Set<String> getErrorMessages() {
        return errors;
    }

    public boolean hasAnyErrors() {
        return !errors.isEmpty();
    }
}
