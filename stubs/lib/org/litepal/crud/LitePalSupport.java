// Stand-in for LitePal's LitePalSupport (not served): base of the stored entities; saves, updates and deletes one row.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    public boolean save() {
        Class<?> type = getClass();
        long id = id(null);
        if (id > 0 && LitePal.isExist(type, "id=?", String.valueOf(id))) return update(id) > 0;
        long newId = LitePal.db(type).insert(LitePal.table(type), null, values());
        if (newId > 0) id(newId);
        return newId > 0;
    }

    public int update(long id) {
        Class<?> type = getClass();
        // All fields are written, defaults included; LitePal's update skips fields still at their
        // default values.
        return LitePal.db(type).update(LitePal.table(type), values(), "id=?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        long id = id(null);
        return id > 0 ? LitePal.delete(getClass(), id) : 0;
    }

    // Reads the id field, or sets it when a value is given.
    private long id(Long value) {
        try {
            // The entity must declare an id field here; LitePal keeps the id itself and needs
            // none.
            Field f = getClass().getDeclaredField("id");
            f.setAccessible(true);
            if (value != null) f.setLong(this, value);
            return f.getLong(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values() {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                String name = f.getName();
                Object v = f.get(this);
                if (name.equals("id")) continue;
                if (v == null) cv.putNull(name);
                else if (v instanceof String) cv.put(name, (String) v);
                else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) cv.put(name, ((Number) v).doubleValue());
                else cv.put(name, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }
}
