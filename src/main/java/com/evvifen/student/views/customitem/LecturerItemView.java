/*
 * Shows one lecturer as a row: avatar, name, description, level badge, rate, vote label, student
 * and course counts, an arrow and a bottom section. Every constructor goes through initView.
 * initView inflates the row layout into this RelativeLayout, caches each child view in a field,
 * and applies the optional XML attributes for name, description and level. After that, callers
 * fill the row through the public setters, and each setter writes one child view. The level can be
 * set by integer code through setLecturerLevel or by localized level name through setHonor, and
 * both can write to the levelIv badge.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircleImageView;

public class LecturerItemView extends RelativeLayout {

    private CircleImageView avatar;
    private ImageView levelIv;
    private ImageView levelIv2;
    private TextView name;
    private TextView description;
    private TextView rate;
    private TextView vote;
    private View arrow;
    private View bottom;
    private TextView studentCount;
    private TextView courseCount;

    /**
     * Level codes accepted by setLecturerLevel, including through the integer XML attribute; any
     * other value falls back to the certificated badge.
     */
    public final static int levelCertificated = 1;
    public final static int levelIntermediate = 2;
    public final static int levelAdvanced = 3;
    public final static int levelSuperfine = 4;
    public final static int levelGold= 5;

    public LecturerItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public LecturerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LecturerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr){
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly added children; they must run before any setter, since every setter
        // dereferences these fields.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lecturer_custom_item_rl, this,true);
        avatar = view.findViewById(R.id.lecturer_custom_item_iv);
        levelIv = view.findViewById(R.id.lecturer_custom_item_level_iv);
        levelIv2 = view.findViewById(R.id.lecturer_custom_item_level_2_iv);
        name = view.findViewById(R.id.lecturer_custom_item_name);
        description = view.findViewById(R.id.lecturer_custom_item_description);
        rate = view.findViewById(R.id.lecturer_custom_item_rate);
        arrow = view.findViewById(R.id.lecturer_custom_item_arrow);
        vote = view.findViewById(R.id.tv_lecture_vote);
        bottom = view.findViewById(R.id.lecturer_custom_item_bottom);
        studentCount = view.findViewById(R.id.lecturer_custom_item_student_count);
        courseCount = view.findViewById(R.id.lecturer_custom_item_course_count);
        // 获取View的属性
        TypedArray typedArray = null;
        try{
            // Entries are read by position in the LecturerItemView styleable: index 4 and index 1
            // as strings, and index 2 as an integer that defaults to 1, which is
            // levelCertificated.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LecturerItemView,defStyleAttr,0);
            String mNickName = typedArray.getString(4);
            String mStyle = typedArray.getString(1);
            int mPaypal = typedArray.getInteger(2,1);
            // Name and description are only overwritten when the attribute yields a value;
            // otherwise the text from the layout stays.
            if(mNickName != null){
                setLecturerName(mNickName);
            }
            if(mStyle != null){
                setLecturerDesc(mStyle);
            }
                // The level is applied even without the attribute, so such a row shows the
                // certificated badge.
                setLecturerLevel(mPaypal);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    // 箭头
    public void setArrowVisibility(boolean arrowVisiblity){
        // GONE rather than INVISIBLE, so a hidden arrow gives up its space in the RelativeLayout.
        if(arrowVisiblity){
            arrow.setVisibility(View.VISIBLE);
        }else{
            arrow.setVisibility(View.GONE);
        }
    }

    public void setBottomViewShow(boolean show) {
        // Also uses GONE, so a hidden bottom section takes no space.
        bottom.setVisibility(show ? VISIBLE : GONE);
    }

    // 设置课程数量
    public void setCourseCount(String courseCount){
        // 为空时显示 0
        if(TextUtils.isEmpty(courseCount)){
            courseCount = "0";
        }
        // The count is passed as a string into the format resource, so callers supply it already
        // formatted; no numeric parsing happens here.
        this.courseCount.setText(String.format(
                getResources().getString(R.string.lecturer_item_course_count_format),
                courseCount));
    }

    /**
     * 设置讲师描述
     * @param description 描述
     */
    public void setLecturerDesc(@NonNull String description){
        try {
            // Text is first converted by ViewUtils.toHalfWidth; if that throws, the unconverted
            // description is shown instead.
            this.description.setText(ViewUtils.toHalfWidth(description));
        } catch (Exception error) {
            this.description.setText(description);
        }
    }

    /**
     * 设置讲师描述的字体大小
     */
    public void setLecturerDescTextSize(float sp){
        // The value is applied in raw pixels (COMPLEX_UNIT_PX) with no sp scaling, so callers pass
        // a pixel size, e.g. one read with getDimension.
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

    /**
     * 设置讲师描述的字体颜色
     */
    public void setLecturerDescColor(@ColorRes int color){
        // color is a resource id resolved through the context's resources; an id that does not
        // exist makes getColor throw Resources.NotFoundException.
        description.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置讲师头像
     * @param imageRes 图片资源
     */
    public void setLecturerIv(@DrawableRes int imageRes){
        avatar.setImageResource(imageRes);
    }

    /**
     * 设置讲师的级别图标
     * @param typeArgument 讲师等级
     */
    public void setLecturerLevel(int typeArgument){
        // Maps a level code to its round badge and writes it into levelIv only; the visibility of
        // both badge views is left as it was. E.g. 3 shows the advanced badge, while 0 or 7 show
        // the certificated one.
        switch (typeArgument) {
            case levelCertificated:
                levelIv.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
                break;
            case levelIntermediate:
                levelIv.setImageResource(R.drawable.ic_intermediate_lecturer_15dp);
                break;
            case levelAdvanced:
                levelIv.setImageResource(R.drawable.ic_advanced_lecturer_15dp);
                break;
            case levelSuperfine:
                levelIv.setImageResource(R.drawable.ic_superfine_lecturer_15dp);
                break;
            case levelGold:
                levelIv.setImageResource(R.drawable.ic_gold_lecturer_15dp);
                break;
            default:
                levelIv.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
        }
    }

    public void setVoteText(CharSequence text, String rate) {
        try {
            // rate only decides visibility: null or empty hides the vote label, otherwise text is
            // shown as given and rate's value itself is not displayed.
            if (TextUtils.isEmpty(rate)) {
                vote.setVisibility(View.GONE);
            } else {
                vote.setVisibility(View.VISIBLE);
                vote.setText(text);
            }
        } catch (Exception error) {
        }
    }

    // 设置讲师名字
    public void setLecturerName(@NonNull String name){
        try {
            // Sets the name as given; an exception from setText is caught and the row keeps its
            // previous name.
            this.name.setText(name);
        }catch (Exception e){
        }
    }

    public void setLecturerNameVisibility(boolean visibility){
        name.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLecturerRate(String rate){
        // null hides the rate label; any other value, even an empty one, is shown with a percent
        // sign appended before formatting, e.g. "95" becomes "95%" inside the rate text resource.
        if(rate != null){
            this.rate.setVisibility(View.VISIBLE);
            this.rate.setText(String.format(getContext().getString(R.string.lecturer_header_rate_text_str), rate + "%"));
        }else{
            this.rate.setVisibility(View.GONE);
        }
    }

    public void setLecturerNameTextSize(float sp){
        // Like setLecturerDescTextSize, this applies the value as raw pixels.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

    /**
     * 设置学生数量
     * @param studentCount 学生数量
     */
    public void setStudentCount(String studentCount){
        // 为空时显示 0
        if(TextUtils.isEmpty(studentCount)){
            studentCount = "0";
        }
        // Same rule as setCourseCount: null or empty becomes "0" before it goes into the student
        // count format resource.
        this.studentCount.setText(String.format(
                getResources().getString(R.string.lecturer_item_student_count_format),studentCount));
    }

    /**
     * 设置讲师级别的图标
     */
    public void setHonor(@NonNull String typeArgument ,boolean showIv){
        // showIv chooses the badge view: true uses the square variant in levelIv2, false the round
        // variant in levelIv. The other one becomes INVISIBLE, not GONE, so it keeps its place and
        // the row layout does not shift.
        if (showIv){
            levelIv2.setVisibility(VISIBLE);
            levelIv.setVisibility(INVISIBLE);
        }else {
            levelIv2.setVisibility(INVISIBLE);
            levelIv.setVisibility(VISIBLE);
        }
        Resources resources = getContext().getResources();
        // Level names are compared with string resources, so typeArgument must equal the text for
        // the current locale; e.g. the advanced level text with showIv false picks the round
        // advanced badge.
        String certificated = resources.getString(R.string.lecturer_level_certificated);
        String intermediate = resources.getString(R.string.lecturer_level_intermediate);
        String advanced = resources.getString(R.string.lecturer_level_advanced);
        String superfine = resources.getString(R.string.lecturer_level_superfine);
        String gold = resources.getString(R.string.lecturer_level_gold);

        int resId = R.drawable.ic_certificated_lecturer_square_15dp;
        if (certificated.equals(typeArgument)){
            resId = showIv? R.drawable.ic_certificated_lecturer_square_15dp : R.drawable.ic_certificated_lecturer_15dp;
        }else if (intermediate.equals(typeArgument)){
            resId = showIv? R.drawable.ic_intermediate_lecturer_square_15dp : R.drawable.ic_intermediate_lecturer_15dp;
        }else if (advanced.equals(typeArgument)){
            resId = showIv? R.drawable.ic_advanced_lecturer_square_15dp : R.drawable.ic_advanced_lecturer_15dp;
        }else if (superfine.equals(typeArgument)){
            resId = showIv? R.drawable.ic_superfine_lecturer_square_15dp : R.drawable.ic_superfine_lecturer_15dp;
        }else if (gold.equals(typeArgument)){
            resId = showIv ? R.drawable.ic_gold_lecturer_square_15dp : R.drawable.ic_gold_lecturer_15dp;
        }else {
            resId = showIv? R.drawable.ic_certificated_lecturer_square_15dp : R.drawable.ic_certificated_lecturer_15dp;;
        }

        // Only the visible badge view receives the new image; the hidden one keeps its old
        // drawable.
        if (showIv) {
            levelIv2.setImageResource(resId);
        }else {
            levelIv.setImageResource(resId);
        }

    }

    /**
     * 加载头像图片
     *
     * @param url 头像地址
     */
    public void loadAvatar(@NonNull Context context, @NonNull String url) {
        try {
            // An empty url skips loading, so the avatar keeps its current image; otherwise Glide
            // decodes at 120 by 120 pixels, shows the default head while loading and crops the
            // result to a circle.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .override(120, 120)
                                .placeholder(R.drawable.icon_default_head)
                                .circleCrop())
                        .into(this.avatar);
            }
        } catch (Exception error) {
            // Exceptions here, e.g. from Glide.with on a destroyed Activity, are only printed.
            error.printStackTrace();
        }
    }
}
