// Stand-in for the host's API (Jira Server): turns search form input into JQL; this host has no search form.
package com.atlassian.jira.issue.search.searchers.transformer;

public interface SearchInputTransformer {
}
