// Stand-in for NewbieGuide's layout placed relative to a highlight (com.app.hubert.guide.model.RelativeGuide).
package com.app.hubert.guide.model;

public class RelativeGuide {

    public final int layout;
    public final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
