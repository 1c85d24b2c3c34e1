/*
 * Shows one course row with flash-sale state: init inflates a fixed layout into this LinearLayout
 * and caches its children in fields. A list binder then calls the public setters to fill in those
 * children. Each setter shows, hides or fills one child or a small group of children.
 * showSeckillState and hideTagsAndPrices switch whole groups at once. Later setters can re-show a
 * view that one of these hid, so the order of calls decides what is visible. The three
 * constructors each call init, so the fields are set before any setter runs.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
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

/**
 * 自定义课程条目
 */
public class ReCourseSeckillItemView extends LinearLayout {


    /**
     * Hidden unless styleable index 1 is true at inflation or setCheckMode(true) is called.
     */
    private CheckBox checkBox;  //选框
    private TextView rankView;
    private LinearLayout rankLayout;
    private ImageView courseImage;  //课程图片
    private ImageView tagImage;     //课程角标
    private TextView titleView;     //课程标题
    private TextView currentPriceView;  //现价显示View
    private ImageView rightTagImage1; //右侧角标1
    private TextView rightTagView2; //右侧角标2

    private TextView oldPriceView;  //老价格显示view
    private TextView courseTagView1;    //课程标签1
    private TextView courseTagView2;    //课程标签2
    private TextView courseTagView3;    //课程标签3

    private TextView studentCountView;  //学生数 显示view
    private TextView extraTextView;     //额外信息显示

    private LinearLayout progressLayout; // 进度条布局
    private TextView seckillStateView; //秒杀状态

    private FlexboxLayout saleTagLayout;//促销标签
    /**
     * Pixel offset read once in init and handed to RoundedCornersTransformation for every course
     * image load.
     */
    private int imageRadius;
    private TextView courseTypeView;    //课程类型
    private TextView courseDeclareView; //课程申报

