// Stand-in for the host's API (Jira Server): the parameter keys of custom field values.
package com.atlassian.jira.issue.customfields;

public class CustomFieldUtils {
    public static String getParamKeyIssueId() {
        return "issueId";
    }
}
