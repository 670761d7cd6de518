// Stand-in for the host's API (Jira Server): an ErrorCollection in memory.
package com.atlassian.jira.util;

import java.util.*;

public class SimpleErrorCollection implements ErrorCollection {
    private final Map<String, String> errors = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();

    /**
     * The reason is dropped here; Jira's SimpleErrorCollection also records it among its reasons.
     */
    public void addError(String field, String message, Reason reason) {
        errors.put(field, message);
    }

    public void addErrorMessage(String message) {
        messages.add(message);
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public Collection<String> getErrorMessages() {
        return messages;
    }

    public boolean hasAnyErrors() {
        return !errors.isEmpty() || !messages.isEmpty();
    }
}
