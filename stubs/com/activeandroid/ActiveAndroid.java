// Stand-in for ActiveAndroid's entry point: binds the SQLite database (Application.db) to the
// application context and creates each Model's table from its annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    /** Calling it again with another application rebinds to that application's database. */
    public static synchronized void initialize(Context c) {
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (helper != null && context == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = app;
        createdTables.clear();
        // The name and version are fixed in this stub, unlike ActiveAndroid, which reads them from
        // the manifest's AA_DB_NAME and AA_DB_VERSION meta-data and uses these values only as
        // defaults.
        helper = new SQLiteOpenHelper(app, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database, with the table of type created if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // This stub makes each table the first time its class is used and makes every column TEXT;
        // ActiveAndroid creates all model tables when the database is created and gives each
        // column a type that follows the field's Java type.
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : getColumnFields(type)) {
                sql.append(", ").append(f.getAnnotation(Column.class).name()).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String getTableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** The @Column fields of type and its superclasses. Values are stored as text. */
    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** One object per row; columns the row lacks (e.g. in a COUNT(id) query) stay null. */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> rows = new ArrayList<T>();
        List<Field> fields = getColumnFields(type);
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    row.id = cursor.getLong(idIndex);
                }
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (index >= 0) {
                        f.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
