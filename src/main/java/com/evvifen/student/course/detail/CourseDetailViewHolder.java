/*
 * Binds one course's detail header in a RecyclerView: title, period, score, expandable
 * description, student count, lecturer card, target audience, privilege icons, and either the
 * normal price block or the flash-sale block with its countdown. bind is the entry point. It
 * stores the CourseDesc in a field that onClick and addPrivilegeIcons later read, then calls one
 * helper per section. bindPrice chooses how the old-price line looks from the privilege,
 * returned-coin and discount fields, then sets the current price from VIP state and goldCoin. For
 * flash-sale courses, the sale state code selects the text, colour and size, and whether a
 * countdown runs.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.customitem.LecturerItemView;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * State set on this holder persists into later bind calls on the same recycled holder, including
 * the privilege flag, click listeners and paint flags.
 */
@Instrumented
@NBSInstrumented
public class CourseDetailViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    private final Context context;
    private final TextView introHeader;
    private final TextView currentPrice;
    private final TextView oldPrice;
    private final TextView period;
    private final TextView level;
    private final TextView studentCount;
    private final FlexboxLayout privilegeFlexbox;
    private final ExpandableTextView expandableDesc;
    private final View lecturerAboveSpace;
    private final LecturerItemView lecturerItem;
    private final View targetAudienceRoot;
    private final TextView targetAudience;

    //秒杀部分
    private final View introPrice;
    private final View introSec;
    private final TextView seckillPrice;
    private final TextView seckillNum;
    private final TextView secStateTv;
    private final CountdownView countdownView;
    /**
     * Read only when bindCountdown runs, so a listener set after bind reaches the CountdownView
     * only on the next bind.
     */
    private CountdownView.OnTimerFinished timerFinishedListener;

    private CourseDesc courseDesc;
    /**
     * setPriceRed turns this true on the first bindPrice call and nothing here resets it, so the
     * privilege icons are built once per holder.
     */
    private boolean privilegeIconsShown = false;

    public CourseDetailViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        introHeader = itemView.findViewById(R.id.course_detail_intro_header_tv);
        currentPrice = itemView.findViewById(R.id.course_current_price_tv);
        oldPrice = itemView.findViewById(R.id.course_old_price_tv);
        // The strike-through is set only here, and the returned-coin branch of bindPrice clears
        // it, so after that branch runs this holder's old price stays un-struck.
        oldPrice.getPaint().setStrikeThruText(true);
        period = itemView.findViewById(R.id.course_period_tv);
        level = itemView.findViewById(R.id.course_level_tv);
        studentCount = itemView.findViewById(R.id.course_student_count_tv);
        privilegeFlexbox = itemView.findViewById(R.id.course_privilege_flexbox);
        expandableDesc = itemView.findViewById(R.id.expand_text_view);
        lecturerAboveSpace = itemView.findViewById(R.id.course_detail_intro_lec_above_space);
        lecturerItem = itemView.findViewById(R.id.lecturer_custom_item);
        // Clicks go to onClick, which reads courseDesc, so bind must have run first.
        lecturerItem.setOnClickListener(this);
        targetAudienceRoot = itemView.findViewById(R.id.course_targetAudience_root);
        targetAudience = itemView.findViewById(R.id.course_targetAudience);

        //秒杀部分
        introPrice = itemView.findViewById(R.id.course_detail_intro_price);
        introSec = itemView.findViewById(R.id.course_detail_intro_sec);
        introSec.setOnClickListener(this);
        seckillPrice = itemView.findViewById(R.id.course_detail_seckill_price);
        seckillNum = itemView.findViewById(R.id.course_detail_seckill_num);
        secStateTv = itemView.findViewById(R.id.course_sec_state_tv);
        countdownView = itemView.findViewById(R.id.course_detail_seckill_countdown);
    }

    /**
     * 绑定学习人数信息
     */
    private void bindStudentCount(CourseDesc desc) {
        String s = desc.getStudyNums();
        // Null or empty study counts hide the view rather than showing a blank format.
        if (TextUtils.isEmpty(s)) {
            studentCount.setVisibility(View.GONE);
        } else {
            studentCount.setVisibility(View.VISIBLE);
            String countFormat = studentCount.getContext().getString(R.string.student_count_format);
            studentCount.setText(String.format(countFormat, s ));
        }
    }

    private void setIntroHeader(String name) {
        try {
            // replaceAll takes regexes, but these entity patterns contain no special characters.
            // Because "&amp;" is replaced first, "&amp;lt;" ends up as "<".
            name = name.replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&apos;", "\'")
                    .replaceAll("&nbsp;", " ");
            introHeader.setText(name);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setSeckillNum(String secNum) {
        // An empty value leaves whatever text the view already had.
        if (!TextUtils.isEmpty(secNum)) {
            seckillNum.setText(String.format(seckillPrice.getResources().getString
                    (R.string.surplus_seckill_format), secNum));
        }
    }

    private void checkOldPrice(String oldPrice) {
        TextUtils.isEmpty(oldPrice);
    }

    private void setSeckillPrice(String secPrice) {
        if (!TextUtils.isEmpty(secPrice)) {
            seckillPrice.setText(String.format(seckillPrice.getResources().getString(R.string.seckill_price_format)
                    , secPrice));
        }
    }

    private void updateMobilePrivilege(CourseDesc desc) {
        CourseDesc.PrivilegeEntity privilegeEntity = desc.getMobilePrivilege();
        if (privilegeEntity == null) {
            return;
        }
        String isMobile = privilegeEntity.getIsMobilePrivilege();
        if (TextUtils.isEmpty(isMobile)) {
            return;
        }
        if ("1".equals(isMobile)) {
            String privilegeDesc = privilegeEntity.getDesc();
            if (TextUtils.isEmpty(privilegeDesc)) {
                return;
            }
            String backCoin = desc.getBackCoin();
            if (TextUtils.isEmpty(backCoin)) {
                return;
            }
            if ("0".equals(backCoin)) {
                return;
            }
        }

    }

    /**
     * 绑定价格/折扣/返的书币数、打折类型
     */
    private void bindPrice(CourseDesc desc) {
        // This makes the old-price view visible and may build the privilege icons; the branches
        // below then decide its final visibility.
        setPriceRed();
        String oldPrice = desc.getOldPrice();
        String backCoin = desc.getBackCoin();
        String discount = desc.getDiscount();

        //原价与现价相同时是否仍显示oldPrice,默认false
        boolean isOldPriceVisible = false;
        //判断价格展示顺序
        CourseDesc.PrivilegeEntity privilegeEntity = desc.getMobilePrivilege();
        // Starts as "0" so a missing privilege entity skips branch 1; a null getIsMobilePrivilege
        // result also fails the "1" check.
        String isMobilePrivilege = "0";
        if (privilegeEntity != null) {
            isMobilePrivilege = privilegeEntity.getIsMobilePrivilege();
        }
        //1.app特权type
        if ("1".equals(isMobilePrivilege)) {
            //绑定原价
            setOldPriceVisible(true);
            setOldPrice(oldPrice);

            } else if (!TextUtils.isEmpty(backCoin) && !"0".equals(backCoin)) {  //2.返还书币
                // Example: no mobile privilege and backCoin "5" lands here; the old-price view
                // then shows the returned-coin sentence with "5" in red instead of a crossed-out
                // price.
                isOldPriceVisible = true;
                setOldPriceVisible(isOldPriceVisible);
                //去掉删除线
                this.oldPrice.getPaint().setStrikeThruText(false);
                this.oldPrice.setText(Html.fromHtml(String.format(this.oldPrice.getContext().getString(R.string.detail_return_gold_format), "<font color=#de1414>" + backCoin + "</font>")));
            } else if (TextUtils.isEmpty(discount) || "0".equals(discount) || "0.00".equals(discount)) {//3.无折扣信息
                // Null, "0" and "0.00" discounts all count as no discount and hide the old price.
                setOldPriceVisible(false);
            } else { //4.折扣信息显示原价
                setOldPriceVisible(true);
                setOldPrice(oldPrice);
            }

        String goldCoin = desc.getGoldCoin();


        // When old price equals goldCoin, e.g. both "99", this resets visibility to the flag. Only
        // the returned-coin branch set it true, so the privilege and discount branches end with
        // the old price hidden.
        if (!TextUtils.isEmpty(oldPrice) && !TextUtils.isEmpty(goldCoin) && oldPrice.equals(goldCoin)) {  //原价=现价
            setOldPriceVisible(isOldPriceVisible);
        } else {
            String discountNum = desc.getDiscount();
            if (!TextUtils.isEmpty(discountNum) && !"0".equals(discountNum) && !"0.00".equals(discountNum)) {
                updateDiscount(discountNum);
            }
        }
        // For VIP users only, an empty goldCoin also counts as free.
        if (desc.isVip()) {  //vip,并且goldCoin不为0，显现价
                String excludeVip = desc.getVipStr();
                //vipStr字段为空时使用默认文案
                if (TextUtils.isEmpty(excludeVip)) {
                    excludeVip = itemView.getResources().getString(R.string.free_for_vip);
                }
                // Example: goldCoin "49" goes through the price format; "0", "0.00" or empty goes
                // to the VIP text below.
                if (!"0".equals(goldCoin) && !"0.00".equals(goldCoin) && !TextUtils.isEmpty(goldCoin)) {

                    setCurrentPrice(goldCoin, true);
                } else {
                    // Shown as plain text without the price format. The listener stays attached
                    // for later binds of this holder because nothing here removes it.
                    setCurrentPrice(excludeVip, false);
                    //免费观看可点击
                    currentPrice.setOnClickListener(this);
                }
        } else {
            // Only "0" and "0.00" count as free here; an empty goldCoin is passed to the price
            // format.
            if (!"0".equals(goldCoin) && !"0.00".equals(goldCoin)) {//普通用户
                setCurrentPrice(goldCoin, true);
            } else {
                setCurrentPrice(currentPrice.getResources().getString(R.string.free), false);
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking enter calls are paired with the exit and end calls after the switch, so new
        // cases must break rather than return early.
        MethodInfo.onClickEventEnter(v, CourseDetailViewHolder.class);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Activity activity;
        switch (v.getId()) {
            case R.id.lecturer_custom_item:
                // lecId must be a decimal integer string, or Integer.parseInt throws out of
                // onClick.
                IntentUtils.startLecturerDetail(context, Integer.parseInt(courseDesc.getLecturerInfo().getLecId()), true);
                break;
            case R.id.course_current_price_tv:
                // Only when the holder was built with an Activity context and the user is logged
                // in; otherwise the click does nothing.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    if (Constant.isLogin(activity)) {
                        IntentUtils.startWithReferer(activity, "课程详情");
                    }
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        MethodInfo.onClickEventEnd();
    }

    /**
     * 绑定课程信息
     *
     * @param courseDesc 课程信息
     */
    public void bind(CourseDesc courseDesc, int position, SparseBooleanArray moreState
            , SparseBooleanArray stateBooleanArray) {
        // Kept for onClick and addPrivilegeIcons, which read it after this call.
        this.courseDesc = courseDesc;
        introHeader.setText(courseDesc.getName());
        setPeriod(courseDesc.getPeriod());
        setIntroHeader(courseDesc.getName());
        bindPrice(courseDesc);
        LecturerInfo lecturerInfo = courseDesc.getLecturerInfo();
        setLevel(courseDesc.getScore());
        // The position and the shared moreState array are passed along with the text, so the
        // description view can track state per row across recycling.
        expandableDesc.setText(courseDesc.getDesc(), moreState, position);
        bindStudentCount(courseDesc);
        bindLecturer(courseDesc);
        setTargetAudience(lecturerInfo);
        boolean isSeckill = "1".equals(courseDesc.getIsSecCourse());
        // Only the exact string "1" marks a flash-sale course; any other value shows the normal
        // price block.
        bindSeckill(isSeckill);

    }

    /**
     * 折扣信息（暂无展示）
     */
    private void updateDiscount(@NonNull String discount) {
    }

    private void updatePriceState(boolean normalVisible) {
    }

    /**
     * 原价
     */
    private void setOldPrice(@NonNull String op) {
        oldPrice.setText(String.format(oldPrice.getContext().getResources()
                .getString(R.string.course_cur_price_format_text), op));
    }

    /**
     * 特权
     */
    private void addPrivilegeIcons() {
        //绑定特权图标
        privilegeIconsShown = true;
        List<CourseDesc.PrivilegeIconEntity> privilegeIcons = courseDesc.getIconPrivilege();
        // One LayoutParams instance is shared by every icon: wrap-content width, 25dp height and a
        // 10dp right margin.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dpToPx(context, 25.0F));
        lp.rightMargin = ViewUtils.getDimenPx(context, R.dimen.dip_10);
        // Clearing first avoids duplicate icons if this method runs again.
        privilegeFlexbox.removeAllViews();
        if (privilegeIcons == null || privilegeIcons.size() <= 0) {
        } else {
            try {
                for (CourseDesc.PrivilegeIconEntity privilegeIcon : privilegeIcons) {
                    // Inflated without a parent, so the layout params come only from the addView
                    // call below.
                    View itemView = LayoutInflater.from(context).inflate(R.layout.course_privilege_item, null);
                    ImageView privilegeImg = itemView.findViewById(R.id.course_privilege_item_iv);
                    TextView privilegeTv = itemView.findViewById(R.id.course_privilege_item_tv);
                    privilegeTv.setText(privilegeIcon.getPrivilege());
                    if (TextUtils.isEmpty(privilegeIcon.getImgUrl())) {
                        privilegeImg.setVisibility(View.GONE);
                    } else {
                        privilegeImg.setVisibility(View.VISIBLE);
                        // Glide loads the image at 30 by 30 pixels and shows the placeholder until
                        // it arrives.
                        Glide.with(context).load(privilegeIcon.getImgUrl()).apply(new RequestOptions()
                                .placeholder(R.drawable.ic_default_privilege_15dp)
                                .override(30, 30)).into(privilegeImg);
                    }
                    privilegeFlexbox.addView(itemView, lp);
                }
            } catch (Exception e) {
                // An exception stops the loop, but icons added before it stay in the flexbox.
                e.printStackTrace();
            }
        }
    }

    //适用人群
    private void setTargetAudience(LecturerInfo lectureInfo) {
        // lectureInfo must be non-null, because nothing in this method catches the dereference.
        String targetAudienceStr = lectureInfo.getTargetAudience();
        if (TextUtils.isEmpty(targetAudienceStr)) {
            targetAudienceRoot.setVisibility(View.GONE);
        } else {
            targetAudienceRoot.setVisibility(View.VISIBLE);
            targetAudience.setText(targetAudienceStr);
        }
    }

    private void bindLecturer(CourseDesc desc) {
        // Any exception, such as a null lecturer info, is logged, and the card keeps whatever
        // visibility it had from the previous bind.
        try {
            LecturerInfo lecturerInfo = desc.getLecturerInfo();
            String isLecturer = lecturerInfo.getIsLecturer();
            // Only "1" shows the card and spacer and makes them clickable; every other value hides
            // both and turns clicks off.
            if ("1".equals(isLecturer)) {
                lecturerAboveSpace.setVisibility(View.VISIBLE);
                lecturerItem.setVisibility(View.VISIBLE);
                String desc1 = lecturerInfo.getDesc();
                lecturerItem.setLecturerDesc(desc1);
                lecturerItem.setLecturerNameVisibility(true);
                lecturerItem.setLecturerName(lecturerInfo.getName());
                lecturerItem.setLecturerNameTextSize(ViewUtils.getDimenPx(context, R.dimen.compat_sp_16));
                lecturerItem.setLecturerDescTextSize(ViewUtils.getDimenPx(context, R.dimen.compat_desc_size_14sp));
                lecturerItem.setLecturerDescColor(R.color.secondary_text);
                lecturerItem.loadAvatar(lecturerItem.getContext(), lecturerInfo.getLecUrl());
                lecturerItem.setBottomViewShow(true);
                String goodRate = lecturerInfo.getGoodRate();
                lecturerItem.setLecturerRate(goodRate);
                String studentNum = lecturerInfo.getStudentNum();
                lecturerItem.setStudentCount(studentNum);
                String courseNum = lecturerInfo.getCourseNum();
                lecturerItem.setCourseCount(courseNum);
                String honor = lecturerInfo.getHonor();
                lecturerItem.setHonor(honor, true);
                lecturerItem.setArrowVisibility(true);
                lecturerItem.setClickable(true);
            } else {
                lecturerItem.setClickable(false);
                lecturerItem.setArrowVisibility(false);
                lecturerItem.setVisibility(View.GONE);
                lecturerAboveSpace.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOldPriceVisible(boolean isVisible) {
        oldPrice.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 学习周期
     */
    private void setPeriod(@NonNull String p) {
        period.setText(p);
    }

    /**
     * 课程等级
     */
    private void setLevel(@NonNull String l) {
        level.setText(l);
    }

    /**
     * 现价
     */
    private void setCurrentPrice(@NonNull String cp, boolean showBonus) {
        // With showBonus true the value goes through the price format; with false, as for the free
        // or VIP text, it is shown as given.
        currentPrice.setText(showBonus ? String.format(
                currentPrice.getResources().getString(R.string.course_cur_price_format_text), cp) : cp);
    }

    /**
     * 价格红色
     */
    private void setPriceRed() {
        // Runs at the start of every bindPrice. It resets the colour and old-price visibility each
        // time, but adds icons only once.
        currentPrice.setTextColor(currentPrice.getContext().getResources().getColor(R.color.price_red_color));
        oldPrice.setVisibility(View.VISIBLE);
        if (!privilegeIconsShown) {
            addPrivilegeIcons();
        }
    }

    /**
     * 秒杀
     */
    private void bindSeckill(boolean isSeckill) {
        // The two blocks are mutually exclusive, so each path shows one and hides the other.
        if (isSeckill) {
            introPrice.setVisibility(View.GONE);
            introSec.setVisibility(View.VISIBLE);
            try {
                String state = courseDesc.getSecState();
                if ("-1".equals(state)) {
                    // Sale state "-1" shows the formatted old price in the sale-price slot instead
                    // of the sale price.
                    seckillPrice.setText(String.format(seckillPrice.getResources().getString(R.string.course_cur_price_format_text), courseDesc.getOldPrice()));
                } else {
                    checkOldPrice(courseDesc.getOldPrice());
                    setSeckillPrice(courseDesc.getSecPrice());
                }
                setSeckillNum(courseDesc.getSecNum());
                // secTimeTo must parse as a long. If it does not, the catch below skips
                // bindSecState, though the price and count are already set.
                bindSecState(state, Long.parseLong(courseDesc.getSecTimeTo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            introPrice.setVisibility(View.VISIBLE);
            introSec.setVisibility(View.GONE);
        }
    }

    private void bindSecState(String state, long target) {
        // -1 here and for colour and size means "leave this attribute unchanged".
        int stringRes = -1;
        int sizeRes = R.dimen.seckill_empty_state_size;
        int colorRes = R.color.course_detail_sec_time;
        // Stays -2 when the state is null or not numeric, so such input falls to the default
        // branch.
        int sec_state = -2;
        try {
            sec_state = Integer.parseInt(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (sec_state) {
            case -1:
                // State -1 shows seckill_empty_notice in white at the default size, with no
                // countdown.
                stringRes = R.string.seckill_empty_notice;
                countdownView.setVisibility(View.GONE);
                colorRes = R.color.white;
                break;
            case 1://秒杀已结束
                stringRes = R.string.seckill_ending_notice;
                countdownView.setVisibility(View.GONE);
                colorRes = R.color.white;
                break;
            case 2: //开始 截止
                // States 2 and 3 use the default colour at the sp_12 size and show the countdown.
                stringRes = R.string.time_to_end;
                countdownView.setVisibility(View.VISIBLE);
                sizeRes = R.dimen.sp_12;
                break;
            case 3: //预约 即将开始
                stringRes = R.string.time_to_start;
                countdownView.setVisibility(View.VISIBLE);
                sizeRes = R.dimen.sp_12;
                break;
            default:
                // Unknown codes and parse failures change no text, colour or size, and leave the
                // countdown visibility as it was.
                colorRes = -1;
                sizeRes = -1;
                break;
        }
        if (stringRes != -1)
            secStateTv.setText(stringRes);
        if (colorRes != -1)
            secStateTv.setTextColor(secStateTv.getResources().getColor(colorRes));
        if (sizeRes != -1) {
            // getDimension already returns pixels, so the size is applied as PX to avoid scaling
            // it a second time.
            float dimen = secStateTv.getResources().getDimension(sizeRes);
            secStateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
        }
        // Only states 2 and 3 set up the timer; ended and empty states leave the hidden countdown
        // untouched.
        switch (sec_state) {
            case 2://秒杀进行中
            case 3://即将开始 预约
                bindCountdown(target);
                break;
        }
    }

    private void bindCountdown(long target) {
        try {
            countdownView.setTimeColor(R.color.white);
            countdownView.setBgColor(0xFFDE1414);
            // The target is passed as it was parsed from secTimeTo, with no conversion here.
            countdownView.setTargetMillis(target);
            // This is the listener held at bind time, which is null if setTimerFinishedListener
            // was never called.
            countdownView.setOnTimerFinishListener(timerFinishedListener);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before bind so that the countdown bound for states 2 and 3 receives it.
     */
    public void setTimerFinishedListener(CountdownView.OnTimerFinished timerFinishedListener) {
        this.timerFinishedListener = timerFinishedListener;
    }
}
