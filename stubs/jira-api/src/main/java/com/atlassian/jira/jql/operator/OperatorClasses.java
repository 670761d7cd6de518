// Stand-in for the host's API (Jira Server): sets of JQL operators.
package com.atlassian.jira.jql.operator;

import com.atlassian.query.operator.Operator;

import java.util.Set;

public class OperatorClasses {
    public static final Set<Operator> EMPTY_ONLY_OPERATORS = Set.of(Operator.IS, Operator.IS_NOT);
}
