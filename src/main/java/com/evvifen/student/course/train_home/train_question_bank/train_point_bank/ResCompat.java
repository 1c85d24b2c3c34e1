/*
 * Looks up colors and drawables, and sets view backgrounds and text appearance, by choosing from
 * Build.VERSION.SDK_INT the overload that exists on the running platform and calling it through
 * reflection. setBackgroundRes chains getDrawable, setBackground and invokeBackgroundSetter, while
 * getColor and getDrawable delegate to their theme-taking variants with a null theme. All methods
 * are static and keep no state. Each reflective call catches Throwable, so no failure reaches the
 * caller: colors fall back to Color.BLACK, drawables to null, and the setters leave the view as it
 * was.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 资源与视图的兼容适配类，通过反射按系统版本调用对应的方法。
 */
public class ResCompat {

    public static int getColor(Context context, int colorRes) {
        return getColorWithTheme(context, colorRes, null);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return getDrawableWithTheme(context, drawableRes, null);
    }

    /**
     * From API 23 (M) the two-argument getColor(int, Theme) is called, and below that the
     * one-argument form. For example, on API 22 only colorRes is passed and theme is ignored. A
     * missing resource surfaces as an exception from invoke and also ends in Color.BLACK.
     */
    public static int getColorWithTheme(Context context, int colorRes,
                                        Resources.Theme theme) {
        Resources resources = context.getResources();
        Class<?> clazz = resources.getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            if (sdkInt >= Build.VERSION_CODES.M) {
                Method method = clazz.getMethod("getColor", int.class, Resources.Theme.class);
                method.setAccessible(true);
                return (int) method.invoke(resources, colorRes, theme);
            } else {
                Method method = clazz.getMethod("getColor", int.class);
                method.setAccessible(true);
                return (int) method.invoke(resources, colorRes);
            }
        } catch (Throwable e) {
            // 反射失败时返回默认黑色
        }
        return Color.BLACK;
    }

    /**
     * The threshold is API 21 (LOLLIPOP), where getDrawable(int, Theme) first exists, which is
     * earlier than the API 23 used for colors. Any failure returns null.
     */
    public static Drawable getDrawableWithTheme(Context context,
                                                int drawableRes, Resources.Theme theme) {
        Resources resources = context.getResources();
        Class<?> clazz = resources.getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = clazz.getMethod("getDrawable", int.class, Resources.Theme.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, drawableRes, theme);
            } else {
                Method method = clazz.getMethod("getDrawable", int.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, drawableRes);
            }
        } catch (Throwable e) {
            // 反射失败时返回 null
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundRes(View v, int drawableRes) {
        // If the lookup fails, drawable is null, and setting it clears the view's background
        // instead of keeping the old one.
        Drawable drawable = ResCompat.getDrawable(v.getContext(), drawableRes);
        ResCompat.setBackground(v, drawable);
    }

    public static void setBackground(View v, Drawable drawable) {
        String methodName;
        // setBackground exists from API 16 (JELLY_BEAN); older platforms only have
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setBackground";
        } else {
            methodName = "setBackgroundDrawable";
        }
        invokeBackgroundSetter(methodName, v, drawable);
    }

    public static void invokeBackgroundSetter(String methodName, View v, Drawable drawable) {
        try {
            // getMethod also searches inherited public methods, so the View method is found from
            // any subclass.
            Method method = v.getClass().getMethod(methodName, Drawable.class);
            method.setAccessible(true);
            method.invoke(v, drawable);
        } catch (Throwable e) {
            // 忽略反射失败
        }
    }

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(TextView tv, int id) {
        Class<?>[] pType;
        Object p;
        Class<?> clazz = tv.getClass();
        int sdkInt = Build.VERSION.SDK_INT;

        try {
            Method method;
            // Below API 23 the platform method takes (Context, int), so the view's own context is
            // supplied; from API 23 only the style id is passed. p holds the id boxed as an
            // Integer, which invoke unboxes for the int parameter.
            if (sdkInt < Build.VERSION_CODES.M) {
                pType = new Class<?>[]{Context.class, int.class};
                p = tv.getContext();
                method = clazz.getMethod("setTextAppearance", pType);
                method.setAccessible(true);
                method.invoke(tv, p, id);
            } else {
                pType = new Class<?>[]{int.class};
                p = id;
                method = clazz.getMethod("setTextAppearance", pType);
                method.setAccessible(true);
                method.invoke(tv, p);
            }
        } catch (Throwable e) {
            // 忽略反射失败
        }
    }


}
