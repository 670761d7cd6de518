// Stand-in for the host's API (Jira Server): a clause handler made of a validator and a query factory.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.jql.query.ActualValueCustomFieldClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

public class SimpleCustomFieldSearcherClauseHandler implements CustomFieldSearcherClauseHandler {
    private final ClauseValidator validator;
    private final ActualValueCustomFieldClauseQueryFactory queryFactory;

    public SimpleCustomFieldSearcherClauseHandler(ClauseValidator validator, ActualValueCustomFieldClauseQueryFactory queryFactory,
                                                  Set<Operator> supportedOperators, String dataType) {
        // Operators and data type are dropped; Jira's handler keeps them in its clause
        // information.
        this.validator = validator;
        this.queryFactory = queryFactory;
    }

    public ClauseValidator getClauseValidator() {
        return validator;
    }

    public ActualValueCustomFieldClauseQueryFactory getClauseQueryFactory() {
        return queryFactory;
    }
}
