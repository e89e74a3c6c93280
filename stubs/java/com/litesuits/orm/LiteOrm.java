// Stand-in for LiteOrm (com.litesuits.orm): a small reflection ORM over android.database.sqlite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One table per @Table class (its @Column and @PrimaryKey fields), created on first use. A @Mapping list is kept
 * in a link table "map_Parent_Child" (parent key, child key, in list order); only the cascade view reads and
 * writes it. The single and cascade views of one instance share the same database.
 */
public class LiteOrm {
    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();

    private final SQLiteDatabase db;
    private final Set<String> tables;
    private final boolean cascade;
    private LiteOrm other;

    private LiteOrm(SQLiteDatabase db, Set<String> tables, boolean cascade, LiteOrm other) {
        this.db = db;
        this.tables = tables;
        this.cascade = cascade;
        this.other = other;
    }

    /** dbName is a file name in the app's database folder, or an absolute path. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return open(context, dbName, false);
    }

    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return open(context, dbName, true);
    }

    private static LiteOrm open(Context context, String dbName, boolean cascade) {
        File file = dbName.startsWith(File.separator) ? new File(dbName) : context.getDatabasePath(dbName);
        file.getParentFile().mkdirs();
        return new LiteOrm(SQLiteDatabase.openOrCreateDatabase(file, null), ConcurrentHashMap.<String>newKeySet(), cascade, null);
    }

    public LiteOrm cascade() {
        return cascade ? this : view();
    }

    private synchronized LiteOrm view() {
        if (other == null) other = new LiteOrm(db, tables, !cascade, this);
        return other;
    }

    /** Inserts the entity or replaces the row with its primary key; returns the row id (-1 on failure). */
    public long save(final Object entity) {
        // Any failure inside the transaction reaches the caller as a RuntimeException in this
        // stub, while LiteOrm itself catches the exception and returns -1.
        return inTransaction(new Callable<Long>() {
            public Long call() throws Exception {
                return write(entity, true);
            }
        });
    }

    public <T> int save(Collection<T> entities) {
        return writeAll(entities, true);
    }

    /** Updates the row with the entity's primary key; a missing row stays missing. */
    public int update(final Object entity) {
        return (int) inTransaction(new Callable<Long>() {
            public Long call() throws Exception {
                return write(entity, false);
            }
        });
    }

    public <T> int update(Collection<T> entities) {
        return writeAll(entities, false);
    }

    /** Deletes the entity's row; the cascade view also deletes its mapped children and their links. */
    public int delete(final Object entity) {
        return (int) inTransaction(new Callable<Long>() {
            public Long call() throws Exception {
                Meta m = ensure(entity.getClass());
                String[] key = {m.keyOf(entity)};
                if (cascade) {
                    for (Field f : m.maps) {
                        Meta c = meta(m.child(f));
                        String link = m.linkTable(f);
                        db.delete(c.table, q(c.keyName()) + " IN (SELECT child FROM " + q(link) + " WHERE parent=?)", key);
                        db.delete(link, "parent=?", key);
                    }
                }
                return (long) db.delete(m.table, q(m.keyName()) + "=?", key);
            }
        });
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Meta m = ensure(builder.getQueryClass());
        return select(builder.getQueryClass(), m, builder.createSql(q(m.table)), builder.getWhereArgs());
    }

