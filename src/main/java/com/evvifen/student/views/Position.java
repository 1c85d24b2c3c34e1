/*
 * Captures a view's size and its position in the window, and carries them through a Parcel.
 * fromView reads the values, and writeToParcel and the Parcel constructor write and read the
 * fields in the same order. CREATOR lets the Android framework rebuild the object on the receiving
 * screen.
 */
package com.evvifen.student.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Size and window location of a view, passed between screens (as an intent extra) so the next
 * screen can animate from where the view was.
 */
public class Position implements Parcelable {

    public int width;
    public int height;
    /** y of the view's top edge in its window */
    public int top;
    /** x, y of the view in its window */
    public int[] location = new int[2];

    public Position() {
    }

    public static Position fromView(View view) {
        Position position = new Position();
        // Fills location in place with x at index 0 and y at index 1; top then copies the y value.
        view.getLocationInWindow(position.location);
        position.width = view.getWidth();
        position.height = view.getHeight();
        position.top = position.location[1];
        return position;
    }

    /**
     * Reads width, height and top in the exact order writeToParcel wrote them; any change to one
     * side must be matched on the other.
     */
    protected Position(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        top = in.readInt();
        // A fresh two-element array is needed because readIntArray copies into an existing array
        // of the same length.
        location = new int[2];
        in.readIntArray(location);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(top);
        dest.writeIntArray(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
