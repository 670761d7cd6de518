// Stand-in for the host's API (Jira Server): sorts by an indexed text field; this host does not sort.
package com.atlassian.jira.issue.statistics;

public class TextFieldSorter {
    public TextFieldSorter(String documentConstant) {
    }
}
