// Stand-in for com.lidroid.xutils.db.c.c, the name a shrunk xUtils 2 build gave to DbModel (a result row of chosen
// columns; the older download screens call it so): hands on to the stand-in DbModel.
package com.lidroid.xutils.db.c;

import com.lidroid.xutils.db.table.DbModel;

public class c {

    private final DbModel model;

    public c(DbModel model) {
        this.model = model;
    }

    /** getString(column) */
    public String a(String columnName) {
        return model.getString(columnName);
    }
}
