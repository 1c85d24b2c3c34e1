// Stand-in for com.lidroid.xutils.db.b.c, the name a shrunk xUtils 2 build gave to DbModelSelector (the older download
// screens call it so): holds the stand-in DbModelSelector that the database runs.
package com.lidroid.xutils.db.b;

import com.lidroid.xutils.db.sqlite.DbModelSelector;

public class c {

    public final DbModelSelector selector;

    c(DbModelSelector selector) {
        this.selector = selector;
    }
}
