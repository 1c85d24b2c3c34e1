// Stand-in for com.lidroid.xutils.c_2, the name a shrunk xUtils 2 build gave to DbUtils (the older download screens
// hold the database under it). DbUtils extends it; each member hands on to the DbUtils member named beside it.
package com.lidroid.xutils;

import com.lidroid.xutils.db.b.c;
import com.lidroid.xutils.db.b.f;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2 {

    public abstract DbUtils configAllowTransaction(boolean allowTransaction);

    public abstract void saveOrUpdate(Object entity) throws DbException;

    public abstract void saveOrUpdateAll(List<?> entities) throws DbException;

    public abstract void update(Object entity, String... updateColumnNames) throws DbException;

    public abstract void updateAll(List<?> entities, String... updateColumnNames) throws DbException;

    public abstract void delete(Object entity) throws DbException;

    public abstract void deleteAll(List<?> entities) throws DbException;

    public abstract <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    public abstract <T> T findFirst(Selector selector) throws DbException;

    public abstract <T> List<T> findAll(Selector selector) throws DbException;

    public abstract List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException;

    public abstract DbModel findDbModelFirst(DbModelSelector selector) throws DbException;

    public abstract long count(Selector selector) throws DbException;

    /** configAllowTransaction(allow) */
    public DbUtils b(boolean allowTransaction) {
        return configAllowTransaction(allowTransaction);
    }

    /** saveOrUpdate(entity) */
    public void a(Object entity) throws DbException {
        saveOrUpdate(entity);
    }

    /** saveOrUpdateAll(entities) */
    public void a(List<?> entities) throws DbException {
        saveOrUpdateAll(entities);
    }

    /** update(entity, columns) */
    public void a(Object entity, String... updateColumnNames) throws DbException {
        update(entity, updateColumnNames);
    }

    /** updateAll(entities, columns) */
    public void a(List<?> entities, String... updateColumnNames) throws DbException {
        updateAll(entities, updateColumnNames);
    }

    /** updateAll(entities), every column */
    public void c(List<?> entities) throws DbException {
        updateAll(entities);
    }

    /** deleteAll(entities) */
    public void e(List<?> entities) throws DbException {
        deleteAll(entities);
    }

    /** findById(entityType, id) */
    public <T> T b(Class<T> entityType, Object idValue) throws DbException {
        return findById(entityType, idValue);
    }

    /** findFirst(selector) */
    public <T> T a(f selector) throws DbException {
        return findFirst(selector.selector);
    }

    /** findAll(selector) */
    public <T> List<T> b(f selector) throws DbException {
        return findAll(selector.selector);
    }

    /** findDbModelAll(selector), each row under its shrunk name */
    public List<com.lidroid.xutils.db.c.c> b(c selector) throws DbException {
        List<com.lidroid.xutils.db.c.c> rows = new ArrayList<>();
        for (DbModel model : findDbModelAll(selector.selector)) {
            rows.add(new com.lidroid.xutils.db.c.c(model));
        }
        return rows;
    }

    /** count(selector) */
    public long c(f selector) throws DbException {
        return count(selector.selector);
    }

    /** findAll(selector) */
    public <T> List<T> b(Selector selector) throws DbException {
        return findAll(selector);
    }

    /** count(selector) */
    public long c(Selector selector) throws DbException {
        return count(selector);
    }

    /** findDbModelAll(selector) */
    public List<DbModel> b(DbModelSelector selector) throws DbException {
        return findDbModelAll(selector);
    }

    /** findDbModelFirst(selector) */
    public DbModel a(DbModelSelector selector) throws DbException {
        return findDbModelFirst(selector);
    }
}
