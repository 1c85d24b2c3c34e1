/*
 * Shows one course in a list. The row has a cover with a corner tag, a title, a teacher, a time,
 * two prices, up to four meta lines, a rank badge, a flash-sale state, promotion tags and an
 * optional checkbox. init inflates the layout into this LinearLayout, caches every child, styles
 * the two price texts and applies only the check-mode attribute from XML. Everything else comes
 * from callers through setters, which mostly set text or switch between VISIBLE and GONE.
 * showDefaultLayout and showSeckillMode switch whole groups of lines at once, so call them before
 * setMetaTexts and setPriceTexts. Called after those setters, they hide lines the setters just
 * showed.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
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
import com.evvifen.student.cart.NewCart;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 课程显示Item
 * 课程封面、课程名称、老师名称、价格、课程信息、排名、促销tag，
 * 可选择模式
 */
public class FavouriteCourseItemView extends LinearLayout {

    //CheckBox
    private CheckBox checkBox;
    //Rank LinearLayout
    private LinearLayout rankLayout;
    //Rank
    private TextView rank;
    //课程封面
    private ImageView courseImage;
    //课程封面角标
    private ImageView courseTagImage;
    //课程名称
    private TextView courseTitle;
    //现价
    private TextView currentPrice;
    //优惠之前
    private TextView oldPrice;
    //1
    private TextView metaOne;
    //2
    private TextView metaTwo;
    //3
    private TextView metaThree;
    //4,课程人数
    private TextView studentCount;
    //秒杀状态
    private TextView seckillState;
    //促销tag布局
    private FlexboxLayout saleTagLayout;
    //课程类型
    private TextView courseType;
    //课程声明
    private TextView courseDeclare;
    //底部文字
    private TextView extraText;

    private TextView time;

    private ImageView tagImage;

    private TextView lectureName;

    /**
     * Corner radius in pixels, read once in init and used by every cover load in
     * setCourseImageUrl.
     */
    private int imageRadius;


    /**
     * When the view is built in code, attrs is null, so check mode takes its false default and the
     * checkbox starts GONE.
     */
    public FavouriteCourseItemView(Context context) {
        super(context);
        init(null, 0);
    }

