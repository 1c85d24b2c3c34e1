// Stand-in for the obfuscated Glide entry class the app calls as com.bumptech.glide.m (Glide itself): b(context) is
// Glide.get(context) and k() is clearMemory(); the older screens' c(context) / a(activity) are Glide.with(...), whose
// request builder they call by its shrunk names (a = load / into, d = placeholder or centerCrop, e = fitCenter or
// override, f = dontAnimate). Hands on to the served Glide 4.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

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

    /** Glide.with(context) */
    public static Requests c(Context context) {
        return new Requests(Glide.with(context));
    }

    /** Glide.with(activity) */
    public static Requests a(Activity activity) {
        return new Requests(Glide.with(activity));
    }

    /** A RequestManager under its shrunk names. */
    public static class Requests {

        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /** load(url) */
        public Request a(String url) {
            return new Request(manager.load(url));
        }
    }

    /** A drawable request under its shrunk names; the options apply when it starts (a(view)). */
    public static class Request {

        private final RequestBuilder<Drawable> builder;
        private RequestOptions options = new RequestOptions();

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        /** placeholder(resourceId) */
        public Request d(int resourceId) {
            options = options.placeholder(resourceId);
            return this;
        }

        /** centerCrop() */
        public Request d() {
            options = options.centerCrop();
            return this;
        }

        /** fitCenter() */
        public Request e() {
            options = options.fitCenter();
            return this;
        }

        /** override(width, height) */
        public Request e(int width, int height) {
            options = options.override(width, height);
            return this;
        }

        /** dontAnimate() */
        public Request f() {
            options = options.dontAnimate();
            return this;
        }

        /** into(view) */
        public void a(ImageView view) {
            builder.apply(options).into(view);
        }
    }
}
