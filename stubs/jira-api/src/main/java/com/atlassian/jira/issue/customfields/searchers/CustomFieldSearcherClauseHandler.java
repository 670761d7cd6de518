// Stand-in for the host's API (Jira Server): validates and runs a field's JQL clauses.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.jql.query.ActualValueCustomFieldClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;

public interface CustomFieldSearcherClauseHandler {
    ClauseValidator getClauseValidator();

    ActualValueCustomFieldClauseQueryFactory getClauseQueryFactory();
}
