// Stand-in for the host's API (Jira Server): a service the searchers are built with; no member is called.
package com.atlassian.jira.issue.customfields.searchers.transformer;

public class CustomFieldInputHelper {
}
