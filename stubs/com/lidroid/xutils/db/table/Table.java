// Stand-in for xUtils 2's table description (com.lidroid.xutils.db.table.Table): table name, id column and stored
// columns of an entity class, read from its annotations (@Table, @Id, @Column, @Transient) the way xUtils does:
// every non-static, non-transient field of a storable type is a column; the id is the @Id field or a field named
// "id" / "_id"; an int/long id is auto-incremented.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Table {

    private static final Map<String, Table> TABLES = new HashMap<>();

    public final DbUtils db;
    public final String tableName;
    public final String execAfterTableCreated;
    /**
     * A TableColumn here, where xUtils's Table.id is its own Id column type.
     */
    public final TableColumn id;
    public final boolean autoIncrement;
    /** Stored columns other than the id, by column name. */
    public final LinkedHashMap<String, TableColumn> columnMap;
    private boolean checkedDatabase;

    private Table(DbUtils db, Class<?> entityType) {
        this.db = db;
        this.tableName = getTableName(entityType);
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        this.execAfterTableCreated = t == null ? "" : t.execAfterTableCreated();
        TableColumn idColumn = null;
        TableColumn fallbackId = null;
        LinkedHashMap<String, TableColumn> columns = new LinkedHashMap<>();
        // @Foreign and @Finder fields, which xUtils maps, get no handling here, and only types
        // that TableColumn.isSupported accepts become columns.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.getAnnotation(Transient.class) != null || !TableColumn.isSupported(f.getType())) {
                    continue;
                }
                Id idAnn = f.getAnnotation(Id.class);
                if (idAnn != null && idColumn == null) {
                    String name = idAnn.column().isEmpty() ? f.getName() : idAnn.column();
                    idColumn = new TableColumn(name, f, "");
                    continue;
                }
                Column colAnn = f.getAnnotation(Column.class);
                String name = colAnn != null && !colAnn.column().isEmpty() ? colAnn.column() : f.getName();
                if (columns.containsKey(name)) {
                    continue;
                }
                TableColumn col = new TableColumn(name, f, colAnn == null ? "" : colAnn.defaultValue());
                if (fallbackId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                    fallbackId = col;
                }
                columns.put(name, col);
            }
        }
        if (idColumn == null && fallbackId != null) {
            idColumn = fallbackId;
            columns.remove(fallbackId.name);
        }
        this.id = idColumn;
        this.autoIncrement = idColumn != null && idColumn.isIntegerType();
        this.columnMap = columns;
    }

    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        // Keyed by the DbUtils object's identity hash, where xUtils keys the cache by database
        // name, so two DbUtils objects on one database get separate Table entries here.
        String key = System.identityHashCode(db) + "#" + entityType.getName();
        Table table = TABLES.get(key);
        if (table == null) {
            table = new Table(db, entityType);
            TABLES.put(key, table);
        }
        return table;
    }

    public static synchronized void remove(DbUtils db, Class<?> entityType) {
        TABLES.remove(System.identityHashCode(db) + "#" + entityType.getName());
    }

    /** Forgets the cached tables of db (after its tables were dropped). */
    public static synchronized void clear(DbUtils db) {
        String prefix = System.identityHashCode(db) + "#";
        TABLES.keySet().removeIf(k -> k.startsWith(prefix));
    }

    public static String getTableName(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        if (t == null || t.name().trim().isEmpty()) {
            return entityType.getName().replace('.', '_');
        }
        return t.name();
    }

    public boolean isCheckedDatabase() {
        return checkedDatabase;
    }

    public void setCheckedDatabase(boolean checkedDatabase) {
        this.checkedDatabase = checkedDatabase;
    }
}
