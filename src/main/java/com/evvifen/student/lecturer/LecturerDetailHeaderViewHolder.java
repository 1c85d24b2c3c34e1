/*
 * Fills the header row of a lecturer detail list from one Lecturer object. bind pushes the name,
 * avatar, course and student counts, honor title with its icon, positive-rate text and description
 * into views that the constructor looks up once. The count and rate lines are built with
 * String.format from localized resource patterns. The honor title is matched against localized
 * level strings to pick one of five icon drawables. Clicks on the description are only reported to
 * the SensorsData click tracker.
 */
package com.evvifen.student.lecturer;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.text.ExpandableTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LecturerDetailHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * The constructor resolves these views once, and every bind reuses them, so a recycled holder
     * overwrites their contents instead of looking them up again.
     */
    private final CircleImageView avatarView;
    private final TextView nameView,courseCountView,studentCountView,levelTextView;
    private final ImageView levelIconView;
    private final TextView rateView;
    private final ExpandableTextView  descView;

    /**
     * Private codes used only to carry setLevel's match result into setLevelIcon's choice of
     * drawable.
     */
    private static final int LEVEL_CERTIFICATED = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCED = 3;
    private static final int LEVEL_SUPERFINE = 4;
    private static final int LEVEL_GOLD = 5;

    LecturerDetailHeaderViewHolder(View itemview){
        super(itemview);
        avatarView = itemview.findViewById(R.id.lecturer_header_iv);
        nameView = itemview.findViewById(R.id.lecturer_header_name);
        courseCountView = itemview.findViewById(R.id.lecturer_header_course_count);
        studentCountView = itemview.findViewById(R.id.lecturer_header_student_count);
        levelTextView = itemview.findViewById(R.id.lecturer_header_level_tv);
        levelIconView = itemview.findViewById(R.id.lecturer_header_level_iv);
        rateView = itemview.findViewById(R.id.lecturer_header_rate);
        descView = itemview.findViewById(R.id.expand_text_view);
        // The holder itself is the listener, so a tap on the description reaches onClick below,
        // which only records the click.
        descView.setOnClickListener(this);
    }
    /**
     * An empty or null URL skips Glide entirely and leaves the image view as it was. Otherwise the
     * image is requested at 120 by 120 pixels, scaled with fitCenter and shown without a
     * transition, with the default head drawable while it loads. Any exception from building or
     * starting the request is printed and swallowed.
     */
    private void loadAvatar(@NonNull String url){
        try {
            if(!TextUtils.isEmpty(url)){
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .override(120, 120)
                        .placeholder(R.drawable.icon_default_head)
                        .dontAnimate();
                Glide.with(avatarView.getContext()).load(url).apply(options).into(avatarView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from setText are swallowed, so a failing name does not stop bind from filling the
     * remaining views.
     */
    private void setName(@NonNull String name){
        try {
            nameView.setText(name);
        }catch (Exception ignored){
        }
    }

    private void setStudentCount(@NonNull String count){
        // The student count arrives as a String and is substituted into the localized pattern
        // unchanged, unlike the int course count and rate. Resources come through
        // courseCountView's context; all of these views were found in the same item view.
        String txt =  String.format(courseCountView.getContext().getResources().getString(R.string.lecturer_header_student_count_text),count);
        studentCountView.setText(txt);
    }

    /**
     * Lecturer fields go straight to the setters. The SparseBooleanArray and position p are not
     * read here; they are only handed on to the description view.
     */
    void bind(Lecturer lecturer,SparseBooleanArray sparseBooleanArray,int p){
        setName(lecturer.getName());
        loadAvatar(lecturer.getImageUrl());
        setCourseCount(lecturer.getCourseNum());
        setStudentCount(lecturer.getStudentNum());
        setLevel(lecturer.getHonor());
        setRate(lecturer.getGoodRate());
        setDesc(lecturer.getDesc(),sparseBooleanArray,p);
    }

    private void setDesc(@NonNull String desc,SparseBooleanArray sparseBooleanArray,int p) {
        descView.setText(desc,sparseBooleanArray,p);
    }

    // Maps the localized honor title to its level icon; unknown titles fall back to certificated.
    private void setLevel(@NonNull String levelStr){
        // The title text is shown as received; only the icon depends on the match below.
        levelTextView.setText(levelStr);
        Resources res = levelIconView.getContext().getResources();
        String certificated = res.getString(R.string.lecturer_level_certificated);
        String intermediate = res.getString(R.string.lecturer_level_intermediate);
        String advanced = res.getString(R.string.lecturer_level_advanced);
        String superfine = res.getString(R.string.lecturer_level_superfine);
        String gold = res.getString(R.string.lecturer_level_gold);
        // Matching is exact and case-sensitive against the strings of the current locale. For
        // example, a title equal to the lecturer_level_gold resource yields code 5 and the gold
        // drawable, while the same title in another language falls through to the else branch.
        if(certificated.equals(levelStr)){
            setLevelIcon(LEVEL_CERTIFICATED);
        }else if(intermediate.equals(levelStr)){
            setLevelIcon(LEVEL_INTERMEDIATE);
        }else if(advanced.equals(levelStr)){
            setLevelIcon(LEVEL_ADVANCED);
        }else if(superfine.equals(levelStr)){
            setLevelIcon(LEVEL_SUPERFINE);
        }else if(gold.equals(levelStr)){
            setLevelIcon(LEVEL_GOLD);
        }else{
            setLevelIcon(LEVEL_CERTIFICATED);
        }

    }

    /**
     * Within this class only setLevel calls this, always with one of the five codes, so the
     * default branch is not reached from there; it repeats code 1's drawable.
     */
    private void setLevelIcon(int level) {
        switch (level){
            case LEVEL_CERTIFICATED:
                levelIconView.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
                break;
            case LEVEL_INTERMEDIATE:
                levelIconView.setImageResource(R.drawable.ic_intermediate_lecturer_27dp);
                break;
            case LEVEL_ADVANCED:
                levelIconView.setImageResource(R.drawable.ic_advanced_lecturer_27dp);
                break;
            case LEVEL_SUPERFINE:
                levelIconView.setImageResource(R.drawable.ic_superfine_lecturer_27dp);
                break;
            case LEVEL_GOLD:
                levelIconView.setImageResource(R.drawable.ic_gold_lecturer_27dp);
                break;
            default:
                levelIconView.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
                break;
        }
    }

    private void setRate(int goodRate){
        // The rate is an int placed into the localized rate pattern, then set on rateView.
        String txt =  String.format(courseCountView.getContext().getResources().getString(R.string.lecturer_header_rate_text),goodRate);
        rateView.setText(txt);
    }

    private void setCourseCount(int courseCount){
        // Same format-then-set step as the rate, using the course-count pattern and the int course
        // number.
        String txt =  String.format(courseCountView.getContext().getResources().getString(R.string.lecturer_header_course_count_text),courseCount);
        courseCountView.setText(txt);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only records the click for analytics; nothing else happens on tap here.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
