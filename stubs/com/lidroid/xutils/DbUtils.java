// Stand-in for xUtils 2's ORM entry point (com.lidroid.xutils.DbUtils).
// A small working ORM over android.database.sqlite: one table per annotated class
// (created on first use), insert / replace / update / delete / find through Selector and WhereBuilder, with all
// values passed as SQL parameters. Versioning follows xUtils: a changed version calls the upgrade listener (or
// drops every table when there is none) and then stores the new version.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.db.table.TableColumn;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DbUtils {

    private static final HashMap<String, DbUtils> DAO_MAP = new HashMap<>();

    private final SQLiteDatabase database;
    private final String dbName;
    private boolean allowTransaction = false;
    private final ReentrantLock writeLock = new ReentrantLock();

    private DbUtils(Context context, String dbDir, String dbName) {
        this.dbName = dbName;
        if (TextUtils.isEmpty(dbDir)) {
            this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        } else {
            File dir = new File(dbDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.database = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        }
    }

    private static synchronized DbUtils getInstance(Context context, String dbDir, String dbName, int dbVersion,
                                                    DbUpgradeListener listener) {
        String key = (dbDir == null ? "" : dbDir + "/") + dbName;
        DbUtils dao = DAO_MAP.get(key);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext(), dbDir, dbName);
            DAO_MAP.put(key, dao);
        }
        SQLiteDatabase database = dao.database;
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (listener != null) {
                    listener.onUpgrade(dao, oldVersion, dbVersion);
                } else {
                    try {
                        dao.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            database.setVersion(dbVersion);
        }
        return dao;
    }

    public static DbUtils create(Context context) {
        return getInstance(context, null, "xUtils.db", 1, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return getInstance(context, null, dbName, 1, null);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return getInstance(context, null, dbName, dbVersion, listener);
    }

    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener listener) {
        return getInstance(context, dbDir, dbName, dbVersion, listener);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- save / update ----

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            saveOrUpdateWithoutTransaction(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void replace(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            insert(entity, true);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void replaceAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                insert(entity, true);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void save(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            insert(entity, false);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                insert(entity, false);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        try {
            beginTransaction();
            updateById(entity, null, updateColumnNames);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        try {
            beginTransaction();
            updateById(entity, whereBuilder, updateColumnNames);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) return;
        try {
            beginTransaction();
            for (Object entity : entities) {
                updateById(entity, null, updateColumnNames);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // ---- delete ----

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) return;
        Table table = Table.get(this, entityType);
        if (table.id == null) throw new DbException("this entity[" + entityType + "]'s id value is null");
        try {
            beginTransaction();
            execNonQuery("DELETE FROM \"" + table.tableName + "\" WHERE \"" + table.id.name + "\" = ?",
                    new Object[]{TableColumn.toColumnValue(idValue)});
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = Table.get(this, entity.getClass());
        if (table.id == null) throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        deleteById(entity.getClass(), table.id.getFieldValue(entity));
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        for (Object entity : entities) {
            delete(entity);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(table.tableName).append("\"");
        Object[] args = new Object[0];
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toString());
            args = whereBuilder.getArgs().toArray();
        }
        try {
            beginTransaction();
            execNonQuery(sql.toString(), args);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // ---- find ----

    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) return null;
        Table table = Table.get(this, entityType);
        if (table.id == null) return null;
        Selector selector = Selector.from(entityType).where(table.id.name, "=", idValue).limit(1);
        List<T> list = findAll(selector);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        selector.limit(1);
        List<T> list = findAll(selector);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> entityType = selector.getEntityType();
        if (!tableIsExist(entityType)) return null;
        Table table = Table.get(this, entityType);
        List<T> result = new ArrayList<>();
        Cursor cursor = rawQuery(selector.toString(), selector.getArgs());
        try {
            while (cursor.moveToNext()) {
                result.add((T) toEntity(table, entityType, cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        List<DbModel> list = findDbModelAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        List<DbModel> result = new ArrayList<>();
        Cursor cursor = rawQuery(selector.toString(), selector.getArgs());
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(model);
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return 0;
        Cursor cursor = rawQuery(selector.toCountSql(), selector.getArgs());
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    // ---- tables ----

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) return;
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" ( ");
        boolean first = true;
        if (table.id != null) {
            sql.append("\"").append(table.id.name).append("\" ");
            sql.append(table.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : table.id.getSqlType() + " PRIMARY KEY");
            first = false;
        }
        for (TableColumn column : table.columnMap.values()) {
            sql.append(first ? "" : ",").append("\"").append(column.name).append("\" ").append(column.getSqlType());
            // Only NOT NULL is written as a constraint here; xUtils 2 also writes UNIQUE, CHECK
            // and default values from its column annotations.
            if (column.isNotNull()) {
                sql.append(" NOT NULL");
            }
            first = false;
        }
        sql.append(" )");
        execNonQuery(sql.toString());
        if (!TextUtils.isEmpty(table.execAfterTableCreated)) {
            execNonQuery(table.execAfterTableCreated);
        }
        table.setCheckedDatabase(true);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        if (table.isCheckedDatabase()) {
            return true;
        }
        Cursor cursor = rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type=? AND name=?",
                new Object[]{"table", table.tableName});
        try {
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                table.setCheckedDatabase(true);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) return;
        Table table = Table.get(this, entityType);
        execNonQuery("DROP TABLE \"" + table.tableName + "\"");
        table.setCheckedDatabase(false);
        Table.remove(this, entityType);
    }

    public void dropDb() throws DbException {
        Cursor cursor = rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name<>?",
                new Object[]{"table", "sqlite_sequence"});
        List<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            try {
                execNonQuery("DROP TABLE \"" + name + "\"");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // every cached table of this database must be checked again
        Table.clear(this);
    }

    public void close() {
        synchronized (DbUtils.class) {
            DAO_MAP.values().remove(this);
        }
        database.close();
    }

    // ---- raw SQL ----

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private void execNonQuery(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private Cursor rawQuery(String sql, Object[] args) throws DbException {
        String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        try {
            return database.rawQuery(sql, strArgs);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---- internals ----

    /** As in xUtils: an auto-increment entity with an id (not 0) is updated, one without is inserted and gets
     * its new id; any other entity is inserted or replaced by its id. */
    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        Table table = Table.get(this, entity.getClass());
        if (table.id != null && table.autoIncrement) {
            Object idValue = table.id.getFieldValue(entity);
            if (idValue == null || ((Number) idValue).longValue() == 0) {
                insert(entity, false);
            } else {
                updateById(entity, null);
            }
            return;
        }
        insert(entity, true);
    }

    /** INSERT (or INSERT OR REPLACE) of one entity; an auto-increment id is written back. Returns the row id. */
    private long insert(Object entity, boolean replace) throws DbException {
        Table table = Table.get(this, entity.getClass());
        ContentValues values = new ContentValues();
        if (table.id != null) {
            Object idValue = table.id.getColumnValue(entity);
            boolean skipId = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
            if (!skipId) {
                put(values, table.id.name, idValue);
            }
        }
        for (TableColumn column : table.columnMap.values()) {
            put(values, column.name, column.getColumnValue(entity));
        }
        long rowId;
        try {
            rowId = replace
                    ? database.replaceOrThrow(table.tableName, null, values)
                    : database.insertOrThrow(table.tableName, null, values);
        } catch (Throwable e) {
            throw new DbException(e);
        }
        if (rowId != -1 && table.id != null && table.autoIncrement) {
            table.id.setValue(entity, rowId);
        }
        return rowId;
    }

    private void updateById(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Table table = Table.get(this, entity.getClass());
        ContentValues values = new ContentValues();
        if (updateColumnNames != null && updateColumnNames.length > 0) {
            for (String name : updateColumnNames) {
                TableColumn column = table.columnMap.get(name);
                if (column != null) {
                    put(values, column.name, column.getColumnValue(entity));
                }
            }
        } else {
            for (TableColumn column : table.columnMap.values()) {
                put(values, column.name, column.getColumnValue(entity));
            }
        }
        if (values.size() == 0) return;
        String where;
        String[] args;
        if (whereBuilder != null) {
            where = whereBuilder.getWhereItemSize() > 0 ? whereBuilder.toString() : null;
            List<Object> list = whereBuilder.getArgs();
            args = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                args[i] = list.get(i) == null ? null : String.valueOf(list.get(i));
            }
        } else {
            if (table.id == null) throw new DbException("this entity[" + entity.getClass() + "] has no id");
            Object idValue = table.id.getColumnValue(entity);
            if (idValue == null) throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
            where = "\"" + table.id.name + "\" = ?";
            args = new String[]{String.valueOf(idValue)};
        }
        try {
            database.update(table.tableName, values, where, args);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) values.putNull(name);
        else if (value instanceof String) values.put(name, (String) value);
        else if (value instanceof Integer) values.put(name, (Integer) value);
        else if (value instanceof Long) values.put(name, (Long) value);
        else if (value instanceof Short) values.put(name, (Short) value);
        else if (value instanceof Byte) values.put(name, (Byte) value);
        else if (value instanceof Float) values.put(name, (Float) value);
        else if (value instanceof Double) values.put(name, (Double) value);
        else if (value instanceof byte[]) values.put(name, (byte[]) value);
        else values.put(name, String.valueOf(value));
    }

    private Object toEntity(Table table, Class<?> entityType, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            TableColumn column = table.columnMap.get(name);
            if (column == null && table.id != null && table.id.name.equals(name)) {
                column = table.id;
            }
            if (column != null) {
                column.setFromCursor(entity, cursor, i);
            }
        }
        return entity;
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        } else {
            writeLock.lock();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        } else if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
