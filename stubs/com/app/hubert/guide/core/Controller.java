// Stand-in for NewbieGuide's controller (com.app.hubert.guide.core.Controller): shows the pages one after another
// as an overlay on the activity's content (a tap moves on), at most showCounts times per label (counted in
// SharedPreferences), and reports onShowed / onRemoved.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private FrameLayout overlay;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        if (builder.activity == null || builder.guidePages.isEmpty()) {
            return;
        }
        final SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing label becomes an empty key in this stub, so guides with no label share one
        // count, whereas NewbieGuide itself rejects a guide shown without a label.
        String label = builder.label == null ? "" : builder.label;
        int shown = prefs.getInt(label, 0);
        if (builder.showCounts > 0 && shown >= builder.showCounts) {
            return;
        }
        final ViewGroup root = builder.activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        root.post(() -> {
            prefs.edit().putInt(label, shown + 1).apply();
            overlay = new FrameLayout(builder.activity);
            overlay.setClickable(true);
            root.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onShowed(this);
            }
            showPage(0);
        });
    }

    public void showPage(int position) {
        if (overlay == null) {
            return;
        }
        if (position < 0 || position >= builder.guidePages.size()) {
            remove();
            return;
        }
        current = position;
        overlay.removeAllViews();
        GuidePage page = builder.guidePages.get(position);
        PageView pageView = new PageView(builder.activity, page);
        overlay.addView(pageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(builder.activity);
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getRelativeGuide() != null) {
                View v = inflater.inflate(highLight.getRelativeGuide().layout, pageView, false);
                // In this stub the layout is placed by its gravity within the whole page, whereas
                // NewbieGuide's RelativeGuide places it beside the highlight.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        highLight.getRelativeGuide().gravity);
                pageView.addView(v, lp);
            }
        }
        if (page.getLayoutResId() != 0) {
            View v = inflater.inflate(page.getLayoutResId(), pageView, false);
            pageView.addView(v);
            for (int id : page.getClickToDismissIds()) {
                View target = v.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(x -> showPage(current + 1));
                }
            }
        }
        pageView.setOnClickListener(x -> showPage(current + 1));
    }

    public void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    /** One page: the background colour with the highlight areas cut out. */
    @SuppressLint("ViewConstructor")
    private static class PageView extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.getBackgroundColor());
            for (HighLight highLight : page.getHighLights()) {
                RectF r = highLight.getRectF();
                if (r == null || r.isEmpty()) {
                    continue;
                }
                switch (highLight.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                        break;
                    case OVAL:
                        canvas.drawOval(r, clear);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(r, 10, 10, clear);
                        break;
                    default:
                        canvas.drawRect(r, clear);
                        break;
                }
            }
        }
    }
}