    public ReCourseSeckillItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public ReCourseSeckillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ReCourseSeckillItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void setSaleTagVisible(boolean visible) {
        saleTagLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Switches the bottom area to state mode by hiding the three tags and the student count.
     * Prices are left as they are. A later setCourseTags call re-shows any tag with non-empty
     * text.
     */
    public void showSeckillState() {
        courseTagView1.setVisibility(GONE);
        courseTagView2.setVisibility(GONE);
        courseTagView3.setVisibility(GONE);
        studentCountView.setVisibility(GONE);
         seckillStateView.setVisibility(VISIBLE);
        extraTextView.setVisibility(VISIBLE);
    }

    /**
     * The two arguments are handled independently: null or empty hides that view, and anything
     * else shows it with the text.
     */
    public void setCourseTypeAndDeclare(String courseType, String courseDeclare) {
        if (!TextUtils.isEmpty(courseType)) {
            courseTypeView.setVisibility(VISIBLE);
            courseTypeView.setText(courseType);
        } else {
            courseTypeView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(courseDeclare)) {
            courseDeclareView.setVisibility(VISIBLE);
            courseDeclareView.setText(courseDeclare);
        } else {
            courseDeclareView.setVisibility(GONE);
        }
    }

    /**
     * 设置课程角标 false隐藏，true显示
     * @param isShowTag
     */
    public void setCourseTagImage(@NonNull boolean isShowTag,@NonNull String url) {
        // With isShowTag false the url is not loaded. The view is only hidden; its drawable is not
        // cleared here.
        if (isShowTag) {
            tagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(url)
                    .apply(new RequestOptions().dontAnimate())
                    .into(tagImage);
        } else {
            tagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置checkbox 内间距padding
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     */
    public void setCheckBoxPadding(int left, int top, int right, int bottom) {
        checkBox.setPadding(left, top, right, bottom);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * 设置vip 折扣
     *
     */
    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipEntity, String[] data, String gradientColors) {
        // The sale tags are built by ViewUtils.showCourseTags into saleTagLayout, which serves as
        // the container.
        ViewUtils.showCourseTags(getContext(), saleTagLayout, vipEntity, data, gradientColors);
    }

    /**
     * 设置课程标签
     *
     * @param tagOne   标签1
     * @param tagTwo   标签2
     * @param tagThree 标签3
     */
    public void setCourseTags(String tagOne, String tagTwo, String tagThree, String studentCount) {
        // Each value goes through setTextOrHide, so a null or empty tag or count hides its view
        // instead of showing blank text.
        setTextOrHide(courseTagView1, tagOne);
        setTextOrHide(courseTagView2, tagTwo);
        setTextOrHide(courseTagView3, tagThree);
        setTextOrHide(studentCountView, studentCount);
    }

    public void setBottomExtraText(String text) {
        extraTextView.setText(text);
    }

    /**
     * 设置 排行榜或者历史学习记录显示
     *
     * @param rank
     */
    public void setRanking(String rank) {
        // Ranks "1", "2" and "3" are drawn as medal drawables at a fixed size. Any other non-empty
        // string is shown as plain text.
        if (!TextUtils.isEmpty(rank)) {
            rankLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = rankView.getLayoutParams();

            // Medal size in dp, converted to pixels for this view's display density just below.
            float rankViewWidth = 18.0F;
            float rankViewHeight = 20.0F;

            int widthPx = ViewUtils.dpToPx(rankView.getContext(), rankViewWidth);
            int heightPx = ViewUtils.dpToPx(rankView.getContext(), rankViewHeight);
            //第一名
            if (TextUtils.equals("1", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank1);
                // Text is cleared so nothing is drawn over the medal background.
                rankView.setText("");
                params.width = widthPx;
                params.height = heightPx;
                rankView.setLayoutParams(params);
            } else if (TextUtils.equals("2", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank2);
                rankView.setText("");
                params.width = widthPx;
                params.height = heightPx;
                rankView.setLayoutParams(params);
            } else if (TextUtils.equals("3", rank)) {
                rankView.setBackgroundResource(R.drawable.icon_rank3);
                rankView.setText("");
                params.width = widthPx;
                params.height = heightPx;
                rankView.setLayoutParams(params);
            } else {
                // Background 0 removes a medal left from an earlier bind, and the size goes back
                // to MATCH_PARENT by WRAP_CONTENT. Example: a row bound with "2" and then "15"
                // shows "15" as text with no icon.
                rankView.setBackgroundResource(0);
                rankView.setText(rank);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rankView.setLayoutParams(params);
            }
        } else {
            // An empty rank hides only the outer layout; rankView keeps whatever background and
            // size it had last.
            rankLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧角标的显示：tagNo 为 "2" 时显示角标1和进度条，
     * 否则显示角标2并隐藏进度条
     *
     * @param tagNo tagNo
     */
    public void setRightTag(String tagNo) {
        try {
            // "2".equals(tagNo) is false for null, so a null tagNo takes the else branch.
            if ("2".equals(tagNo)) {
                rightTagImage1.setVisibility(View.VISIBLE);
                rightTagView2.setVisibility(GONE);

                progressLayout.setVisibility(View.VISIBLE);
            } else {
                rightTagImage1.setVisibility(GONE);
                rightTagView2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the progress area's space, so the row keeps the
                // same height in both branches.
                progressLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCourseTitle(@NonNull String title) {
        titleView.setText(title);
    }

    public void setCourseImageUrl(@NonNull String imageUrl) {
        // An empty URL skips loading, so courseImage keeps its previous image.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(
                            getContext(), imageRadius)))
                    .into(courseImage);
        }
    }

    public void setCourseStudentCount(String studentCount) {
        // Fills the student_count_format_2 resource with studentCount. Visibility is not changed
        // here; use setCourseStudentCountVisibility for that.
        studentCountView.setText(String.format(
                studentCountView.getContext().getResources().getString(R.string.student_count_format_2), studentCount));
    }

    public void setCourseStudentCountVisibility(boolean visibility) {
        studentCountView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setCheckMode(boolean checkMode) {
        checkBox.setVisibility(checkMode ? VISIBLE : GONE);
    }

    public void setPriceColor(@ColorRes int colorId) {
        // Resolves the colour resource id to a colour value from this view's resources.
        currentPriceView.setTextColor(getResources().getColor(colorId));
    }

    public void setPrices(String currentPrice, String oldPrice) {
        // 设置现价
        setSizedText(currentPriceView, currentPrice);
        // 置老价格
        setTextOrHide(oldPriceView, oldPrice);
    }

    public void setCourseTagImageUrl(String tagUrl) {
        // 设置课程角标
        if (!TextUtils.isEmpty(tagUrl)) {
            tagImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(tagUrl)
                    .apply(new RequestOptions().dontAnimate())
                    .into(tagImage);
        } else {
            tagImage.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the extra text visible in the bottom area. Unlike showSeckillState, it hides
     * both prices and does not touch seckillStateView.
     */
    public void hideTagsAndPrices() {
        courseTagView1.setVisibility(GONE);
        courseTagView2.setVisibility(GONE);
        courseTagView3.setVisibility(GONE);
        studentCountView.setVisibility(GONE);
        currentPriceView.setVisibility(GONE);
        oldPriceView.setVisibility(GONE);
        extraTextView.setVisibility(View.VISIBLE);
    }

    public void setCourseImageScaleType(ImageView.ScaleType scaleType) {
        courseImage.setScaleType(scaleType);
    }

    public void setExtraGravity(int gravity) {
        // The cast assumes extraTextView sits in a LinearLayout. The params object is changed in
        // place without setLayoutParams, so the gravity is applied the next time the parent lays
        // out.
        LayoutParams params = (LayoutParams) extraTextView.getLayoutParams();
        params.gravity = gravity;
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the root, which is this view, so each lookup
        // below searches this view's own children.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.course_seckill_item_rl_re, this, true);

        checkBox = layout.findViewById(R.id.course_custom_item_cb);
        rankView = layout.findViewById(R.id.course_custom_item_rank);
        rankLayout = layout.findViewById(R.id.ll_course_custom_item_rank);
        courseImage = layout.findViewById(R.id.course_custom_item_iv);
        tagImage = layout.findViewById(R.id.course_custom_item_tag);
        imageRadius = getResources().getDimensionPixelOffset(R.dimen.img_radius);
        titleView = layout.findViewById(R.id.course_custom_item_title);
        currentPriceView = layout.findViewById(R.id.course_custom_item_current_price_tv);

        rightTagImage1 = layout.findViewById(R.id.iv_right_tag1);
        rightTagView2 = layout.findViewById(R.id.tv_right_tag2);

        oldPriceView = layout.findViewById(R.id.course_custom_item_old_price_tv);
        //老价格名称底部默认加入删除线
        oldPriceView.getPaint().setStrikeThruText(true);
        courseTagView1 = layout.findViewById(R.id.course_item_m_1_tv);
        courseTagView2 = layout.findViewById(R.id.course_item_m_2_tv);
        courseTagView3 = layout.findViewById(R.id.course_item_m_3_tv);
        studentCountView = layout.findViewById(R.id.course_item_m_4_tv);
        extraTextView = layout.findViewById(R.id.course_custom_item_extra_tv);
        progressLayout = layout.findViewById(R.id.ll_progress);
        seckillStateView = layout.findViewById(R.id.course_custom_item_seckill_state);
        saleTagLayout = layout.findViewById(R.id.course_item_sale_tag);

        courseTypeView = layout.findViewById(R.id.course_custom_item_course_type);
        courseDeclareView = layout.findViewById(R.id.course_custom_item_course_declare);

        TypedArray typedArray = null;
        try {
            // attrs is null when the one-argument constructor is used, and the default false then
            // applies. Index 1 of CourseItemView is read as check mode. An exception is printed
            // and leaves the layout's own checkbox visibility. The finally block recycles the
            // array in both cases.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CourseItemView, defStyle, 0);
            setCheckMode(typedArray.getBoolean(1, false));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Null or empty text hides the view. Otherwise the view is made visible before its text is
     * set, because an earlier bind may have hidden it.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * 设置带大小的文字
     *
     * @param view     文字view
     * @param rawPrice 带￥的原文字
     */
    private void setSizedText(TextView view, String rawPrice) {
        try {
            if (TextUtils.isEmpty(rawPrice)) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(rawPrice);
                // Base size of 17 scaled pixels for the whole price string.
                view.setTextSize(17);
                SpannableStringBuilder ssb2 = new SpannableStringBuilder(rawPrice);
                // The span covers only index 0 to 1, the currency sign. Example: "￥99" draws "￥"
                // at 10dp and "99" at 17sp. The true flag makes 10 a dip value.
                ssb2.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置字体大小 true表示前面的字体大小单位为dip
                view.setText(ssb2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * secState -1 已抢空 1 已结束 2 立即抢购 3 未开始，其他值不设置背景和文字
     *
     * @param secState
     */
    public void setSecState(int secState) {
        // Both ids stay 0 for any state code outside -1, 1, 2 and 3. extraResId holds the string
        // and textResId holds the drawable.
        int extraResId = 0;
        int textResId = 0;
        switch (secState) {
            case -1:
                extraResId = R.string.seckill_empty_notice;
                textResId = R.drawable.grey_corner_drawable;
                break;
            case 1:
                extraResId = R.string.seckill_ending_notice;
                textResId = R.drawable.grey_corner_drawable;
                break;
            case 2:
                extraResId = R.string.rush_to_purchase;
                textResId = R.drawable.button_red_stroke_corner_drawable_focus;
                break;
            case 3:
                extraResId = R.string.seckill_waiting_notice;
                textResId = R.drawable.corner_drawable_blue_0086ff;
                break;
            default:

                break;
        }

        try {
            // For an unknown state, background 0 clears the background. setText(0) then throws a
            // resource-not-found exception, which is caught and printed, so the previous text
            // stays.
            seckillStateView.setBackgroundResource(textResId);
            seckillStateView.setText(extraResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示已抢个数
     *
     * @param seckillNumber 秒杀个数
     */
    public void setSeckillNum(int seckillNumber) {
        try {
            // Puts the count into the pattern. Example: 12 gives "已抢12个". The text replaces
            // anything set by setBottomExtraText.
            extraTextView.setText(String.format("已抢%1$s个", seckillNumber));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
