// Stand-in for the host's API (Jira Server): one JQL clause: field name, operator and operand.
package com.atlassian.query.clause;

import com.atlassian.query.operator.Operator;

public class TerminalClause {
    private final String name;
    private final Operator operator;
    private final String operand;

    public TerminalClause(String name, Operator operator, String operand) {
        this.name = name;
        this.operator = operator;
        this.operand = operand;
    }

    public String getName() {
        return name;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperand() {
        return operand;
    }
}
