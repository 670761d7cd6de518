// Stand-in for the host's API (Jira Server): reads a single search value; this host has no search form.
package com.atlassian.jira.issue.customfields;

public class SingleValueCustomFieldValueProvider {
}
