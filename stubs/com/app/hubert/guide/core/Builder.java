// Stand-in for NewbieGuide's builder (com.app.hubert.guide.core.Builder), with the obfuscated names the app
// also calls.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    final Activity activity;
    String label;
    int showCounts = 1;
    OnGuideChangedListener onGuideChangedListener;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** setLabel(label) */
    public Builder 狩狪(String label) {
        return setLabel(label);
    }

    public Builder setShowCounts(int count) {
        this.showCounts = count;
        return this;
    }

    /** setShowCounts(count) */
    public Builder 狩狪(int count) {
        return setShowCounts(count);
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.onGuideChangedListener = listener;
        return this;
    }

    /** setOnGuideChangedListener(listener) */
    public Builder 狩狪(OnGuideChangedListener listener) {
        return setOnGuideChangedListener(listener);
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    /** addGuidePage(page) */
    public Builder 狩狪(GuidePage page) {
        return addGuidePage(page);
    }

    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }

    /** show() */
    public Controller 狫狭() {
        return show();
    }
}