    /** The entity with this primary key, or null. */
    public <T> T queryById(String id, Class<T> clazz) {
        Meta m = ensure(clazz);
        List<T> list = select(clazz, m, "SELECT * FROM " + q(m.table) + " WHERE " + q(m.keyName()) + "=?", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> int writeAll(final Collection<T> entities, final boolean replace) {
        return (int) inTransaction(new Callable<Long>() {
            public Long call() throws Exception {
                long n = 0;
                for (Object o : entities) if (write(o, replace) > 0) n++;
                return n;
            }
        });
    }

    /** Writes one row; the cascade view then replaces the children and rewrites the parent's links. */
    private long write(Object entity, boolean replace) throws Exception {
        Meta m = ensure(entity.getClass());
        ContentValues values = m.values(entity);
        String key = m.keyOf(entity);
        long r = replace ? db.insertWithOnConflict(m.table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                : db.update(m.table, values, q(m.keyName()) + "=?", new String[]{key});
        if (cascade && (replace ? r != -1 : r > 0)) {
            for (Field f : m.maps) {
                String link = m.linkTable(f);
                db.delete(link, "parent=?", new String[]{key});
                Collection<?> children = (Collection<?>) f.get(entity);
                if (children == null) continue;
                for (Object child : children) {
                    write(child, true);
                    ContentValues row = new ContentValues();
                    row.put("parent", key);
                    row.put("child", meta(child.getClass()).keyOf(child));
                    db.insert(link, null, row);
                }
            }
        }
        return r;
    }

    private <T> ArrayList<T> select(Class<T> clazz, Meta m, String sql, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        try {
            try (Cursor cursor = db.rawQuery(sql, args)) {
                while (cursor.moveToNext()) list.add(m.read(clazz, cursor));
            }
            if (!cascade) return list;
            for (T o : list) {
                for (Field f : m.maps) {
                    Meta c = meta(m.child(f));
                    ArrayList<?> children = select(m.child(f), c, "SELECT c.* FROM " + q(c.table) + " c JOIN " + q(m.linkTable(f))
                            + " l ON c." + q(c.keyName()) + "=l.child WHERE l.parent=? ORDER BY l.rowid", new String[]{m.keyOf(o)});
                    // as the library does: a to-many field with no related rows keeps its default (null)
                    if (!children.isEmpty()) f.set(o, children);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private long inTransaction(Callable<Long> job) {
        db.beginTransaction();
        try {
            long r = job.call();
            db.setTransactionSuccessful();
            return r;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Creates the class's table, and those of its mapped children and links, once per database. */
    private Meta ensure(Class<?> clazz) {
        Meta m = meta(clazz);
        if (tables.contains(m.table)) return m;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(m.table)).append(" (");
        for (Field f : m.columns) {
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT" : t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL" : "INTEGER";
            sql.append(q(Meta.name(f))).append(' ').append(type).append(f == m.key ? " PRIMARY KEY, " : ", ");
        }
        db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        for (Field f : m.maps) {
            ensure(m.child(f));
            db.execSQL("CREATE TABLE IF NOT EXISTS " + q(m.linkTable(f)) + " (parent TEXT, child TEXT)");
        }
        tables.add(m.table);
        return m;
    }

    private static Meta meta(Class<?> clazz) {
        Meta m = METAS.get(clazz);
        if (m == null) {
            m = new Meta(clazz);
            METAS.put(clazz, m);
        }
        return m;
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    /** The stored fields of one entity class. */
    private static final class Meta {
        final String table;
        final List<Field> columns = new ArrayList<>();
        final List<Field> maps = new ArrayList<>();
        Field key;

        Meta(Class<?> clazz) {
            Table t = clazz.getAnnotation(Table.class);
            // Without @Table the stub names the table after the class's simple name, while LiteOrm
            // uses the fully qualified class name with its dots replaced by underscores.
            table = t != null ? t.value() : clazz.getSimpleName();
            for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Only the @PrimaryKey field and @Column fields become columns in this stub,
                    // while LiteOrm also stores unannotated non-static fields unless they are
                    // marked to be ignored.
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
                    if (f.isAnnotationPresent(Mapping.class)) maps.add(f);
                    else if (f == key || f.isAnnotationPresent(Column.class)) columns.add(f);
                }
            }
        }

        static String name(Field f) {
            Column c = f.getAnnotation(Column.class);
            return c != null ? c.value() : f.getName();
        }

        String keyName() {
            return name(key);
        }

        String keyOf(Object o) throws IllegalAccessException {
            return String.valueOf(key.get(o));
        }

        Class<?> child(Field f) {
            return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        }

        String linkTable(Field f) {
            return "map_" + table + "_" + meta(child(f)).table;
        }

        ContentValues values(Object o) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field f : columns) {
                Object v = f.get(o);
                String n = name(f);
                if (v == null) values.putNull(n);
                else if (v instanceof Boolean) values.put(n, (Boolean) v ? 1L : 0L);
                else if (v instanceof Float || v instanceof Double) values.put(n, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(n, ((Number) v).longValue());
                else values.put(n, v.toString());
            }
            return values;
        }

        <T> T read(Class<T> clazz, Cursor cursor) throws ReflectiveOperationException {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            T o = ctor.newInstance();
            // Only String, int, long, boolean, double and float fields (and their boxed forms) are
            // read back. A field of any other type is written as its toString text by values but
            // keeps the constructor's value here, while LiteOrm maps further types.
            for (Field f : columns) {
                int i = cursor.getColumnIndex(name(f));
                Class<?> t = f.getType();
                if (i < 0) continue;
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(o, null);
                } else if (t == String.class) f.set(o, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(o, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(o, cursor.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(o, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(o, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(o, cursor.getFloat(i));
            }
            return o;
        }
    }
}
