/*
 * Shows one downloaded-course row with an optional check box, an image, a title, an author, and
 * lines for total and downloaded lesson counts. init inflates the layout into this view, looks up
 * the children, and then feeds the XML attributes through the same setters that callers use later.
 * Most setters catch and log their own exceptions, so a missing child view is logged rather than
 * crashing. The image view has no setter and is only handed out through getImgView for callers to
 * fill.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.CustomCheckBox;

public class DownloadItemCustom extends LinearLayout {

    private CustomCheckBox checkBox ;

    private ImageView imgView ;
    private TextView titleText ;
    private TextView authorText ;
    private TextView totalCountText ;
    private TextView finishCountText ;

    public DownloadItemCustom(Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadItemCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadItemCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray attributes = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.download_item_custom_view_layout, this, true);
            checkBox = (CustomCheckBox) view.findViewById(R.id.download_item_custom_view_checkbox);
            // These lookups use this view's own findViewById, which reaches the same children
            // because the layout was inflated into this view.
            imgView = (ImageView) findViewById(R.id.download_item_custom_view_img);
            titleText = (TextView) findViewById(R.id.download_item_custom_view_title);
            authorText = (TextView) findViewById(R.id.download_item_custom_view_author);
            totalCountText = (TextView) findViewById(R.id.download_item_custom_view_totalcount);
            finishCountText = (TextView) findViewById(R.id.download_item_custom_view_finishcount);

        }catch (Exception  e) {
            e.printStackTrace();
        }

        try {
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadItemCustom, defStyle, 0);
            String title = attributes.getString(3) ;
            setTitle(title);

            boolean checked= attributes.getBoolean(0, false) ;
            setChecked(checked);

            // Both flags default to false, so an item without these attributes starts with the
            // check box unchecked and hidden.
            boolean checkVisible = attributes.getBoolean(1, false) ;
            setCheckVisibility(checkVisible);

            String author = attributes.getString(4);
            setAuthor(author);

            String finished = attributes.getString(7);
            String otherFinished = attributes.getString(6);
            setFinishedCount(finished,otherFinished);

            String total = attributes.getString(5);
            setChapterTotalCount(total);


        }catch (Exception e) {
            e.printStackTrace();
        }finally {

            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    public void setChapterTotalCount(String totalCount) {

        try {
            // Null clears and hides the count line; any non-null value, for example "12", shows
            // 共12课时 and makes the line visible again.
            if (totalCount != null) {

                totalCountText.setText(String.format("共%s课时", totalCount));
                totalCountText.setVisibility(VISIBLE);
            }else {
                totalCountText.setText("");
                totalCountText.setVisibility(GONE);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFinishedCount(String fishedCount, String otherFishedCount) {

        // A null count leaves the number blank, giving 已下载课时.
        finishCountText.setText(String.format("已下载%s课时", fishedCount == null? "" : fishedCount));
    }

    public void setAuthor (String author) {

        try {
            authorText.setText(author);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCheckVisibility(boolean checkBoxVisiable) {
        try {
            // Only visibility changes; the checked state survives while hidden, and isChecked
            // still reports it.
            checkBox.setVisibility(checkBoxVisiable ? VISIBLE : GONE);
        }catch (Exception  e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean checked) {

        try {
            checkBox.setChecked(checked);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTitle(String title) {

        try {
            titleText.setText(title);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isChecked() {

        return checkBox.isChecked();
    }

    /**
     * Returned so callers can load the cover image themselves; nothing in this view sets its
     * content.
     */
    public ImageView getImgView() {
        return imgView;
    }
}
