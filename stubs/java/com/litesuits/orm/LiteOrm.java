// Stand-in for LiteOrm (com.litesuits.orm), written from this project's callers: stores objects in
// the SQLite file at DataBaseConfig's path (its folder made by the caller), one table per class, one
// column per String, int or long field; the field marked @PrimaryKey is the key that save replaces
// on and delete removes by. Values always go in as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final SQLiteDatabase db;
    private final boolean debugged;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        debugged = config.debugged;
        db = SQLiteDatabase.openOrCreateDatabase(new File(config.dbName), null);
        int old = db.getVersion();
        if (old != config.dbVersion) {
            if (old > 0 && old < config.dbVersion && config.onUpdateListener != null) {
                config.onUpdateListener.onUpdate(db, old, config.dbVersion);
            }
            db.setVersion(config.dbVersion);
        }
    }

    /**
     * Gives the same plain instance as any other in this stub. Related objects are not saved,
     * deleted or loaded with their owner, which the library's cascade instance does for fields
     * marked with its mapping annotations.
     */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts the object, or replaces the stored row with the same primary key. */
    public synchronized long save(Object entity) {
        Class<?> c = entity.getClass();
        ensureTable(c);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(c)) {
                put(values, f.getName(), f.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        log("save " + values);
        return db.insertWithOnConflict(table(c), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the row with the object's primary key. */
    public synchronized int delete(Object entity) {
        Class<?> c = entity.getClass();
        ensureTable(c);
        Field key = primaryKey(c);
        try {
            Object value = key.get(entity);
            log("delete " + key.getName() + "=" + value);
            return db.delete(table(c), quote(key.getName()) + "=?", new String[]{String.valueOf(value)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> c) {
        ensureTable(c);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(table(c), null, null, null, null, null, null);
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(c);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(item, read(cursor, i, f.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        log("query " + c.getName() + ": " + list.size());
        return list;
    }

    private void ensureTable(Class<?> c) {
        if (tables.contains(c)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(c))).append(" (");
        List<Field> fields = columns(c);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        log(sql.toString());
        db.execSQL(sql.toString());
        tables.add(c);
    }

    private static String table(Class<?> c) {
        return c.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Field primaryKey(Class<?> c) {
        for (Field f : columns(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(c.getName() + " has no @PrimaryKey field");
    }

    /** The stored fields: the class's own non-static String, int and long fields. */
    private static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Only String, int and long fields become columns in this stub, so a field of any other type
     * is skipped without error and never saved or restored; the LiteOrm library also maps other
     * field types, such as boolean and double.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else {
            values.put(column, ((Number) v).longValue());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) return cursor.getString(i);
        if (t == int.class) return cursor.getInt(i);
        return cursor.getLong(i);
    }

    private void log(String msg) {
        if (debugged) {
            Log.d(TAG, msg);
        }
    }
}
