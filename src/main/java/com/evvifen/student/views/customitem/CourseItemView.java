/*
 * A reusable course row, built on LinearLayout, that inflates course_custom_item_rl into itself.
 * Its setters fill that layout's child views. All three constructors go through initView. It
 * caches each child once, sets the current-price text size and the old-price strike-through, and
 * reads the check-mode attribute. Most setters follow one rule: show a view with non-empty data
 * and make it GONE otherwise. Callers then choose a row style. Normal rows use setLabels and
 * setPrices. Flash-sale rows use showSeckillMode with setSecState and setSeckillNum.
 * hidePriceAndLabels keeps only the bottom text. Images load asynchronously through Glide.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.cart.NewCart;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;

public class CourseItemView extends LinearLayout {
    private TextView rankView;
    private CheckBox checkBox;
    private ImageView courseImage;
    private ImageView tagImage;
    private TextView title;

    private TextView bottomExtra;
    private TextView seckillState,studentCount;
    private FlexboxLayout saleTagLayout;
    private TextView courseType,courseDeclare;
    private TextView label1,label2,label3;
    private TextView currentPrice, oldPrice;
    private LinearLayout rankLayout;
    /**
     * Corner radius in pixels for the course image's rounded-corner transform; it is read once
     * from the img_radius dimension during initView.
     */
    private int imageRadius;

    public CourseItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    private void setSaleTagVisible(boolean visible) {
        saleTagLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // The layout is inflated with attachToRoot true, so the returned view is this LinearLayout
        // itself. The cast relies on that, and each findViewById below searches the freshly
        // inflated children.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.course_custom_item_rl, this, true);
        checkBox = layout.findViewById(R.id.course_custom_item_cb);
        rankView = layout.findViewById(R.id.course_custom_item_rank);
        rankLayout = layout.findViewById(R.id.ll_course_custom_item_rank);
        courseImage = layout.findViewById(R.id.course_custom_item_iv);
        tagImage = layout.findViewById(R.id.course_custom_item_tag);
        imageRadius = getResources().getDimensionPixelOffset(R.dimen.img_radius);
        title = layout.findViewById(R.id.course_custom_item_title);
        currentPrice = layout.findViewById(R.id.course_custom_item_current_price_tv);
        // The size comes from ViewUtils.getDimenPixelSize, so it is applied with COMPLEX_UNIT_PX
        // and not rescaled as sp.
        currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils
                .getDimenPixelSize(getContext(), R.dimen.main_title_size));
        oldPrice = layout.findViewById(R.id.course_custom_item_old_price_tv);
        // Strike-through is set once on the paint, so any old price shown later is crossed out
        // without further calls.
        oldPrice.getPaint().setStrikeThruText(true);
        label1 = layout.findViewById(R.id.course_item_m_1_tv);
        label2 = layout.findViewById(R.id.course_item_m_2_tv);
        label3 = layout.findViewById(R.id.course_item_m_3_tv);
        studentCount = layout.findViewById(R.id.course_item_m_4_tv);
        bottomExtra = layout.findViewById(R.id.course_custom_item_extra_tv);
        seckillState = layout.findViewById(R.id.course_custom_item_seckill_state);
        saleTagLayout = layout.findViewById(R.id.course_item_sale_tag);
        courseType = layout.findViewById(R.id.course_custom_item_course_type);
        courseDeclare = layout.findViewById(R.id.course_custom_item_course_declare);

        TypedArray a = null;
        try {
            // attrs is null for the one-argument constructor. Index 1 of the CourseItemView
            // styleable is read as a boolean defaulting to false, so the checkbox stays GONE
            // unless that attribute is true. Any exception is only printed, and the TypedArray is
            // recycled in finally either way.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CourseItemView, defStyle, 0);
            setCheckMode(a.getBoolean(1, false));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setBottomExtraText(String text){
        bottomExtra.setText(text);
    }

    public void setCheckMode(boolean isChecked) {
        checkBox.setVisibility(isChecked ? VISIBLE : GONE);
    }

    public void setCourseImageScaleType(ImageView.ScaleType scaleType) {
        courseImage.setScaleType(scaleType);
    }

    public void setCourseImageUrl(@NonNull String url) {
        // 加载图片
        if (!TextUtils.isEmpty(url)) {
            // An empty or null URL does nothing, so a previously loaded image stays. Otherwise
            // Glide loads the image asynchronously into courseImage, rounded by imageRadius.
            Glide.with(getContext()).load(url)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(
                            getContext(), imageRadius
                    ))).into(courseImage);
        }
    }

    public void setCourseStudentCount(String count) {
        // This only sets the text, passing count as the single argument to the
        // student_count_format_2 pattern. Visibility is handled separately by
        // setCourseStudentCountVisibility or setLabels.
        studentCount.setText(String.format(studentCount.getContext().getResources()
                .getString(R.string.student_count_format_2), count));
    }

    public void setCourseStudentCountVisibility(boolean isShow) {
        studentCount.setVisibility(isShow?VISIBLE:GONE);
    }

    public void setCourseTagImageUrl(String url) {
        // A non-empty URL shows the tag icon and loads it with no animation; an empty or null URL
        // hides it.
        if (!TextUtils.isEmpty(url)) {
            tagImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(url).apply(new RequestOptions().dontAnimate()).into(tagImage);
        } else {
            tagImage.setVisibility(GONE);
        }
    }

    public void setCourseTitle(@NonNull String title_) {
        this.title.setText(title_);
    }

    public void setExtraGravity(int gravity) {
        // The cast requires bottomExtra's parent to be a LinearLayout. The gravity is written into
        // the existing params object, not passed back through setLayoutParams.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) bottomExtra.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    public void setPriceColor(@ColorRes int color) {
        // color is a color resource id, resolved through Resources.getColor, not an ARGB value.
        currentPrice.setTextColor(getResources().getColor(color));
    }

    public void setRanking(String rank) {
        // A null or empty rank hides the whole rank area. Ranks "1" to "3" show a medal drawable
        // with no text at a fixed 18x20 dp. Any other string, such as "12", clears the background
        // and shows the text at match_parent width and wrap_content height. Each branch resets
        // background, text and size, so a badge from an earlier call is overwritten.
        if (!TextUtils.isEmpty(rank)) {
            rankLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = rankView.getLayoutParams();
            final int width = ViewUtils.dpToPx(rankView.getContext(), 18.0f);
            final int height = ViewUtils.dpToPx(rankView.getContext(), 20.0f);
            if (TextUtils.equals("1", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank1);
                rankView.setText("");
                layoutParams.width = width;
                layoutParams.height = height;
                rankView.setLayoutParams(layoutParams);
            } else if (TextUtils.equals("2", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank2);
                rankView.setText("");
                layoutParams.width = width;
                layoutParams.height = height;
                rankView.setLayoutParams(layoutParams);
            } else if (TextUtils.equals("3", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank3);
                rankView.setText("");
                layoutParams.width = width;
                layoutParams.height = height;
                rankView.setLayoutParams(layoutParams);
            } else {
                rankView.setBackgroundResource(0);
                rankView.setText(rank);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rankView.setLayoutParams(layoutParams);
            }
        } else {
            rankLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置抢购状态按钮
     * @param secState 状态
     */
    public void setSecState(int secState){
        int red = R.drawable.button_red_stroke_corner_drawable_focus;
        int blue = R.drawable.corner_drawable_blue_0086ff;
        int grey = R.drawable.grey_corner_drawable;
        int bgId = 0;
        int strId = 0;
        // States -1 and 1 both use the grey background, with the empty or ending notice. State 2
        // uses the red rush-to-purchase button, and state 3 the blue waiting notice.
        switch (secState){
            case -1:
                bgId = grey;
                strId = R.string.seckill_empty_notice;
                break;
            case 1:
                bgId = grey;
                strId = R.string.seckill_ending_notice;
                break;
            case 2:
                bgId = red;
                strId = R.string.rush_to_purchase;
                break;
            case 3:
                bgId = blue;
                strId = R.string.seckill_waiting_notice;
                break;
        }
        // Any other state leaves both ids at 0. The background is then cleared, and setText(0)
        // throws a resource-not-found exception, which is caught and printed, so the previous text
        // stays.
        try {
            seckillState.setBackgroundResource(bgId);
            seckillState.setText(strId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeckillNum(String num){
        try {
            // A null or empty count shows as "0". The value goes into surplus_seckill_num_format
            // as a string argument, so "5" fills its placeholder.
            if (TextUtils.isEmpty(num)) num = "0";
            bottomExtra.setText(String.format(getResources().getString(R.string.surplus_seckill_num_format),
                            num));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只显示基本信息，以及抢购状态
     */
    public void showSeckillMode(){
        // Only the label row is hidden here. Title, image and prices are left as they are, while
        // the flash-sale state and bottom text are made visible.
        label1.setVisibility(GONE);
        label2.setVisibility(GONE);
        label3.setVisibility(GONE);
        studentCount.setVisibility(GONE);
        seckillState.setVisibility(VISIBLE);
        bottomExtra.setVisibility(VISIBLE);
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    public void setTypeAndDeclare(String type,String declare){
        // type and declare are independent: each is shown with its text when non-empty and hidden
        // otherwise.
        if(!TextUtils.isEmpty(type)){
            courseType.setVisibility(VISIBLE);
            courseType.setText(type);
        }else {
            courseType.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(declare)){
            courseDeclare.setVisibility(VISIBLE);
            courseDeclare.setText(declare);
        }else {
            courseDeclare.setVisibility(GONE);
        }
    }

    /**
     * @param  isShow 是否显示
     * @param url 标签图片地址
     */
    public void setTagImage(@NonNull boolean isShow, @NonNull String url) {
        // Visibility follows isShow alone. The URL is not checked here, so an empty one is still
        // handed to Glide while the view is visible.
        if(isShow){
            tagImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(url).apply(new RequestOptions().dontAnimate())
                    .into(tagImage);
        }else{
            tagImage.setVisibility(GONE);
        }
    }

    public void setCheckBoxPadding(int left, int top, int right, int bottom) {
        checkBox.setPadding(left, top, right, bottom);
    }

    public void setVipDiscount(Course.VipDiscountInfoEntity info, String[] paddings, String imageWidth) {
        // Building the tags inside saleTagLayout is left entirely to ViewUtils.showCourseTags;
        // paddings and imageWidth pass through as strings.
        ViewUtils.showCourseTags(getContext(), saleTagLayout, info, paddings, imageWidth);
    }

    public void setVipCapsule(NewCart.LecBean.CourseListBean.OriginPriceVipCapsuleBean vipCapsule, String[] paddings) {
        ViewUtils.showPriceTags(getContext(), saleTagLayout, vipCapsule, paddings);
    }

    public void setLabels(String text1,String text2,
                          String text3,String text4){
        // The fourth text goes to the student-count view as given, without the
        // student_count_format_2 formatting that setCourseStudentCount applies.
        setTextOrHide(label1,text1);
        setTextOrHide(label2,text2);
        setTextOrHide(label3,text3);
        setTextOrHide(studentCount,text4);
    }

    private void setTextOrHide(TextView view, String text){
        // Empty or null text hides the view rather than showing it blank. Non-empty text also
        // makes the view visible again after an earlier hide.
        if(TextUtils.isEmpty(text)){
            view.setVisibility(GONE);
        }else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }

    public void setPrices(String currentPrice,String oldPrice){
        // Either price can be hidden alone. For example, ("99", "") shows only the current price
        // and removes the crossed-out one.
        setTextOrHide(this.currentPrice,currentPrice);
        setTextOrHide(this.oldPrice,oldPrice);
    }

    public void hidePriceAndLabels(){
        // Unlike showSeckillMode, this also hides both prices and does not touch the flash-sale
        // state view; only bottomExtra is forced visible.
        label1.setVisibility(GONE);
        label2.setVisibility(GONE);
        label3.setVisibility(GONE);
        studentCount.setVisibility(GONE);
        currentPrice.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        bottomExtra.setVisibility(VISIBLE);
    }
}
