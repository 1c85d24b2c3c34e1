/*
 * Plain holder for four strings, is_show, left, center and right, with getters and setters that do
 * no checking. It is neither Parcelable nor Serializable, and @Keep stops shrinking from renaming
 * its snake_case fields.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

@Keep
public class OrderReductionInfo {

    private String is_show;
    private String left;
    private String center;
    private String right;

    public String getCenter() {
        return center;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

}
