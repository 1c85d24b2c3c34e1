// Stand-in for the live-SDK foundation helper interfaces (com.pelrinex.foundationsdk.utils.PLVSugarUtil).
package com.pelrinex.foundationsdk.utils;

public class PLVSugarUtil {

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Callback {
        void onCallback();
    }
}
