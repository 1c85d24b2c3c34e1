/*
 * Shows one training course's details: the course id is read from the arguments, onViewCreated
 * finds the views and configures the WebView, and showCourse later fills them from a CourseDesc.
 * showCourse uses the views directly, so it must be called after onViewCreated. Clicking the
 * lecturer card opens that lecturer's detail screen using the teacher id from the shown course.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CellLayout;
import com.evvifen.student.views.LecturerCustomItemView;

import java.util.List;

public class TrainingDetailFragment extends CommonFragment implements View.OnClickListener{

    private WebView webView;
    private CourseDesc courseDesc;
    private String courseId;
    private TextView nameView;
    private TextView periodView;
    private TextView priceView;
    private View typeIcon;
    private CellLayout specialLayout;
    private LecturerCustomItemView lecturerView;

    /**
     * The id is passed as a "course_id" argument so it is restored with the fragment; onCreate
     * reads it back as null when absent.
     */
    public static TrainingDetailFragment newInstance(String courseId){
        TrainingDetailFragment fragment = new TrainingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id",courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            courseId = bundle.getString("course_id",null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_detail_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = (TextView)view.findViewById(R.id.training_detail_course_name);
        periodView = (TextView)view.findViewById(R.id.training_detail_course_period);
        priceView = (TextView)view.findViewById(R.id.training_detail_course_price_tv);
        typeIcon = view.findViewById(R.id.training_detail_course_type_iv);
        webView = (WebView)view.findViewById(R.id.training_detail_webview);
        // Wide viewport with overview mode, 14 as both default font sizes and single-column layout
        // make the HTML description fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultFontSize(14);
        webView.getSettings().setDefaultFixedFontSize(14);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setPadding(0,0,0,0);
        webView.setOnLongClickListener(new CourseDescLongClickListener(this));
        lecturerView = (LecturerCustomItemView)view.findViewById(R.id.lecturer_custom_item);
        specialLayout = (CellLayout)view.findViewById(R.id.training_detail_course_trainspecial);
        lecturerView.setOnClickListener(this);
    }

    /**
     * Read through the application instance, so the title works even when the fragment is not
     * attached.
     */
    @Override
    public CharSequence getTitle() {
        String comments = CtoApplication.getInstance().getString(R.string.course_comments_title);
        return comments;
    }


    /**
     * Sets courseDesc first, which onClick later reads for the teacher id, then fills texts, HTML
     * description, lecturer card and tags.
     */
    public void showCourse(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
        typeIcon.setVisibility(View.VISIBLE);
        periodView.setVisibility(View.VISIBLE);
        lecturerView.setVisibility(View.VISIBLE);

        // Start and end times are parsed as seconds and multiplied by 1000L, a long, so the
        // millisecond value does not overflow int; e.g. 1500000000 becomes 1500000000000. A
        // non-numeric value throws NumberFormatException.
        periodView.setText(String.format(getResources().getString(R.string.training_period_format_text),
                StringUtils.formatDate(Integer.parseInt(this.courseDesc.getStart_time()) * 1000L),
                StringUtils.formatDate(Integer.parseInt(this.courseDesc.getEnd_time()) * 1000L)));
        priceView.setText(String.format(getResources().getString(R.string.course_cur_price_format_text), this.courseDesc.getGold_coin()));

        try {
            // The name is rendered as HTML; if that throws, the raw string is shown instead.
            nameView.setText(Html.fromHtml(this.courseDesc.getName()));
        }catch (Exception e){
            nameView.setText(this.courseDesc.getName());
        }
        // The description field holds HTML and is loaded as inline content.
        webView.loadDataWithBaseURL(null, this.courseDesc.getDesc(), "text/html", "utf-8", null);

        // Assumes getTeacherInfo() is non-null; the lecturer name and description sizes are in
        // sp-based text units as set by the custom view.
        lecturerView.setLecturerDesc(this.courseDesc.getTeacherInfo().getDesc());
        lecturerView.setLecturerNameVisibility(true);
        lecturerView.setLecturerName(this.courseDesc.getTeacherInfo().getName());
        lecturerView.setLecturerNameTextSize(16f);
        lecturerView.setLecturerDescTextSize(12f);
        lecturerView.setLecturerDescColor(R.color.secondary_text);
        lecturerView.loadAvatar(getActivity(),this.courseDesc.getTeacherInfo().getImageUrl());

        addSpecialTags(this.courseDesc.getTrainspecial());
    }

    /**
     * Existing tags are removed first so repeated showCourse calls do not stack them; a null list
     * leaves the current tags in place.
     */
    private void addSpecialTags(List<String> specials) {
        if (specialLayout != null && specials != null){
            specialLayout.removeAllViews();
            for (String special:specials){
                TextView view = new TextView(getContext());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
                // 4dp is converted to pixels so the tag padding looks the same on every screen
                // density.
                int padding = DisplayUtil.dpToPx(getContext(),4f);
                view.setPadding(padding,padding,padding,padding);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(getResources().getColor(R.color.primary_text));
                view.setBackgroundResource(R.drawable.bg_search_hot_item);
                view.setText(special);
                specialLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lecturer_custom_item:
                // The teacher id string is parsed to int, so a non-numeric id throws
                // NumberFormatException.
                IntentUtils.startLecturerDetail((Context) getActivity(),Integer.parseInt(courseDesc.getTeacherInfo().getTeacherId()),true);
                break;
            default:
                break;
        }
    }
}
