// Stand-in for the afinal FinalDb ORM (library not served): a small object store over android.database.sqlite.
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.db.sqlite.annotation.Id;
import net.tsz.afinal.db.sqlite.annotation.ManyToOne;
import net.tsz.afinal.db.sqlite.annotation.OneToMany;
import net.tsz.afinal.db.sqlite.annotation.Table;
import net.tsz.afinal.db.sqlite.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String DEFAULT_NAME = "afinal.db";
    private static final Map<String, FinalDb> instances = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final Set<String> knownTables = new HashSet<>();
    private final Map<Class<?>, TableInfo> tableInfos = new HashMap<>();
    private SQLiteDatabase upgradingDb;

    private FinalDb(Context context, String dbName, int version, final DbUpdateListener listener) {
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgradingDb = db;
                try {
                    if (listener != null) {
                        listener.onUpgrade(db, oldVersion, newVersion);
                    } else {
                        dropDb();
                    }
                } finally {
                    upgradingDb = null;
                }
            }
        };
    }

    public static FinalDb create(Context context, boolean isDebug) {
        return create(context, DEFAULT_NAME, isDebug, 1, null);
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                 DbUpdateListener dbUpdateListener) {
        synchronized (instances) {
            FinalDb db = instances.get(dbName);
            if (db == null) {
                db = new FinalDb(context, dbName, dbVersion, dbUpdateListener);
                instances.put(dbName, db);
            }
            return db;
        }
    }

    private synchronized SQLiteDatabase db() {
        if (upgradingDb != null) {
            return upgradingDb;
        }
        return helper.getWritableDatabase();
    }

    public void save(Object entity) {
        if (entity instanceof Collection) {
            saveAll((Collection<?>) entity);
            return;
        }
        insert(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    public void saveAll(Collection<?> entities) {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            save(entity);
        }
    }

    public void saveOrReplace(Object entity) {
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Object entity) {
        TableInfo info = ensureTable(entity.getClass());
        Object idValue = info.get(info.id, entity);
        if (idValue == null) {
            throw new IllegalArgumentException("update needs the key of " + entity.getClass().getName());
        }
        ContentValues values = info.toValues(entity, true);
        db().update(info.name, values, info.idColumn + "=?", new String[]{String.valueOf(toSqlValue(idValue))});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo info = ensureTable(clazz);
        db().delete(info.name, isEmpty(strWhere) ? null : strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        TableInfo info = ensureTable(clazz);
        db().delete(info.name, null, null);
    }

    public void clearTable(Class<?> clazz) {
        deleteAll(clazz);
    }

    public int getCount(Class<?> clazz) {
        TableInfo info = ensureTable(clazz);
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + info.name, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Whether the class's table was there before this call; a missing table is created. */
    public boolean TableExist(Class<?> clazz) {
        boolean existed = tableExists(tableInfo(clazz).name);
        ensureTable(clazz);
        return existed;
    }

    public void execSql(String sql) {
        db().execSQL(sql);
    }

    public void dropDb() {
        SQLiteDatabase db = db();
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name NOT LIKE ?",
                new String[]{"table", "sqlite_%"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!"android_metadata".equals(name)) {
                    names.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + name);
        }
        synchronized (knownTables) {
            knownTables.clear();
        }
    }

    public void close() {
        helper.close();
    }

    /** Used by OneToManyLazyLoader: the rows of childClass whose column points at the owner's key. */
    public <O, M> List<M> findChildren(O owner, Class<O> ownerClass, Class<M> childClass) {
        TableInfo ownerInfo = tableInfo(ownerClass);
        TableInfo childInfo = ensureTable(childClass);
        String column = null;
        for (Field field : ownerInfo.oneToMany) {
            OneToMany many = field.getAnnotation(OneToMany.class);
            if (many != null && !isEmpty(many.manyColumn())) {
                column = many.manyColumn();
            }
        }
        if (column == null) {
            for (Map.Entry<Field, String> entry : childInfo.columns.entrySet()) {
                if (entry.getKey().getType() == ownerClass && entry.getKey().getAnnotation(ManyToOne.class) != null) {
                    column = entry.getValue();
                }
            }
        }
        Object ownerId = ownerInfo.get(ownerInfo.id, owner);
        if (column == null || ownerId == null) {
            return new ArrayList<>();
        }
        return query(childClass, column + "=?", null, new String[]{String.valueOf(toSqlValue(ownerId))});
    }

    private void insert(Object entity, int conflict) {
        TableInfo info = ensureTable(entity.getClass());
        ContentValues values = info.toValues(entity, false);
        long rowId = db().insertWithOnConflict(info.name, null, values, conflict);
        if (rowId != -1 && info.autoId && isUnset(info.get(info.id, entity))) {
            info.setId(entity, rowId);
        }
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        return query(clazz, where, orderBy, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy, String[] args) {
        TableInfo info = ensureTable(clazz);
        List<T> result = new ArrayList<>();
        Cursor cursor = db().query(info.name, null, isEmpty(where) ? null : where, args, null, null,
                isEmpty(orderBy) ? null : orderBy);
        try {
            while (cursor.moveToNext()) {
                result.add(info.fromCursor(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private Object findById(Class<?> clazz, Object id) {
        TableInfo info = ensureTable(clazz);
        List<?> list = query(clazz, info.idColumn + "=?", null, new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private boolean tableExists(String name) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type=? AND name=?",
                new String[]{"table", name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private TableInfo ensureTable(Class<?> clazz) {
        TableInfo info = tableInfo(clazz);
        synchronized (knownTables) {
            if (!knownTables.contains(info.name)) {
                if (!tableExists(info.name)) {
                    db().execSQL(info.createSql());
                }
                knownTables.add(info.name);
            }
        }
        return info;
    }

    private TableInfo tableInfo(Class<?> clazz) {
        synchronized (tableInfos) {
            TableInfo info = tableInfos.get(clazz);
            if (info == null) {
                info = new TableInfo(clazz);
                tableInfos.put(clazz, info);
            }
            return info;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean isUnset(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0L);
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class || type == Date.class;
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    private final class TableInfo {
        final String name;
        final Field id;
        final String idColumn;
        final boolean autoId;
        /** Stored fields (the key included) and their column names, in declaration order. */
        final Map<Field, String> columns = new java.util.LinkedHashMap<>();
        final List<Field> oneToMany = new ArrayList<>();

        TableInfo(Class<?> clazz) {
            Table table = clazz.getAnnotation(Table.class);
            name = table != null && !isEmpty(table.name()) ? table.name() : clazz.getName().replace('.', '_').replace('$', '_');
            Field idField = null;
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.getAnnotation(Transient.class) != null) {
                        continue;
                    }
                    if (field.getAnnotation(OneToMany.class) != null) {
                        field.setAccessible(true);
                        oneToMany.add(field);
                        continue;
                    }
                    ManyToOne one = field.getAnnotation(ManyToOne.class);
                    if (one != null) {
                        field.setAccessible(true);
                        columns.put(field, isEmpty(one.column()) ? field.getName() : one.column());
                        continue;
                    }
                    if (!isSimple(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Id idAnn = field.getAnnotation(Id.class);
                    String column = idAnn != null && !isEmpty(idAnn.column()) ? idAnn.column() : field.getName();
                    columns.put(field, column);
                    if (idAnn != null) {
                        idField = field;
                    }
                }
            }
            if (idField == null) {
                for (Field field : columns.keySet()) {
                    if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                        idField = field;
                        break;
                    }
                }
            }
            if (idField == null) {
                throw new IllegalStateException(clazz.getName() + " has no key field (@Id, id or _id)");
            }
            id = idField;
            idColumn = columns.get(idField);
            Class<?> t = idField.getType();
            autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            sb.append(idColumn).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
            for (Map.Entry<Field, String> entry : columns.entrySet()) {
                if (entry.getKey() == id) {
                    continue;
                }
                sb.append(", ").append(entry.getValue()).append(' ').append(sqlType(entry.getKey()));
            }
            return sb.append(')').toString();
        }

        private String sqlType(Field field) {
            Class<?> t = field.getType();
            if (field.getAnnotation(ManyToOne.class) != null) {
                TableInfo parent = tableInfo(t);
                return parent.autoId ? "INTEGER" : "TEXT";
            }
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            return "INTEGER";
        }

        Object get(Field field, Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setId(Object entity, long rowId) {
            try {
                Class<?> t = id.getType();
                if (t == int.class || t == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues toValues(Object entity, boolean skipId) {
            ContentValues values = new ContentValues();
            for (Map.Entry<Field, String> entry : columns.entrySet()) {
                Field field = entry.getKey();
                Object value = get(field, entity);
                if (field == id && (skipId || (autoId && isUnset(value)))) {
                    continue;
                }
                if (field.getAnnotation(ManyToOne.class) != null && value != null) {
                    TableInfo parent = tableInfo(field.getType());
                    value = parent.get(parent.id, value);
                }
                put(values, entry.getValue(), toSqlValue(value));
            }
            return values;
        }

        private void put(ContentValues values, String column, Object value) {
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(column, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float) {
                values.put(column, (Float) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else {
                values.put(column, value.toString());
            }
        }

        <T> T fromCursor(Class<T> clazz, Cursor cursor) {
            T entity;
            try {
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                entity = ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            for (Map.Entry<Field, String> entry : columns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getValue());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = entry.getKey();
                try {
                    if (field.getAnnotation(ManyToOne.class) != null) {
                        TableInfo parent = tableInfo(field.getType());
                        Object key = parent.autoId ? (Object) cursor.getLong(index) : cursor.getString(index);
                        field.set(entity, findById(field.getType(), key));
                    } else {
                        field.set(entity, read(field.getType(), cursor, index));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return entity;
        }

        private Object read(Class<?> t, Cursor cursor, int index) {
            if (t == String.class) {
                return cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                return cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                return cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                return cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                return (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                return cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                return cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                return cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                return s == null || s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == Date.class) {
                return new Date(cursor.getLong(index));
            }
            return null;
        }
    }
}
