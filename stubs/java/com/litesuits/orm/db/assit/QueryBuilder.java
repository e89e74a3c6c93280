// Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm): equality filters, ascending order and DISTINCT.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private boolean distinct;
    private final StringBuilder where = new StringBuilder();
    private final StringBuilder order = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** column = value, compared through the value's string form (bound as a parameter). */
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.append(where.length() == 0 ? " WHERE \"" : " AND \"").append(column).append("\"=?");
        args.add(String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        order.append(order.length() == 0 ? " ORDER BY \"" : ", \"").append(column).append("\" ASC");
        return this;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /** The SELECT statement over the given (quoted) table; its values come from {@link #getWhereArgs()}. */
    public String createSql(String table) {
        return "SELECT " + (distinct ? "DISTINCT " : "") + "* FROM " + table + where + order;
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[0]);
    }
}
