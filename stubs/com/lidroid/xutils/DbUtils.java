/*
 * Stand-in for xUtils 2.x DbUtils (not served by any registry): entities in real SQLite, one table per
 * @Table class with a column per @Column field; the field "id" is the primary key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";

    private final SQLiteDatabase db;
    private final List<Class<?>> createdTables = new ArrayList<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    private static DbUtils instance;
    private static Context instanceContext;

    /** One instance per application, like xUtils' cache by database name. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            instanceContext = app;
        }
        return instance;
    }

    public DbUtils configDebug(boolean debug) {
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        return this;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                String column = field.getAnnotation(Column.class).column();
                if (value == null)
                    values.putNull(column);
                else if (value instanceof Boolean)
                    values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number)
                    values.put(column, ((Number) value).longValue());
                else
                    values.put(column, value.toString());
            }
            db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        return query(entityType, "id = ?", new String[] { String.valueOf(id) });
    }

    private <T> T query(Class<T> type, String selection, String[] args) throws DbException {
        try {
            Cursor cursor = db.query(table(type), null, selection, args, null, null, null, "1");
            try {
                if (!cursor.moveToFirst())
                    return null;
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).column());
                    if (index < 0 || cursor.isNull(index))
                        continue;
                    Class<?> fieldType = field.getType();
                    if (fieldType == boolean.class)
                        field.setBoolean(entity, cursor.getLong(index) != 0);
                    else if (fieldType == int.class)
                        field.setInt(entity, cursor.getInt(index));
                    else if (fieldType == long.class)
                        field.setLong(entity, cursor.getLong(index));
                    else
                        field.set(entity, cursor.getString(index));
                }
                return entity;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The table name, creating the table on first use. */
    private synchronized String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (!createdTables.contains(type)) {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { table.name() });
            boolean exists = cursor.moveToFirst();
            cursor.close();
            if (!exists) {
                StringBuilder sql = new StringBuilder("CREATE TABLE \"" + table.name() + "\" (");
                for (Field field : columns(type)) {
                    String column = field.getAnnotation(Column.class).column();
                    Class<?> fieldType = field.getType();
                    sql.append('"').append(column).append('"').append(fieldType == String.class ? " TEXT" : " INTEGER");
                    sql.append("id".equals(field.getName()) ? " PRIMARY KEY, " : ", ");
                }
                sql.setLength(sql.length() - 2);
                db.execSQL(sql.append(')').toString());
                if (table.execAfterTableCreated().length() > 0)
                    db.execSQL(table.execAfterTableCreated());
            }
            createdTables.add(type);
        }
        return table.name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getFields())
            if (field.isAnnotationPresent(Column.class))
                fields.add(field);
        return fields;
    }
}
