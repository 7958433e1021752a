// Stand-in for ActiveAndroid's Select query: SELECT <columns> FROM <table> [WHERE ...] with the
// values bound as ? parameters.
package com.activeandroid.query;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class Select {

    private final String columns;
    private Class<? extends Model> type;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;

    public Select() {
        this.columns = "*";
    }

    public Select(String... columns) {
        this.columns = columns.length == 0 ? "*" : TextUtils.join(", ", columns);
    }

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String sql = "SELECT " + columns + " FROM " + ActiveAndroid.getTableName(type)
                + (where == null ? "" : " WHERE " + where)
                + (orderBy == null ? "" : " ORDER BY " + orderBy);
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // String.valueOf binds a Boolean argument as "true" or "false" in this stub, unlike
            // ActiveAndroid, which binds it as 1 or 0.
            values[i] = String.valueOf(args[i]);
        }
        return (List<T>) ActiveAndroid.load(type, db.rawQuery(sql, values));
    }
}
