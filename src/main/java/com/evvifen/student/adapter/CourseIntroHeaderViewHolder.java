/*
 * Binds one CourseDesc into the header row of a course detail list: title, period, price block,
 * teacher name, score, expandable description, student count, lecturer card, mobile VIP notice,
 * teaching aims and target audience. bind fills every part in a fixed order, and the price block
 * is settled by showPrice together with setFreeState, which also builds the purchase-privilege
 * chips on the first paid bind. The course stored by bind is read later by showPrivileges and
 * onClick, so bind must run before either of them. The chips are inflated at most once per holder
 * instance, guarded by privilegesLoaded.
 */
package com.evvifen.student.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.beans.TeacherInfo;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.text.ExpandableTextView;
import com.evvifen.student.views.LecturerCustomItemView;
import com.google.android.flexbox.FlexboxLayout;

public class CourseIntroHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Package-private handle on the TextView inside the expandable description view; the holder
     * itself never writes to it.
     */
    final TextView descText;
    private final TextView headerText;
    private final TextView currentPriceText;
    private final TextView rebateText;
    private final TextView oldPriceText;
    private final TextView authorText;
    private final TextView periodText;
    private final TextView levelText;
    private final TextView studentCountText;
    private final View privilegeContainer;
    private final ExpandableTextView descExpandView;
    private final FlexboxLayout privilegeFlexbox;
    private final ImageButton expandButton;
    private final TextView returnGoldText;
    private final LecturerCustomItemView lecturerView;
    private final View mobileVipContainer;
    private final TextView mobileVipText;
    private final View aimsRoot;
    private final TextView aimsText;
    private final View audienceRoot;
    private final TextView audienceText;
    private final Context context;
    /**
     * Set to true the first time showPrivileges runs and never reset in this class, so chips are
     * added to the flexbox at most once per holder.
     */
    private boolean privilegesLoaded = false;
    private boolean expanded;
    /**
     * Assigned at the start of bind; showPrivileges and onClick read it, so neither works before
     * the first bind.
     */
    private CourseDesc course;

    /**
     * The context passed in is used to inflate privilege chips, convert dp to pixels and launch
     * the lecturer detail screen.
     */
    CourseIntroHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        headerText = (TextView) itemView.findViewById(R.id.course_detail_intro_header_tv);//标题
        currentPriceText = (TextView) itemView.findViewById(R.id.course_current_price_tv);//现价
        rebateText = (TextView) itemView.findViewById(R.id.course_rebate_tv);//折扣
        oldPriceText = (TextView) itemView.findViewById(R.id.course_old_price_tv);//原价
        // Strike-through is applied once here; showPrice clears it on the same paint when it
        // reuses this view for return-gold text.
        oldPriceText.getPaint().setStrikeThruText(true);

        authorText = (TextView) itemView.findViewById(R.id.course_author_tv);//作者
        periodText = (TextView) itemView.findViewById(R.id.course_period_tv);//课时信息
        levelText = (TextView) itemView.findViewById(R.id.course_level_tv);//课程评分
        studentCountText = (TextView) itemView.findViewById(R.id.course_student_count_tv);//学员数量
        privilegeContainer = itemView.findViewById(R.id.course_privilege_container);//购买特权容器
        privilegeFlexbox = (FlexboxLayout) itemView.findViewById(R.id.course_privilege_flexbox);//购买特权流式布局
        descExpandView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);//可展开文本
        descText = (TextView) itemView.findViewById(R.id.expandable_text);//文本
        expandButton = (ImageButton) itemView.findViewById(R.id.expand_collapse);//展开/收起按钮
        // The holder is the click listener, but onClick only acts on the lecturer item id, so
        // clicks on the description view match no case.
        descExpandView.setOnClickListener(this);
        returnGoldText = (TextView) itemView.findViewById(R.id.course_return_gold_tv);//返金币
        lecturerView = (LecturerCustomItemView) itemView.findViewById(R.id.lecturer_custom_item);
        lecturerView.setOnClickListener(this);
        mobileVipContainer = itemView.findViewById(R.id.detail_mobile_vip_container);
        mobileVipText = (TextView) itemView.findViewById(R.id.detail_mobile_vip_msg_tv);


        aimsRoot = itemView.findViewById(R.id.course_Aims_root);
        aimsText = (TextView) itemView.findViewById(R.id.course_Aims);
        audienceRoot = itemView.findViewById(R.id.course_targetAudience_root);
        audienceText = (TextView) itemView.findViewById(R.id.course_targetAudience);
    }

    /**
     * expandState and position go straight to descExpandView.setText with the description; the
     * holder keeps no per-position state of its own.
     */
    void bind(CourseDesc course, int position, SparseBooleanArray expandState) {
        this.course = course;
        headerText.setText(course.getName());//设置课程标题
        setPeriod(course.getPeriod());//设置课程的课时信息
        // Overwrites the raw name set just above with the entity-decoded one; if decoding throws,
        // the raw name stays.
        setHeaderTitle(course.getName());//设置课程标题
        showPrice(course);//显示价格
        // The same teacherInfo object feeds the author text and the aims and audience sections
        // below.
        TeacherInfo teacherInfo = course.getTeacherInfo();//获取教师信息
        authorText.setText(teacherInfo.getName());//设置作者信息
        String score = course.getScore();
        // A score shows only when it is non-empty and not "0": "4.5" shows, while "0", "" or null
        // hide the view.
        boolean hasScore = !"0".equals(score) && !TextUtils.isEmpty(score);
        setLevelVisible(hasScore); //设置评分view显示或者隐藏
        // The text is still set when the view is hidden.
        setLevel(score);//设置课程的评分
        descExpandView.setText(course.getDesc(), expandState, position);
        showStudentCount(course);
        showLecturer(course);
        // When the mobile privilege flag is "1", this also hides returnGoldText, so it must run
        // after anything that shows that view.
        showMobileVip(course);
        showTeachingAims(teacherInfo);
        showTargetAudience(teacherInfo);
    }


    /**
     * An empty or null audience hides the whole section; otherwise the text is parsed as HTML, so
     * tags in it are rendered, not shown.
     */
    private void showTargetAudience(TeacherInfo teacherInfo) {
        String targetAudience = teacherInfo.getTargetAudience();
        if (TextUtils.isEmpty(targetAudience)) {
            audienceRoot.setVisibility(View.GONE);
        } else {
            audienceRoot.setVisibility(View.VISIBLE);
            audienceText.setText(Html.fromHtml(targetAudience));
        }
    }

    /**
     * Same rule as the audience section: empty hides the block, and non-empty text is rendered
     * from HTML.
     */
    private void showTeachingAims(TeacherInfo teacherInfo) {
        String aims = teacherInfo.getTeachingAims();
        if (TextUtils.isEmpty(aims)) {
            aimsRoot.setVisibility(View.GONE);
        } else {
            aimsRoot.setVisibility(View.VISIBLE);
            aimsText.setText(Html.fromHtml(aims));
        }
    }

    /**
     * The card shows only when islecturer is exactly "1". Any other value, including null, hides
     * it and turns off clicks, so onClick never sees the lecturer id then. Any exception is
     * printed and leaves the card as it was.
     */
    private void showLecturer(CourseDesc course) {
        try {
            TeacherInfo teacherInfo = course.getTeacherInfo();
            String islecturer = teacherInfo.getIslecturer();

            if ("1".equals(islecturer)) {
                lecturerView.setVisibility(View.VISIBLE);
                lecturerView.setLecturerDesc(teacherInfo.getDesc());
                lecturerView.setLecturerNameVisibility(true);
                lecturerView.setLecturerName(teacherInfo.getName());
                lecturerView.setLecturerNameTextSize(16.0f);
                lecturerView.setLecturerDescTextSize(12.0f);
                // Passes a color resource id, not a resolved color value.
                lecturerView.setLecturerDescColor(R.color.secondary_text);
                lecturerView.loadAvatar(lecturerView.getContext(), teacherInfo.getImageUrl());
                lecturerView.setLecturerRate(teacherInfo.getGoodRate());
                lecturerView.setLecturerLevel(teacherInfo.getTitle());
                lecturerView.setArrowVisibility(true);
                lecturerView.setClickable(true);
            } else {
                lecturerView.setClickable(false);
                lecturerView.setArrowVisibility(false);
                lecturerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden for an empty or null count; otherwise the count string is inserted into the
     * student_count_format resource.
     */
    private void showStudentCount(CourseDesc course) {
        String studentCount = course.getStudy_nums();
        if (TextUtils.isEmpty(studentCount)) {
            studentCountText.setVisibility(View.GONE);
        } else {
            studentCountText.setVisibility(View.VISIBLE);
            studentCountText.setText(String.format(studentCountText.getContext().getString(R.string.student_count_format), studentCount));
        }
    }

    private void showReturnGold(CourseDesc course) {
        String returnGold = course.getBack_coin();
        if (!TextUtils.isEmpty(returnGold) && !"0".equals(returnGold)) {
            returnGoldText.setVisibility(View.VISIBLE);
            returnGoldText.setText(Html.fromHtml(String.format(returnGoldText.getContext().getString(R.string.detail_return_gold_format), "<font color=#de1414>" + returnGold + "</font>")));
        } else {
            returnGoldText.setVisibility(View.GONE);
        }
    }

    /**
     * A null privilege changes nothing, so the container keeps its previous visibility. An empty
     * flag hides it. "1" shows it and hides returnGoldText. Any other value hides it.
     */
    private void showMobileVip(CourseDesc course) {
        CourseDesc.PrivilegeEntity mobilePrivilege = course.getMobile_privilege();
        if (mobilePrivilege != null) {
            String is_mobile_privilege = mobilePrivilege.getIs_mobile_privilege();
            if (TextUtils.isEmpty(is_mobile_privilege)) {
                mobileVipContainer.setVisibility(View.GONE);
                return;
            }
            if ("1".equals(is_mobile_privilege)) {
                mobileVipContainer.setVisibility(View.VISIBLE);
                returnGoldText.setVisibility(View.GONE);
                // With flag "1", desc "VIP free" and back_coin "20", the text becomes "VIP free,"
                // followed by the return-gold format with 20 in red. An empty desc leaves
                // mobileVipText unchanged.
                String msg = mobilePrivilege.getDesc();
                if (!TextUtils.isEmpty(msg)) {
                    String returnGold = course.getBack_coin();
                    if (!TextUtils.isEmpty(returnGold) && !"0".equals(returnGold)) {
                        msg += "," + String.format(returnGoldText.getContext().getString(R.string.detail_return_gold_format), "<font color=#de1414>" + returnGold + "</font>");
                        mobileVipText.setText(Html.fromHtml(msg));
                    } else {
                        mobileVipText.setText(Html.fromHtml(msg));
                    }
                }

            } else {
                mobileVipContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A free course hides rebate, old price and privileges through setFreeState(true). For a paid
     * course, setFreeState(false) first shows all of them and colors the price red. The steps
     * below then narrow what stays visible, in this order: the old-price slot, then the current
     * price, then the rebate.
     */
    private void showPrice(CourseDesc course) {
        if (course.isFree()) {//免费课程
            setFreeState(true);
        } else {
            setFreeState(false);
            String old_price = course.getOld_price();
            String back_coin = course.getBack_coin();
            String discount = course.getDiscount();
            // True only when oldPriceText is reused for the return-gold message; it later decides
            // whether that view stays visible when the old and current prices match.
            boolean topToBottom = false;
            CourseDesc.PrivilegeEntity mobile_privilege = course.getMobile_privilege();
            // The default "0" sends a course without mobile privilege to the non-VIP branches; a
            // null flag fails the "1" check the same way.
            String is_mobile_privilege = "0";
            if (mobile_privilege != null) {
                is_mobile_privilege = mobile_privilege.getIs_mobile_privilege();
            }
            // VIP is checked first, so it wins over return gold and discount for the old-price
            // slot.
            if ("1".equals(is_mobile_privilege)) {
                setOldPriceVisible(true);
                setOldPrice(old_price);
            } else if (!TextUtils.isEmpty(back_coin) && !"0".equals(back_coin)) {
                setOldPriceVisible(true);
                oldPriceText.getPaint().setStrikeThruText(false);
                String desc = String.format(returnGoldText.getContext().getString(R.string.detail_return_gold_format), "<font color=#de1414>" + back_coin + "</font>");
                oldPriceText.setText(Html.fromHtml(desc));
                topToBottom = true;
            } else if (!TextUtils.isEmpty(discount) && !"0".equals(discount)) {
                setOldPriceVisible(true);
                setOldPrice(old_price);
            } else {
                setOldPriceVisible(false);
            }


            // gold_coin is the current price. If it is empty or "0", setFreeState(true) runs and
            // hides old price, rebate and privileges, but the rebate step below can still show
            // them again. For example, old "100", gold "0" and discount "8" ends with the rebate
            // visible.
            String gold_coin = course.getGold_coin();
            if (!TextUtils.isEmpty(gold_coin)) {
                if ("0".equals(gold_coin)) {
                    setFreeState(true);
                } else {
                    setCurrentPrice(gold_coin);
                }
            } else {
                setFreeState(true);
            }
            //折扣
            if (!TextUtils.isEmpty(old_price) && !TextUtils.isEmpty(gold_coin)) {
                // With equal prices, such as old "100" and gold "100", the rebate is hidden and
                // the old-price view stays only if it holds return-gold text.
                if (old_price.equals(gold_coin)) {//原价和现价一样，没有折扣
                    setOldPriceVisible(topToBottom);
                    setRebateVisible(false);
                } else {
                    // With different prices, the rebate shows only for a non-empty discount other
                    // than "0". For example, "8" is formatted with course_rebate_format_text.
                    String discount2 = course.getDiscount();
                    if (!TextUtils.isEmpty(discount2) && !"0".equals(discount2)) {
                        showRebate(discount2);
                    } else {
                        setRebateVisible(false);
                    }
                }
            } else {
                // When either price is empty, the same discount rule decides the rebate on its
                // own.
                String discount2 = course.getDiscount();
                if (!TextUtils.isEmpty(discount2) && !"0".equals(discount2)) {
                    showRebate(discount2);
                } else {
                    setRebateVisible(false);
                }
            }
        }
    }

    private void setLevel(@NonNull String s) {
        levelText.setText(s);
    }

    private void setRebateVisible(boolean visible) {
        rebateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility follows only the emptiness of discount; the callers in showPrice already pass
     * non-empty values that are not "0".
     */
    private void showRebate(@NonNull String discount) {
        setRebateVisible(!TextUtils.isEmpty(discount));
        rebateText.setText(String.format(rebateText.getResources().getString(R.string.course_rebate_format_text), discount));
    }

    private void setLevelVisible(boolean visible) {
        levelText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPeriodVisible(boolean visible) {
        periodText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Formats s into course_cur_price_format_text; the color comes from setFreeState.
     */
    private void setCurrentPrice(@NonNull String s) {
        currentPriceText.setText(String.format(currentPriceText.getResources().getString(R.string.course_cur_price_format_text), s));
    }

    private void setOldPriceVisible(boolean visible) {
        oldPriceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets only the text; visibility and strike-through are handled elsewhere.
     */
    private void setOldPrice(@NonNull String s) {
        oldPriceText.setText(String.format(oldPriceText.getContext().getResources().getString(R.string.course_old_price_format_text), s));
    }

    //设置课程是否免费
    private void setFreeState(boolean state) {

        // The free state also replaces the price text with the free_course string; the paid state
        // leaves the text for setCurrentPrice to fill.
        if (state) {
            currentPriceText.setTextColor(currentPriceText.getContext().getResources().getColor(R.color.primary));
            currentPriceText.setText(currentPriceText.getContext().getResources().getString(R.string.free_course));
            rebateText.setVisibility(View.GONE);//隐藏折扣信息
            oldPriceText.setVisibility(View.GONE);//隐藏原价信息
            privilegeContainer.setVisibility(View.GONE);//隐藏特权信息
        } else {
            currentPriceText.setTextColor(currentPriceText.getContext().getResources().getColor(R.color.price_red_color));
            rebateText.setVisibility(View.VISIBLE);
            oldPriceText.setVisibility(View.VISIBLE);
            // Privilege chips are built only on the first paid bind of this holder.
            if (!privilegesLoaded) {
                showPrivileges();
            }
        }
    }

    /**
     * The flag is set before the null check, so a course with no pay privileges still counts as
     * loaded. An empty array shows the container with no chips.
     */
    private void showPrivileges() {
        privilegesLoaded = true;
        String[] purchasePrivileges = course.getPay_privilege();
        if (purchasePrivileges != null) {
            privilegeContainer.setVisibility(View.VISIBLE);
            try {
                // One LayoutParams instance is shared by every chip: wrap-content width, a height
                // of 25dp, and a 5dp left and top margin.
                FlexboxLayout.LayoutParams lps = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        DisplayUtil.dp2px(context, 25.0f)
                );
                final int margin = DisplayUtil.dp2px(context, 5.0f);
                lps.leftMargin = margin;
                lps.topMargin = margin;
                lps.topMargin = margin;
                for (String purchasePrivilege : purchasePrivileges) {
                    // The chip is inflated without a parent, so the XML root layout params are not
                    // applied; the shared lps supplies them.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.course_privilege_item, null);
                    tv.setText(purchasePrivilege);
                    privilegeFlexbox.addView(tv, lps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setPeriod(@NonNull String s) {
        periodText.setText(s);
    }

    /**
     * The replacements run in this order, so "&amp;" is decoded first. For example, "&amp;lt;"
     * becomes "&lt;" and then "<". Exceptions are printed and leave the previous title in place.
     */
    private void setHeaderTitle(String title) {
        try {
            String htmlTitle = title.replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&apos;", "'")
                    .replaceAll("&nbsp;", " ");
            // Set as plain text, not HTML, so a decoded "<b>" shows literally.
            headerText.setText(htmlTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the lecturer card is handled. The teacher id is parsed with Integer.parseInt, so a
        // non-numeric or null id throws a NumberFormatException that is not caught here.
        switch (v.getId()) {
            case R.id.lecturer_custom_item:
                int teacherId = Integer.parseInt(course.getTeacherInfo().getTeacherId());
                IntentUtils.startLecturerDetail(context, teacherId, true);
                break;
        }
    }

    private void collapse() {
        setArrowExpanded(false);
        expanded = true;
        animateHeight(2, 50);
    }

    private void expand() {
        setArrowExpanded(true);
        expanded = false;
        animateHeight(30, 2);
    }

    /**
     * Each call creates and starts a new 200 ms integer animator whose frames go to an
     * IntroHeaderAnimatorListener bound to this holder.
     */
    private void animateHeight(int form, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(form, to);
        animator.addUpdateListener(new IntroHeaderAnimatorListener(this));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Expanded maps to 0 degrees and collapsed to 180; the angle is absolute, not added to the
     * current rotation.
     */
    private void setArrowExpanded(boolean expanded) {
        float angle = expanded ? 0f : 180f;
        rotateArrow(angle);
    }

    /**
     * Animates from the button's current rotation to the target with a decelerate factor of 2, so
     * the turn slows at the end.
     */
    private void rotateArrow(float angle) {
        expandButton.animate()
                .rotation(angle)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();
    }
}