    private void setSaleTagVisible(boolean visible) {
        saleTagLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private void init(AttributeSet attrs, int defStyle) {
        //初始化布局
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the returned view is this view itself, which is why the cast to
        // LinearLayout holds.
        LinearLayout rl = (LinearLayout) layoutInflater.inflate(R.layout.course_custom_item_rl_favourite, this, true);
        //初始化选择框
        checkBox = rl.findViewById(R.id.course_custom_item_cb);
        rank = rl.findViewById(R.id.course_custom_item_rank);
        rankLayout = rl.findViewById(R.id.ll_course_custom_item_rank);

        courseImage = rl.findViewById(R.id.course_custom_item_iv);
        courseTagImage = rl.findViewById(R.id.course_custom_item_tag);

        imageRadius = getResources().getDimensionPixelOffset(R.dimen.img_radius);

        currentPrice = rl.findViewById(R.id.course_custom_item_current_price_tv);
        // COMPLEX_UNIT_PX makes setTextSize take the value as raw pixels instead of its default
        // unit, sp.
        currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimenPixelSize(getContext(), R.dimen.main_title_size));

        oldPrice = rl.findViewById(R.id.course_custom_item_old_price_tv);
        // Sets the strike-through flag on this TextView's own paint, so the old price is always
        // drawn crossed out.
        oldPrice.getPaint().setStrikeThruText(true);

        metaOne = rl.findViewById(R.id.course_item_m_1_tv);
        metaTwo = rl.findViewById(R.id.course_item_m_2_tv);
        metaThree = rl.findViewById(R.id.course_item_m_3_tv);
        studentCount = rl.findViewById(R.id.course_item_m_4_tv);

        seckillState = rl.findViewById(R.id.course_custom_item_seckill_state);

        saleTagLayout = rl.findViewById(R.id.course_item_sale_tag);

        courseType = rl.findViewById(R.id.course_custom_item_course_type);
        courseDeclare = rl.findViewById(R.id.course_custom_item_course_declare);

        time = rl.findViewById(R.id.tv_time);
        tagImage = rl.findViewById(R.id.iv_right_tag);
        lectureName = rl.findViewById(R.id.tv_lecture_name);

        courseTitle = rl.findViewById(R.id.course_custom_item_title);

        extraText = rl.findViewById(R.id.course_custom_item_extra_tv);
        TypedArray array = null;
        try {
            // Only index 1 is read from this array, and it sets the check mode. Any other values
            // in the array are not applied here.
            array = getContext().obtainStyledAttributes(attrs, R.styleable.CourseItemView, defStyle, 0);
            //这里设置选择模式
            boolean checkMode = array.getBoolean(1, false);
            setCheckMode(checkMode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }


    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setBottomExtraText(String text) {
        extraText.setText(text);
    }

    /**
     * 课程是否选择
     */
    public void setCheckMode(boolean visible) {
        // GONE rather than INVISIBLE, so without check mode the row content takes the checkbox's
        // space.
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置图片ScaleType
     */
    public void setCourseImageScaleType(ImageView.ScaleType scaleType) {
        courseImage.setScaleType(scaleType);
    }

    /**
     * 设置课程封面
     *
     * @param url 图片url
     */
    public void setCourseImageUrl(@NonNull String url) {
        // An empty url cancels any pending load and shows the default image.
        if (!TextUtils.isEmpty(url)) {
            //设置加载图片
            Glide.with(getContext()).load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sv_default)
                            .transform(new RoundedCornersTransformation(getContext(), imageRadius))
                    )
                    .into(courseImage);
        } else {
            Glide.with(getContext()).clear(courseImage);
            courseImage.setImageResource(R.drawable.sv_default);
        }
    }

    //设置已学人数
    public void setCourseStudentCount(String count) {
        // Puts count into the resource format exactly as given. It never changes visibility, so
        // pair it with setCourseStudentCountVisibility or use setMetaTexts.
        studentCount.setText(String.format(studentCount.getContext().getResources().getString(R.string.student_count_format_2), count));
    }

    public void setCourseStudentCountVisibility(boolean visibility) {
        studentCount.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 设置课程封面角标
     *
     * @param url 角标图片url
     */
    public void setCourseTagImageUrl(String url) {
        // An empty url hides the tag. A later non-empty url shows the tag again and loads the
        // image.
        if (!TextUtils.isEmpty(url)) {
            courseTagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(url).apply(new RequestOptions().dontAnimate())
                    .into(courseTagImage);
        } else {
            courseTagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置课程名称
     *
     * @param title 课程名称
     */
    public void setCourseTitle(@NonNull String title) {
        courseTitle.setText(title);
    }

    /**
     * 设置老师名称
     *
     * @param name 老师名称
     */
    public void setName(@NonNull String name) {
        this.lectureName.setText(name);
    }

    /**
     * 设置现价颜色
     *
     * @param colorId 颜色资源ID
     */
    public void setPriceColor(@ColorRes int colorId) {
        // colorId is a color resource id, resolved here, not a color value.
        currentPrice.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置课程排名
     *
     * @param rankS 课程排名
     */
    public void setRanking(String rankS) {
        // An empty or null rank hides the whole rank area. Any other text shows the area, and the
        // branches below pick between a medal drawable and plain text.
        if (!TextUtils.isEmpty(rankS)) {
            rankLayout.setVisibility(VISIBLE);

            ViewGroup.LayoutParams layoutParams = rank.getLayoutParams();
            // The fixed badge size for the three medal drawables, 18 by 20 dp, converted to
            // pixels.
            int width = ViewUtils.dpToPx(rank.getContext(), 18.0F);
            int height = ViewUtils.dpToPx(rank.getContext(), 20.0F);
            // Ranks are compared as text, so "01" falls through to the plain-text branch. Ranks
            // "1" to "3" each show a medal drawable with its text cleared, at the fixed badge
            // size.
            if (TextUtils.equals("1", rankS)) {
                rank.setBackgroundResource(R.drawable.icon_rank1);
                rank.setText("");

                layoutParams.width = width;
                layoutParams.height = height;

                // The params object is changed in place and then handed back through
                // setLayoutParams, so the new size takes effect in the next layout pass.
                rank.setLayoutParams(layoutParams);

            } else if (TextUtils.equals("2", rankS)) {
                rank.setBackgroundResource(R.drawable.icon_rank2);
                rank.setText("");

                layoutParams.width = width;
                layoutParams.height = height;

                rank.setLayoutParams(layoutParams);

            } else if (TextUtils.equals("3", rankS)) {
                rank.setBackgroundResource(R.drawable.icon_rank3);
                rank.setText("");

                layoutParams.width = width;
                layoutParams.height = height;

                rank.setLayoutParams(layoutParams);

            } else {
                // Clearing the background and going back to full width matters when a reused row
                // last showed a medal. For example, "4" shows the digit as plain text with no
                // drawable.
                rank.setBackgroundResource(0);
                rank.setText(rankS);

                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rank.setLayoutParams(layoutParams);
            }
        } else {
            rankLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置抢购秒杀课程状态
     *
     * @param secState 课程状态
     */
    public void setSecState(int secState) {
        // The grey background is the default. Cases 1 and -1 keep it, and only cases 2 and 3
        // replace it.
        int res = 0, resState = R.drawable.grey_corner_drawable;
        switch (secState) {
            case 2: {
                res = R.string.rush_to_purchase;
                resState = R.drawable.button_red_stroke_corner_drawable_focus;
                break;
            }
            case 3: {
                res = R.string.seckill_waiting_notice;
                resState = R.drawable.corner_drawable_blue_0086ff;
                break;
            }
            case 1: {
                res = R.string.seckill_ending_notice;
                break;
            }
            case -1: {
                res = R.string.seckill_empty_notice;
                break;
            }
            // Any other value leaves both ids at 0. The background is removed, and looking up text
            // id 0 throws Resources.NotFoundException, which the catch prints, so the previous
            // text stays.
            default:
                resState = 0;
                break;
        }
        try {
            // Visibility is not changed here. showSeckillMode is what makes this text visible.
            seckillState.setBackgroundResource(resState);
            seckillState.setText(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置固定顶部tag
     *
     * @param url 固定顶部tag url
     */
    public void setTag(@NonNull String url) {
        // The url is loaded as given, with no empty check and no visibility change.
        Glide.with(getContext()).load(url).apply(new RequestOptions().dontAnimate()).into(tagImage);
    }

    /**
     * 设置课程时间
     *
     * @param time 课程时间
     */
    public void setTime(@NonNull String time) {
        this.time.setText(time);
    }

    /**
     * 显示为秒杀课程模式
     * 默认为 m1->m1,m2,m3,m4 Visible
     * 秒杀 -> saleState
     */
    public void showSeckillMode() {
        // Prices are left alone. Only the meta lines are traded for the sale state and the bottom
        // text.
        metaOne.setVisibility(GONE);
        metaTwo.setVisibility(GONE);
        metaThree.setVisibility(GONE);
        studentCount.setVisibility(GONE);
        seckillState.setVisibility(VISIBLE);
        extraText.setVisibility(VISIBLE);
    }

    public FavouriteCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * The XML path: attrs supply the check mode that init reads.
     */
    public FavouriteCourseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 设置课程分类
     *
     * @param type 课程类型
     * @param age  未使用
     */
    public void setCourseType(String type, String age) {
        // An empty or null type hides the label instead of showing a blank one.
        if (!TextUtils.isEmpty(type)) {
            courseType.setVisibility(VISIBLE);
            courseType.setText(type);
        } else {
            courseType.setVisibility(GONE);
        }
    }

    /**
     * 设置课程自定义角标
     *
     * @param visible tag标签是否可见
     * @param tagUrl  tag图片url
     */
    public void setCourseTagVisible(@NonNull boolean visible, @NonNull String tagUrl) {
        // Same visibility rule as setCourseTagImageUrl: showing restores VISIBLE and loads the
        // image.
        if (visible) {
            // Here the flag decides, not the url. With visible true and an empty url, the tag view
            // is still shown and a load is still started.
            courseTagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(tagUrl).apply(new RequestOptions().dontAnimate()).into(courseTagImage);
        } else {
            courseTagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置checkbox边距
     *
     * @param leftPadding    左边距
     * @param topPadding     上边距
     * @param rightPadding   右边距
     * @param bottomPadding 下边距
     */
    public void setCheckBoxPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        checkBox.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * 设置促销tag
     */
    public void setVipDiscountInfo(Course.VipDiscountInfoEntity info, String[] courseTags, String arrow) {
        // Both promotion setters draw into the same saleTagLayout, and ViewUtils decides what goes
        // into it.
        ViewUtils.showCourseTags(getContext(), saleTagLayout, info, courseTags, arrow);
    }

    public void setVipCapsuleInfo(NewCart.LecBean.CourseListBean.OriginPriceVipCapsuleBean capsuleBean, String[] staticTags) {
        ViewUtils.showPriceTags(getContext(), saleTagLayout, capsuleBean, staticTags);
    }

    public void setMetaTexts(String metaOneText, String metaTwoText, String metaThreeText, String metaFourText) {
        // Each line is shown only for non-empty text. studentCount is the fourth line, so this
        // also overrides an earlier setCourseStudentCountVisibility.
        setTextOrHide(metaOne, metaOneText);
        setTextOrHide(metaTwo, metaTwoText);
        setTextOrHide(metaThree, metaThreeText);
        setTextOrHide(studentCount, metaFourText);
    }

    private void setTextOrHide(TextView textView, String text) {
        // Showing a view always sets the new text as well, so stale text left in a hidden view
        // never reappears.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setPriceTexts(String currentPrice, String oldPrice) {
        // The parameters shadow the fields, so this. is needed to reach the views. An empty old
        // price hides the struck-through line.
        setTextOrHide(this.currentPrice, currentPrice);
        setTextOrHide(this.oldPrice, oldPrice);
    }

    /**
     * 设置为默认显示模式，
     * -> 学习人数Hide
     * -> metaTexts Hide
     * -> oldPrice Hide
     * -> currentPrice Hide
     * -> extraText Show
     */
    public void showDefaultLayout() {
        // Unlike showSeckillMode, this leaves the seckill state text alone, so a row switched back
        // from sale mode keeps whatever visibility that text had.
        metaOne.setVisibility(GONE);
        metaTwo.setVisibility(GONE);
        metaThree.setVisibility(GONE);
        studentCount.setVisibility(GONE);
        currentPrice.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        extraText.setVisibility(VISIBLE);
    }
}
