// Stand-in for the host's API (Jira Server): tells whether a field value matches a clause; the host
// runs a search with it over the issues.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.util.SimpleIndexValueConverter;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

public class ActualValueCustomFieldClauseQueryFactory {
    public ActualValueCustomFieldClauseQueryFactory(String fieldId, JqlOperandResolver resolver,
                                                    SimpleIndexValueConverter converter, boolean lowerCase) {
    }

    public boolean matches(Object value, TerminalClause clause) {
        Operator operator = clause.getOperator();
        if (operator == Operator.IS || operator == Operator.IS_NOT) return (value == null) == (operator == Operator.IS);
        boolean equal = value != null && value.toString().equals(clause.getOperand());
        return operator == Operator.EQUALS ? equal : operator == Operator.NOT_EQUALS && !equal;
    }
}
