/*
 * Compound row view that inflates a fixed layout into itself, caches each child view once, and
 * lets the caller fill in course data through setters: Glide-loaded images, title, tags, prices,
 * rank badge, flash-sale state and count, type and declare labels, and discount tags. Every setter
 * works on the cached fields, so initView must have run first; all three constructors call it.
 * Visibility is the main shared state. Several setters hide a child when their input is empty, and
 * the two hide methods switch whole groups off in one call while keeping the bottom extra text
 * visible.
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
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;

public class CourseSeckillItemView extends LinearLayout {

    private int imageRadius;
    private CheckBox checkBox;
    private LinearLayout rankLayout;
    private TextView rankTv;
    private ImageView courseImage;
    private ImageView courseTagImage;
    private TextView titleTv;
    private TextView tag1Tv;
    private TextView tag2Tv;
    private TextView tag3Tv;
    private TextView studentCountTv;
    private TextView currentPriceTv;
    private TextView oldPriceTv;
    private TextView extraTv;
    private FlexboxLayout saleTagLayout;
    private TextView seckillStateTv;
    private TextView courseTypeTv;
    private TextView courseDeclareTv;

    /**
     * Code-created instance: with no attributes, the styled-attribute lookup in initView falls
     * back to its default of false, so the check box starts hidden.
     */
    public CourseSeckillItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public CourseSeckillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CourseSeckillItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void setSaleTagVisible(boolean visible) {
        saleTagLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Inflates the layout with this view as parent and attaches it, so the returned root is cast
     * to LinearLayout and each child is looked up once and kept in a field. Price text size and
     * strike-through are applied here once, not on every bind.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.course_seckill_item_rl, this, true);
        checkBox = (CheckBox) view.findViewById(R.id.course_custom_item_cb);
        rankTv = (TextView) view.findViewById(R.id.course_custom_item_rank);
        rankLayout = (LinearLayout) view.findViewById(R.id.ll_course_custom_item_rank);
        courseImage = (ImageView) view.findViewById(R.id.course_custom_item_iv);
        courseTagImage = (ImageView) view.findViewById(R.id.course_custom_item_tag);
        imageRadius = getResources().getDimensionPixelOffset(R.dimen.img_radius);
        titleTv = (TextView) view.findViewById(R.id.course_custom_item_title);
        currentPriceTv = (TextView) view.findViewById(R.id.course_custom_item_current_price_tv);
        // The unit is COMPLEX_UNIT_PX, so the value from the dimension helper is used as a pixel
        // count with no further scaling.
        currentPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimenPixelSize(getContext(), R.dimen.main_title_size));
        oldPriceTv = (TextView) view.findViewById(R.id.course_custom_item_old_price_tv);
        // The strike-through paint flag stays set for the life of the view, so every later price
        // text keeps the line.
        oldPriceTv.getPaint().setStrikeThruText(true);
        tag1Tv = (TextView) view.findViewById(R.id.course_item_m_1_tv);
        tag2Tv = (TextView) view.findViewById(R.id.course_item_m_2_tv);
        tag3Tv = (TextView) view.findViewById(R.id.course_item_m_3_tv);
        studentCountTv = (TextView) view.findViewById(R.id.course_item_m_4_tv);
        extraTv = (TextView) view.findViewById(R.id.course_custom_item_extra_tv);
        seckillStateTv = (TextView) view.findViewById(R.id.course_custom_item_seckill_state);
        saleTagLayout = (FlexboxLayout) view.findViewById(R.id.course_item_sale_tag);

        courseTypeTv = (TextView) view.findViewById(R.id.course_custom_item_course_type);
        courseDeclareTv = (TextView) view.findViewById(R.id.course_custom_item_course_declare);

        // A failure while reading attributes is only logged, leaving the check box as inflated;
        // the finally block recycles the TypedArray whether or not reading succeeded.
        TypedArray a = null;
        try {
            a = getContext().
                    obtainStyledAttributes(attrs, R.styleable.CourseItemView, defStyle, 0);

            // attribute index 1: whether the check box is shown
            setCheckMode(a.getBoolean(1, false));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (a != null) a.recycle();
        }

    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setBottomExtraText(String text) {
        extraTv.setText(text);
    }

    public void setCheckMode(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCourseImageScaleType(ImageView.ScaleType type) {
        courseImage.setScaleType(type);
    }

    /**
     * An empty or null URL does nothing, so the image shown before stays. A non-empty URL is
     * loaded asynchronously with corners rounded by imageRadius.
     */
    public void setCourseImageUrl(@NonNull String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl))
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(getContext(), imageRadius)))
                    .into(courseImage);
    }

    public void setCourseStudentCount(String string) {
        studentCountTv.setText(String.format(studentCountTv.getContext().getResources().getString(R.string.student_count_format_2), string));
    }

    public void setCourseStudentCountVisibility(boolean visible) {
        studentCountTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The tag image is shown and loaded only for a non-empty URL; otherwise it is hidden.
     * dontAnimate turns off Glide's transition, so the badge appears at once.
     */
    public void setCourseTagImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            courseTagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(url)
                    .apply(new RequestOptions().dontAnimate())
                    .into(courseTagImage);
        } else {
            courseTagImage.setVisibility(View.GONE);
        }
    }

    public void setCourseTitle(@NonNull String title) {
        titleTv.setText(title);
    }

    public void setExtraGravity(int gravity) {
        // Casts to LinearLayout.LayoutParams, so extraTv's parent must be a LinearLayout; the
        // gravity is written into the existing params object.
        LayoutParams lp = (LayoutParams) extraTv.getLayoutParams();
        lp.gravity = gravity;
    }

    public void setPriceColor(@ColorRes int color) {
        // Takes a color resource id, not a color value, and resolves it through
        // Resources.getColor.
        currentPriceTv.setTextColor(getResources().getColor(color));
    }

    /**
     * An empty or null rank hides the whole rank block. "1", "2" and "3" become icon backgrounds
     * with no text at a fixed 18 by 20 dp size. Any other string, such as "12", clears the
     * background and is shown as text at MATCH_PARENT width and WRAP_CONTENT height. Size is reset
     * in every branch because the same view can switch between icon and text.
     */
    public void setRanking(String rankString) {

        if (!TextUtils.isEmpty(rankString)) {
            rankLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = rankTv.getLayoutParams();
            int imageIconWidth = ViewUtils.dpToPx(rankTv.getContext(), 18f);
            int imageIconHeight = ViewUtils.dpToPx(rankTv.getContext(), 20f);
            if (TextUtils.equals("1", rankString)) {
                rankTv.setBackgroundResource(R.drawable.icon_rank1);
                rankTv.setText("");
                lp.width = imageIconWidth;
                lp.height = imageIconHeight;
                rankTv.setLayoutParams(lp);
            } else if (TextUtils.equals("2", rankString)) {
                rankTv.setBackgroundResource(R.drawable.icon_rank2);
                rankTv.setText("");
                lp.width = imageIconWidth;
                lp.height = imageIconHeight;
                rankTv.setLayoutParams(lp);
            } else if (TextUtils.equals("3", rankString)) {
                rankTv.setBackgroundResource(R.drawable.icon_rank3);
                rankTv.setText("");
                lp.width = imageIconWidth;
                lp.height = imageIconHeight;
                rankTv.setLayoutParams(lp);
            } else {
                rankTv.setBackgroundResource(0);
                rankTv.setText(rankString);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rankTv.setLayoutParams(lp);
            }

        } else {
            rankLayout.setVisibility(GONE);
        }

    }

    /**
     * Maps a state code to a label and background. -1 and 1 use the grey drawable with the empty
     * and ending notices, 2 uses the red-stroke drawable with the purchase label, and 3 uses the
     * blue drawable with the waiting notice. Any other value leaves both ids at 0; exceptions from
     * applying them are caught and logged.
     */
    public void setSecState(int secState) {
        int bkId = 0;
        int desRes = 0;
        switch (secState) {
            case -1:
                desRes = R.string.seckill_empty_notice;
                bkId = R.drawable.grey_corner_drawable;
                break;
            case 1:
                desRes = R.string.seckill_ending_notice;
                bkId = R.drawable.grey_corner_drawable;
                break;
            case 2:
                desRes = R.string.rush_to_purchase;
                bkId = R.drawable.button_red_stroke_corner_drawable_focus;
                break;
            case 3:
                desRes = R.string.seckill_waiting_notice;
                bkId = R.drawable.corner_drawable_blue_0086ff;
                break;
        }
        try {
            seckillStateTv.setBackgroundResource(bkId);
            seckillStateTv.setText(desRes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setSeckillNum(int seckillNum) {
        try {
            // Zero makes the text INVISIBLE rather than GONE, so it keeps its space and
            // neighbouring views do not shift. Any other value, such as 15, is shown as the number
            // followed by the fixed suffix.
            if (seckillNum == 0) {
                extraTv.setVisibility(INVISIBLE);
            } else {
                extraTv.setText(seckillNum + "人已抢");
                extraTv.setVisibility(VISIBLE);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Hides the three tags and the student count, and forces the flash-sale state label and extra
     * text visible; prices are left as they are.
     */
    public void hideTagsAndPrices() {
        tag1Tv.setVisibility(GONE);
        tag2Tv.setVisibility(GONE);
        tag3Tv.setVisibility(GONE);
        studentCountTv.setVisibility(GONE);
        seckillStateTv.setVisibility(View.VISIBLE);
        extraTv.setVisibility(VISIBLE);
    }

    public void setCourseTypeAndDeclare(String typeStr, String declareStr) {
        if (!TextUtils.isEmpty(typeStr)) {
            courseTypeTv.setVisibility(View.VISIBLE);
            courseTypeTv.setText(typeStr);
        } else {
            courseTypeTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(declareStr)) {
            courseDeclareTv.setVisibility(View.VISIBLE);
            courseDeclareTv.setText(declareStr);
        } else {
            courseDeclareTv.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setCourseTagImageUrl, visibility comes from the flag alone, so the image is shown and
     * Glide is asked to load the URL as given even when it is empty.
     */
    public void setCourseTagImage(@NonNull boolean visible, @NonNull String imageUrl) {
        if (visible) {
            courseTagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().dontAnimate())
                    .into(courseTagImage);
        } else {
            courseTagImage.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxPadding(int left, int top, int right, int bottom) {
        checkBox.setPadding(left, top, right, bottom);
    }

    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo, String[] isShow, String vipImg) {
        ViewUtils.showCourseTags(
                getContext(),
                saleTagLayout,
                vipDiscountInfo,
                isShow,
                vipImg);
    }

    public void setTagTexts(String text1, String text2, String text3, String text4) {
        // The fourth value goes into the student-count view, replacing any text set by
        // setCourseStudentCount.
        setTextOrHide(tag1Tv, text1);
        setTextOrHide(tag2Tv, text2);
        setTextOrHide(tag3Tv, text3);
        setTextOrHide(studentCountTv, text4);
    }

    /**
     * Shared rule for tags and prices: empty or null means GONE, otherwise VISIBLE with the text,
     * so a later bind restores visibility after either hide method.
     */
    private void setTextOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(text);
        }
    }

    public void setPriceTexts(String currentPriceStr, String oldPriceStr) {
        setTextOrHide(currentPriceTv, currentPriceStr);
        setTextOrHide(oldPriceTv, oldPriceStr);
    }

    /**
     * Unlike hideTagsAndPrices, this also hides both prices and leaves the flash-sale state label
     * untouched; the extra text is still forced visible.
     */
    public void hidePricesAndTags() {
        tag1Tv.setVisibility(GONE);
        tag2Tv.setVisibility(GONE);
        tag3Tv.setVisibility(GONE);
        studentCountTv.setVisibility(GONE);

        currentPriceTv.setVisibility(GONE);
        oldPriceTv.setVisibility(GONE);
        extraTv.setVisibility(VISIBLE);
    }
}
