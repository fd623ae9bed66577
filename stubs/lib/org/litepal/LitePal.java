// Stand-in for LitePal (not served): a small ORM on Android's SQLiteDatabase with only the calls this app makes.
// One table per entity class (simple name lower-cased), created on demand from its declared fields.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        tables.clear();
        // Name and version are fixed and onUpgrade is empty, so tables never change after
        // creation; LitePal reads both from litepal.xml and alters its tables when the version
        // rises.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FluentQuery order(String order) {
        return new FluentQuery().order(order);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new FluentQuery().find(type);
    }

    public static <T> T find(Class<T> type, long id) {
        List<T> list = query(type, "id=?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> type) {
        return new FluentQuery().count(type);
    }

    public static int delete(Class<?> type, long id) {
        return db(type).delete(table(type), "id=?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        FluentQuery q = new FluentQuery(conditions);
        return db(type).delete(table(type), q.where, q.args);
    }

    public static boolean isExist(Class<?> type, String... conditions) {
        return where(conditions).count(type) > 0;
    }

    // Internal, shared with LitePalSupport: the database with the entity's table made, its name, its columns.
    public static synchronized SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(type);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                if (!f.getName().equals("id")) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        // Boxed numbers and Date fields get no column here, though LitePal stores both.
        if (t == int.class || t == long.class || t == boolean.class) return "INTEGER";
        return t == float.class || t == double.class ? "REAL" : null;
    }

    static <T> List<T> query(Class<T> type, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(type);
        try (Cursor c = db(type).query(table(type), null, where, args, null, null, order, limit)) {
            Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            while (c.moveToNext()) {
                T item = make.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) f.set(item, read(c, i, f.getType()));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class) return c.getInt(i);
        if (t == long.class) return c.getLong(i);
        if (t == boolean.class) return c.getInt(i) != 0;
        if (t == float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
