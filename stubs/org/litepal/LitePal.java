/*
 * Name and version are fixed rather than read from litepal.xml, and any class gets a table, not
 * only those in LitePal's mapping list.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal (org.litepal, not served by any registry): keeps models in SQLite through
 * Android's own SQLiteDatabase, one table per model class with a column per field (text or
 * integer), created when first used. Values always go in as parameters.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isText(Field f) {
        return f.getType() == String.class;
    }

    private static synchronized SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            sql.append(", ").append(f.getName()).append(isText(f) ? " TEXT" : " INTEGER");
        }
        // A table already there is left as it is, so a field added later gets no column, unlike
        // LitePal's upgrade on a version rise.
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /** Used by LitePalSupport.save. */
    public static boolean insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object value = f.get(model);
                if (value == null) {
                    values.putNull(f.getName());
                } else if (isText(f)) {
                    values.put(f.getName(), (String) value);
                } else {
                    // Only text and number fields map here; a boolean field fails this cast,
                    // though LitePal stores booleans.
                    values.put(f.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return table(model.getClass()).insert(model.getClass().getSimpleName(), null, values) != -1;
    }

    static <T> List<T> findAll(Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(type).query(type.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    if (isText(f)) {
                        f.set(row, cursor.getString(i));
                    } else if (f.getType() == int.class || f.getType() == Integer.class) {
                        f.set(row, cursor.getInt(i));
                    } else {
                        f.set(row, cursor.getLong(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static <T> FindMultiExecutor<T> findAllAsync(Class<T> type) {
        return new FindMultiExecutor<>(() -> findAll(type));
    }

    /** Deletes the rows that match the conditions: a where clause, then its values; none or "" for all rows. */
    public static int deleteAll(Class<?> type, String... conditions) {
        String where = conditions.length == 0 || conditions[0].isEmpty() ? null : conditions[0];
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
        return table(type).delete(type.getSimpleName(), where, args.length == 0 ? null : args);
    }
}
