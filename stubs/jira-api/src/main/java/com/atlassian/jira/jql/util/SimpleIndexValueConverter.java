// Stand-in for the host's API (Jira Server): turns a JQL value into an index value; no member is called.
package com.atlassian.jira.jql.util;

public class SimpleIndexValueConverter {
    public SimpleIndexValueConverter(boolean lowerCase) {
    }
}
