// Stand-in for LitePal's FluentQuery (not served): a where clause with ? and its arguments, plus an order clause.
package org.litepal;

import android.database.DatabaseUtils;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    final String where;
    final String[] args;
    private String order;

    FluentQuery(String... conditions) {
        boolean any = conditions != null && conditions.length > 0;
        where = any ? conditions[0] : null;
        args = any ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public FluentQuery order(String order) {
        this.order = order;
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        return LitePal.query(type, where, args, order, null);
    }

    public int count(Class<?> type) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.db(type), LitePal.table(type), where, args);
    }
}
