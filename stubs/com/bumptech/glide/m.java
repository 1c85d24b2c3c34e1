// Stand-in for the obfuscated Glide entry class the app calls as com.bumptech.glide.m (Glide itself): b(context) is
// Glide.get(context) and k() is clearMemory(). Hands on to the served Glide 4.
package com.bumptech.glide;

import android.content.Context;

public class m {

    private final Glide glide;

    private m(Glide glide) {
        this.glide = glide;
    }

    /** Glide.get(context) */
    public static m b(Context context) {
        return new m(Glide.get(context));
    }

    /** clearMemory() */
    public void k() {
        glide.clearMemory();
    }
}
