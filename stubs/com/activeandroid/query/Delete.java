// Stand-in for ActiveAndroid's Delete query: DELETE FROM <table> [WHERE ...] with the values
// bound as ? parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Delete {

    private Class<? extends Model> type;
    private String where;
    private Object[] args = new Object[0];

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase(type).execSQL("DELETE FROM " + ActiveAndroid.getTableName(type)
                + (where == null ? "" : " WHERE " + where), args);
    }
}
