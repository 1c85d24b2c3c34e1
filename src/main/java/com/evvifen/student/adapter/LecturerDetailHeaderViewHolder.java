/*
 * Fills the header of a lecturer detail screen: avatar, name, course and student counts, a level
 * label with a matching icon, the good-comment rate and an expandable description. bind is the
 * single entry point and calls one private setter per field. The description setter also passes on
 * a SparseBooleanArray and a position from the caller. The count and rate texts use string
 * resources as format patterns.
 */
package com.evvifen.student.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.beans.Lecturer;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.text.ExpandableTextView;

/**
 * 功能：讲师详情头部信息ViewHolder
 */
public class LecturerDetailHeaderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Icon keys used by setLevelIcon; setLevel maps the lecturer's level text onto one of them.
     */
    public static final int LEVEL_CERTIFICATED = 1;
    public static final int LEVEL_INTERMEDIATE = 2;
    public static final int LEVEL_ADVANCED = 3;
    public static final int LEVEL_SUPERFINE = 4;
    public static final int LEVEL_GOLD = 5;

    private final CircleImageView avatarView;
    private final TextView nameView;
    private final TextView courseCountView;
    private final TextView studentCountView;
    private final TextView levelTextView;
    private final ImageView levelImageView;
    private final TextView rateView;
    private final ExpandableTextView descriptionView;
    private boolean descriptionExpanded = false;

    private int currentLevel;

    /**
     * All views are looked up once here, and the description view gets this holder as its click
     * listener.
     */
    public LecturerDetailHeaderViewHolder(View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.lecturer_header_iv);
        nameView = (TextView) itemView.findViewById(R.id.lecturer_header_name);
        courseCountView = (TextView) itemView.findViewById(R.id.lecturer_header_course_count);
        studentCountView = (TextView) itemView.findViewById(R.id.lecturer_header_student_count);
        levelTextView = (TextView) itemView.findViewById(R.id.lecturer_header_level_tv);
        levelImageView = (ImageView) itemView.findViewById(R.id.lecturer_header_level_iv);
        rateView = (TextView) itemView.findViewById(R.id.lecturer_header_rate);
        descriptionView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
        descriptionView.setOnClickListener(this);
        TextView tv = (TextView) itemView.findViewById(R.id.expandable_text);
        final View toggle = itemView.findViewById(R.id.expand_collapse);

    }

    public void bind(Lecturer lecturer, SparseBooleanArray statusSet, int position) {
        setName(lecturer.getName());
        loadAvatar(lecturer.getImageUrl());
        setCourseCount(lecturer.getCourseNum());
        setStudentCount(lecturer.getStudentNum());
        setLevel(lecturer.getTitle());
        setRate(lecturer.getGoodCommentRate());
        setDescription(lecturer.getDesc(), statusSet, position);
    }

    /**
     * Parses the name as HTML so any markup or entities in it render; if parsing throws, the raw
     * text is shown instead.
     */
    private void setName(@NonNull String name) {
        try {
            nameView.setText(Html.fromHtml(name));
        } catch (Exception e) {
            nameView.setText(name);
        }
    }

    /**
     * An empty URL leaves the current image as it is. Otherwise Glide loads the image scaled to
     * fit, requested at 120 by 120 pixels, and shows the default head drawable until it arrives.
     * Any exception from the request is printed rather than thrown.
     */
    private void loadAvatar(@NonNull String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(avatarView.getContext())
                        .load(url)
                        .placeholder(R.drawable.icon_default_head)
                        .fitCenter()
                        .override(120, 120)
                        .into(avatarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCourseCount(int count) {
        courseCountView.setText(String.format(courseCountView.getContext()
                .getResources().getString(R.string.lecturer_header_course_count_text), count));
    }

    /**
     * The count arrives as a String and is passed to the format unchanged.
     */
    private void setStudentCount(@NonNull String count) {
        studentCountView.setText(String.format(courseCountView.getContext()
                .getResources().getString(R.string.lecturer_header_student_count_text), count));
    }

    /**
     * Compares the level text with five level names from string resources, so the match follows
     * the app's current resource strings; for example, text equal to the gold string picks
     * LEVEL_GOLD. Text that matches none of them is still shown as given but gets the certificated
     * icon.
     */
    private void setLevel(@NonNull String level) {
        levelTextView.setText(level);
        Resources resources = levelImageView.getContext().getResources();
        String certificate = resources.getString(R.string.lecturer_level_certificated);
        String intermediate = resources.getString(R.string.lecturer_level_intermediate);
        String advanced = resources.getString(R.string.lecturer_level_advanced);
        String superfine = resources.getString(R.string.lecturer_level_superfine);
        String gold = resources.getString(R.string.lecturer_level_gold);
        if (certificate.equals(level)) {
            setLevelIcon(LEVEL_CERTIFICATED);
        } else if (intermediate.equals(level)) {
            setLevelIcon(LEVEL_INTERMEDIATE);
        } else if (advanced.equals(level)) {
            setLevelIcon(LEVEL_ADVANCED);
        } else if (superfine.equals(level)) {
            setLevelIcon(LEVEL_SUPERFINE);
        } else if (gold.equals(level)) {
            setLevelIcon(LEVEL_GOLD);
        } else {
            setLevelIcon(LEVEL_CERTIFICATED);
        }
    }

    /**
     * The int rate is placed into the rate format resource.
     */
    private void setRate(int rate) {
        rateView.setText(String.format(courseCountView.getContext()
                .getResources().getString(R.string.lecturer_header_rate_text), rate));
    }

    /**
     * The status array and position are handed to ExpandableTextView together with the text.
     */
    private void setDescription(@NonNull String description, SparseBooleanArray statusSet, int position) {
        descriptionView.setText(description, statusSet, position);
    }

    /**
     * The default branch uses the same certificated icon as LEVEL_CERTIFICATED, so any unknown key
     * shows that icon.
     */
    private void setLevelIcon(int level) {
        switch (level) {
            case LEVEL_CERTIFICATED:
                levelImageView.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
                break;
            case LEVEL_INTERMEDIATE:
                levelImageView.setImageResource(R.drawable.ic_intermediate_lecturer_27dp);
                break;
            case LEVEL_ADVANCED:
                levelImageView.setImageResource(R.drawable.ic_advanced_lecturer_27dp);
                break;
            case LEVEL_SUPERFINE:
                levelImageView.setImageResource(R.drawable.ic_superfine_lecturer_27dp);
                break;
            case LEVEL_GOLD:
                levelImageView.setImageResource(R.drawable.ic_gold_lecturer_27dp);
                break;
            default:
                levelImageView.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }
}
