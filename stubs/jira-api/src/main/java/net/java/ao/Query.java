// Stand-in for the host's API (Active Objects): a where clause with bound parameters and a limit.
package net.java.ao;

public class Query {
    private String whereClause;
    private Object[] whereParams = new Object[0];
    private int limit = -1;

    public static Query select() {
        return new Query();
    }

    @SafeVarargs
    public final <T> Query where(String clause, T... params) {
        this.whereClause = clause;
        this.whereParams = params;
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public Object[] getWhereParams() {
        return whereParams;
    }

    public int getLimit() {
        return limit;
    }
}
