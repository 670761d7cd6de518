// Stand-in for the host's API (Jira Server): errors of a request, by field and in general.
package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;

public interface ErrorCollection {
    enum Reason { VALIDATION_FAILED, NOT_FOUND, FORBIDDEN, SERVER_ERROR }

    void addError(String field, String message, Reason reason);

    void addErrorMessage(String message);

    Map<String, String> getErrors();

    Collection<String> getErrorMessages();

    boolean hasAnyErrors();
}
