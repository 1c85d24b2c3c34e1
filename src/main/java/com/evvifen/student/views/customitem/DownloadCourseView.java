/*
 * Builds a downloaded-course row with a cover image, title, author, lesson totals, a training tag
 * and a checkbox, inflated into this LinearLayout. init inflates the layout, caches each child and
 * then applies the XML attributes through the same public setters that callers use. The cover
 * image is handed out by getImgView so that callers can load it themselves. Every other part is
 * filled or shown through a setter. Most setters print and swallow exceptions, so a missing child
 * leaves that part blank.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 自定义课程显示view
 * 头像 ---> 标题、作者、培训班标识
 * 标题 --->是否选中
 * 作者--->课程总数，课程已下载数目
 */
public class DownloadCourseView extends LinearLayout {

    private CustomCheckBox checkBox;
    private ImageView img;
    private TextView title;
    private TextView author;
    private TextView totalCount;
    private TextView finishCount;
    private View trainTag;

    public DownloadCourseView(Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 初始化属性
     */
    private void init(AttributeSet attrs, int defStyle) {
        //初始化布局
        try {
            // Attaching to this view lets the findViewById calls below search the inflated
            // children. If anything here fails, the remaining fields stay null.
            LayoutInflater.from(this.getContext()).inflate(R.layout.download_item_custom_view_layout, this, true);
            checkBox = (CustomCheckBox) findViewById(R.id.download_item_custom_view_checkbox);
            img = (ImageView) findViewById(R.id.download_item_custom_view_img);
            title = (TextView) findViewById(R.id.download_item_custom_view_title);
            author = (TextView) findViewById(R.id.download_item_custom_view_author);
            totalCount = (TextView) findViewById(R.id.download_item_custom_view_totalcount);
            finishCount = (TextView) findViewById(R.id.download_item_custom_view_finishcount);
            trainTag = findViewById(R.id.download_item_custom_view_train);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Load attributes
        TypedArray a = null;
        try {
            // With null attrs from the one-argument constructor, the array holds only defaults.
            // That gives an empty title and author, a checkbox that is unchecked and GONE, the
            // downloaded line shown with an empty number, and the lesson total line hidden.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadCourseView, defStyle, 0);
            String title = a.getString(4);
            setTitle(title);

            boolean checked = a.getBoolean(2, false);
            setChecked(checked);

            boolean visible = a.getBoolean(1, false);
            setCheckVisibility(visible);

            String author = a.getString(0);
            setAuthor(author);

            String finishCount = a.getString(6);
            String totalCount = a.getString(7);
            setFinishAndTotalCount(finishCount);

            String chapterTotalCount = a.getString(5);
            setChapterTotalCount(chapterTotalCount);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public ImageView getImgView() {
        return img;
    }

    public void setAuthor(String courseAuthor) {
        try {
            author.setText(courseAuthor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAuthorVisible(boolean visible) {
        // INVISIBLE keeps the author's space, so the row does not shift when the author is hidden.
        author.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置课程总课时数
     */
    public void setChapterTotalCount(String chapterTotalCount) {
        try {
            // Only null hides the line. An empty string still shows it, with the format wrapped
            // around an empty number. For example, "12" puts 12 in place of %s.
            if (chapterTotalCount != null) {
                totalCount.setText(String.format("共%s课时", chapterTotalCount));
                totalCount.setVisibility(VISIBLE);
            } else {
                totalCount.setText("");
                totalCount.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选择框可见与否
     */
    public void setCheckVisibility(boolean checkVisibility) {
        try {
            // GONE, not INVISIBLE, so a hidden checkbox gives its space to the rest of the row.
            checkBox.setVisibility(checkVisibility ? VISIBLE : GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean checked) {
        try {
            checkBox.setChecked(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置已经下载的课时数
     *
     * @param finishAndTotalCount 已下载的课时数量
     */
    public void setFinishAndTotalCount(String finishAndTotalCount) {
        // Null becomes an empty number inside the format, so the label is always written. This
        // setter never changes visibility.
        finishCount.setText(String.format("已下载%s课时", finishAndTotalCount == null ? "" : finishAndTotalCount));
    }

    /**
     * 设置title
     */
    public void setTitle(String courseTitle) {
        try {
            title.setText(courseTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置培训班标签可见与否
     */
    public void setTrainTagVisible(boolean visible) {
        // INVISIBLE keeps the tag's space, the same way setAuthorVisible does.
        trainTag.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        // Reads the state straight from the checkbox, since this view keeps no copy of it.
        return checkBox.isChecked();
    }
}
