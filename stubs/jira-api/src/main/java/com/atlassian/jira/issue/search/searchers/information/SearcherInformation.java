// Stand-in for the host's API (Jira Server): what identifies a searcher.
package com.atlassian.jira.issue.search.searchers.information;

public interface SearcherInformation<T> {
    String getId();
}
