// Stand-in for xUtils 2's database exception (com.lidroid.xutils.exception.DbException); c.b is its shrunk name.
package com.lidroid.xutils.exception;

public class DbException extends com.lidroid.xutils.c.b {

    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
