// Stand-in for com.lidroid.xutils.c.b, the name a shrunk xUtils 2 build gave to DbException (the older download
// screens catch it so). The stand-in DbException extends it, so a catch of this name catches what the database throws.
package com.lidroid.xutils.c;

public class b extends Exception {

    public b() {
    }

    public b(String detailMessage) {
        super(detailMessage);
    }

    public b(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public b(Throwable throwable) {
        super(throwable);
    }
}
