// Stand-in for the host's API (Jira Server): renders a searcher's input; this host has no search form.
package com.atlassian.jira.issue.search.searchers.renderer;

public interface SearchRenderer {
}
