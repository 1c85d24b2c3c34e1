// Stand-in for NewbieGuide's highlight (com.app.hubert.guide.model.HighLight): an area left uncovered by the
// guide background, with an optional layout placed next to it.
package com.app.hubert.guide.model;

import android.graphics.RectF;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final RectF rect;
    private final Shape shape;
    private final RelativeGuide relativeGuide;

    HighLight(RectF rect, Shape shape, RelativeGuide relativeGuide) {
        this.rect = rect;
        this.shape = shape;
        this.relativeGuide = relativeGuide;
    }

    public RectF getRectF() {
        return rect;
    }

    public Shape getShape() {
        return shape;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }
}
