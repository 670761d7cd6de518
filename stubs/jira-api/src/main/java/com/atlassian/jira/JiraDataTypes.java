// Stand-in for the host's API (Jira Server): the data types of JQL values.
package com.atlassian.jira;

public class JiraDataTypes {
    public static final String TEXT = "text";
}
