// Stand-in for ActiveAndroid's Model: a row of the table named by the subclass's @Table, with
// its @Column fields and an Id primary key.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it when it already has an id; returns the id. */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.getColumnFields(getClass())) {
                Object value = f.get(this);
                // Every value is stored as its toString() text here, while ActiveAndroid keeps
                // numbers and booleans in typed columns.
                values.put(f.getAnnotation(Column.class).name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (id == null) {
            id = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }
}
