/*
 * A single-line text view whose text scrolls as an endless marquee when it is too long to fit.
 * Each constructor calls configureMarquee after super. isFocused always returns true, so the
 * marquee runs without the view holding real focus.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 默认跑马灯效果
 * 跑马灯效果的原理是TextView有一个方法 isFocused()，当这个方法返回ture的时候就可以让TextView动起来。
 * 所以我们在自定义这个TextView的时候重写一下这个方法，就OK了
 */
public class MarqueeTextView extends AppCompatTextView {
    /**
     * 在Java文中new TextView的时候调用
     */
    public MarqueeTextView(@NonNull Context context) {
        super(context);
        configureMarquee();
    }

    private void configureMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls single-line text; wrapped text would have nothing to scroll.
        setSingleLine(true);
        // A limit of -1 repeats the scroll forever instead of stopping after a fixed count.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 在布局文件中实例化 TextView 时调用
     */
    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configureMarquee();
    }

    /**
     * 当一个TextView继承自View并且想要自己实现一些样式的时候，
     * 我们需要调用它的这个构造方法，并为TextView提供一个默认的样式。
     */
    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
