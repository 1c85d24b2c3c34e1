/*
 * Renders a row of four or five navigation shortcuts on a featured page and routes taps on them.
 * bindData copies the supplied Navigate list. It puts each entry's icon and title into the slot
 * named by its index, or, in promotion mode, into fixed promotional slots, and stores the entry as
 * a tag on a child of the item view. onClick and the listeners created during promotion binding
 * read that list and those tags. Each tap first lets handleNavigate open a mini-program or web
 * link, and otherwise falls back to the built-in screen for that slot. The list size chosen at
 * bind time decides which slot arrays and tracking positions apply, so bindData has to run before
 * any tap is handled.
 */
package com.evvifen.student.course.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.lecturer.LecturerListActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as the shared click listener for every slot layout outside promotion mode, dispatching on
 * the clicked view's id.
 */
class FeaturedNavigateViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    /**
     * Used to load icons, start activities and report analytics; several routes act only when it
     * is a MainActivity, and openGift casts it to Activity.
     */
    private final Context context;

    /**
     * The single-course slot, shown only when five entries are bound and hidden when four are
     * bound.
     */
    private LinearLayout oneCourseLayout;

    /**
     * Spacer next to the single-course slot, shown and hidden together with it.
     */
    private Space oneCourseSpace;

    /**
     * Copy of the last bound list; its size picks the four- or five-slot layout both when binding
     * and when handling taps. It stays null until bindData runs.
     */
    private ArrayList<Navigate> navigates; // 数据源



    /**
     * 四个导航时的图标资源ID，
     * 顺序按照： 1.讲师    2.VIP课程   3.免费课程   4.礼包
     */
    private final int[] iconResIdsFour;

    /**
     * 四个导航时的默认标题，
     * 顺序按照： 1.讲师    2.VIP课程   3.免费课程   4.礼包
     */
    private final int[] titleResIdsFour;

    /**
     * 四个导航时的图标ImageView，
     * 顺序按照： 1.讲师    2.VIP课程   3.免费课程   4.礼包
     */
    private final ImageView[] navIconViewsFour;

    /**
     * 四个导航时的标题TextView，
     * 顺序按照： 1.讲师    2.VIP课程   3.免费课程   4.礼包
     */
    private final TextView[] navTextViewsFour;

    /**
     * 五个导航时的图标资源ID，
     * 顺序按照： 1.讲师    2.单课   3.VIP课程    4.免费课程   5.礼包
     */
    private final int[] iconResIdsFive;

    /**
     * 五个导航时的默认标题，
     * 顺序按照： 1.讲师    2.单课   3.VIP课程    4.免费课程   5.礼包
     */
    private final int[] titleResIdsFive;
    /**
     * 五个导航时的图标ImageView，
     * 顺序按照： 1.讲师    2.单课   3.VIP课程    4.免费课程   5.礼包
     */
    private final ImageView[] navIconViewsFive;

    /**
     * 五个导航时的标题TextView，
     * 顺序按照： 1.讲师    2.单课   3.VIP课程    4.免费课程   5.礼包
     */
    private final TextView[] navTextViewsFive;

    /**
     * 四个导航时的 LinearLayout 数组 1.讲师    2.VIP课程   3.免费课程   4.礼包
     */
    private final LinearLayout[] navLayoutsFour;

    /**
     * 五个导航时的 LinearLayout 数组 1.讲师    2.单课   3.VIP课程    4.免费课程   5.礼包
     */
    private final LinearLayout[] navLayoutsFive;

    /**
     * 活动期间写死的图标资源
     */
    private final int[] promoIconResIds;



    /**
     * Looks up every slot view once and builds the parallel arrays used by bindData. The four-slot
     * arrays skip the single-course views, so the same view sits at a different position in each
     * mode: the VIP views are at position 1 in the four-slot arrays and at position 2 in the
     * five-slot ones.
     */
    FeaturedNavigateViewHolder(View itemView, Context ctx) {
        super(itemView);
        this.context = ctx;

        LinearLayout navVip = itemView.findViewById(R.id.featured_rl_nav_vip); // VIP课程
        LinearLayout navGift = itemView.findViewById(R.id.featured_rl_nav_gift); // 礼包
        LinearLayout navChenKe = itemView.findViewById(R.id.featured_rl_nav_lecture); // 讲师
        LinearLayout navFree = itemView.findViewById(R.id.featured_rl_nav_free); // 免费课

        oneCourseLayout = itemView.findViewById(R.id.featured_rl_nav_one_course);

        // In promotion mode no shared listener is registered here; bindData instead attaches
        // per-slot anonymous listeners to the four-slot layouts, and the single-course layout gets
        // none.
        if (!Tools.isPromotionMode()){
            oneCourseLayout.setOnClickListener(this);
            navFree.setOnClickListener(this);
            navVip.setOnClickListener(this);
            navGift.setOnClickListener(this);
            navChenKe.setOnClickListener(this);
        }

        ImageView navChenKeIv = itemView.findViewById(R.id.featured_rl_nav_lecture_iv);
        ImageView navOneCourseIv = itemView.findViewById(R.id.featured_rl_nav_one_course_iv);
        // Spacer fetched alongside the icons so it can be toggled together with oneCourseLayout.
        oneCourseSpace = itemView.findViewById(R.id.space_one_course);
        ImageView navVipIv = itemView.findViewById(R.id.featured_rl_nav_vip_iv);
        ImageView navFreeIv = itemView.findViewById(R.id.featured_rl_nav_free_iv);
        ImageView navGiftIv = itemView.findViewById(R.id.featured_rl_nav_gift_iv);

        // 初始化导航的图标资源ID，详见注释
        iconResIdsFour = new int[]{
                R.drawable.ic_main_nav_lecturer_33dp,    // 讲师
                R.drawable.ic_main_nav_vip_33dp,         // VIP课程
                R.drawable.ic_main_nav_free_33dp,       // 免费课程
                R.drawable.ic_main_nav_gift_33dp         // 礼包
        };
        // 初始化 导航的图标的标题，
        titleResIdsFour = new int[]{
                R.string.lecturer_activity_title,   // 讲师
                R.string.vip_course_text,           // VIP课程
                R.string.nav_free_course, // 免费课程
                R.string.featured_rl_nav_gift_text   // 礼包
        };
        // 初始化导航的图标图像视图
        navIconViewsFour = new ImageView[]{
                navChenKeIv, // 讲师
                navVipIv,    // VIP
                navFreeIv, // 免费课程
                navGiftIv    // 礼包
        };
        // Each title view appears in both title arrays; the index an entry carries decides which
        // view receives its text.
        TextView mNavLectureTv = itemView.findViewById(R.id.featured_rl_nav_lecture_tv);
        TextView mNavOneCourseTv = itemView.findViewById(R.id.featured_rl_nav_one_course_tv);
        TextView mNavVipTv = itemView.findViewById(R.id.featured_rl_nav_vip_tv);
        TextView mNavFreeTv = itemView.findViewById(R.id.featured_rl_nav_free_tv);
        TextView mNavGiftTv = itemView.findViewById(R.id.featured_rl_nav_gift_tv);

        navTextViewsFour = new TextView[]{
                mNavLectureTv,   // 讲师
                mNavVipTv,       // VIP
                mNavFreeTv,      // 免费课程
                mNavGiftTv       // 礼包
        };
        // 初始化导航的图标资源ID，详见注释
        iconResIdsFive = new int[]{
                R.drawable.ic_main_nav_lecturer_33dp,    // 讲师
                R.drawable.ic_main_nav_one_course,    // 单课
                R.drawable.ic_main_nav_vip_33dp,         // VIP课程
                R.drawable.ic_main_nav_free_33dp,       // 免费课程
                R.drawable.ic_main_nav_gift_33dp         // 礼包
        };
        // 初始化 导航的图标的标题，
        titleResIdsFive = new int[]{
                R.string.lecturer_activity_title,   // 讲师
                R.string.nav_one_course,  // 单课
                R.string.vip_course_text,           // VIP课程
                R.string.nav_free_course,  // 免费课程
                R.string.featured_rl_nav_gift_text     // 礼包
        };
        // 初始化导航的图标图像视图
        navIconViewsFive = new ImageView[]{
                navChenKeIv, // 讲师
                navOneCourseIv, // 单课
                navVipIv,    // VIP
                navFreeIv, // 免费课程
                navGiftIv    // 礼包
        };

        navTextViewsFive = new TextView[]{
                mNavLectureTv,   // 讲师
                mNavOneCourseTv, // 单课
                mNavVipTv,       // VIP
                mNavFreeTv,      // 免费课程
                mNavGiftTv       // 礼包
        };

        // 初始化布局
        navLayoutsFour = new LinearLayout[]{
                navChenKe, // 讲师
                navVip,    // VIP课程
                navFree, // 免费课程
                navGift         // 礼包
        };
        navLayoutsFive = new LinearLayout[]{
                navChenKe, // 讲师
                oneCourseLayout, // 单课
                navVip,    // VIP课程
                navFree, // 免费课程
                navGift         // 礼包
        };

        // 初始化 icon
        promoIconResIds = new int[]{
                R.drawable.double11_01,
                R.drawable.double11_02,
                R.drawable.double11_03,
                R.drawable.double11_04,
        };

    }

    /**
     * Reports a banner click with the slot's 1-based position, lets handleNavigate act on the
     * tagged entry, and runs the slot's default route only when that returns true. Ids not listed
     * in the active switch, or any list size other than four or five, lead only to the final click
     * report.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int btnId = v.getId();

        // When the tag is missing or is not a Navigate, the cast fails inside the try and extra
        // stays null. handleNavigate(null) then returns true, so the slot's default route runs.
        Navigate extra = null;
        if (v.getTag() != null) {
            try {
                extra = (Navigate) v.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the size stored by bindData. The same view id maps to a different tracking
        // position per size: the VIP slot reports position 2 with four entries and position 3 with
        // five.
        int navSize = navigates.size();
        if (navSize == 4){
            switch (btnId) {
                case R.id.featured_rl_nav_lecture:// 讲师
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位1",-1);
                    if (handleNavigate(extra)) {
                        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED,
                                Constant.PVRefer.LECTURER));
                        context.startActivity(new Intent(context, LecturerListActivity.class));
                    }
                    break;
                case R.id.featured_rl_nav_vip:// VIP课程
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位2",-1);
                    if (handleNavigate(extra)) {
                        openVipCourse();
                    }
                    break;
                case R.id.featured_rl_nav_free: // 免费课程
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位3",-1);
                    if (handleNavigate(extra)) {
                        openFreeCourse();
                    }
                    break;
                case R.id.featured_rl_nav_gift: // 礼包
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位4",-1);
                    // Gift taps record an extra login tracking event before navigating, and every
                    // path that handles the gift slot does so.
                    BuriedUtils.trackLogin("2","23");
                    if (handleNavigate(extra)) {
                        openGift();
                    }
                    break;
            }
        }else if (navSize == 5){
            switch (btnId) {
                case R.id.featured_rl_nav_lecture:// 讲师
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位1",-1);
                    if (handleNavigate(extra)) {
                        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED,
                                Constant.PVRefer.LECTURER));
                        context.startActivity(new Intent(context, LecturerListActivity.class));
                    }
                    break;
                // Only the five-entry layout has a single-course case; with four entries that
                // layout is hidden and its id matches no case.
                case R.id.featured_rl_nav_one_course:// 单课
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位2",-1);
                    if (handleNavigate(extra)) {
                        openOneCourse();
                    }
                    break;
                case R.id.featured_rl_nav_vip:// VIP课程
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位3",-1);
                    if (handleNavigate(extra)) {
                        openVipCourse();
                    }
                    break;
                case R.id.featured_rl_nav_free: // 免费课程
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位4",-1);
                    if (handleNavigate(extra)) {
                        openFreeCourse();
                    }
                    break;
                case R.id.featured_rl_nav_gift: // 礼包
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                            "icon位5",-1);
                    BuriedUtils.trackLogin("2","23");
                    if (handleNavigate(extra)) {
                        openGift();
                    }
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开免费课程
     */
    private void openFreeCourse() {
        // Picks the free-course title view by layout size, index 2 of four or index 3 of five, and
        // branches on the text shown there. If bindData put the title "课程排行榜" into that slot, the
        // ranking screen opens with all-zero arguments. Otherwise a free-course event is reported
        // and the revision navigation opens with "1" as its last argument. Nothing happens unless
        // context is a MainActivity.
        int navSize = navigates.size();
        if (context instanceof MainActivity) {
            if (navSize == 4) {
                if (TextUtils.equals(navTextViewsFour[2].getText().toString(), "课程排行榜")) {
                    IntentUtils.openCourseRank(context, 0, 0, 0, 0);
                } else {
                    MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED, Constant.PVRefer.FREE_COURSE));
                    IntentUtils.openRevisionNavigation(context, "0", "0", "1");
                }
            } else if (navSize == 5) {
                if (TextUtils.equals(navTextViewsFive[3].getText().toString(), "课程排行榜")) {
                    IntentUtils.openCourseRank(context, 0, 0, 0, 0);
                } else {
                    MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED, Constant.PVRefer.FREE_COURSE));
                    IntentUtils.openRevisionNavigation(context, "0", "0", "1");
                }
            }
        }
    }


    /**
     * 导航VIP课程
     */
    private  void openVipCourse(){
        // Reports a VIP event and opens the same revision navigation as the free-course route, but
        // with "2" as the last argument; it runs only when context is a MainActivity.
        if (context instanceof MainActivity) {
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED, Constant.PVRefer.VIP_COURSE));
            IntentUtils.openRevisionNavigation(context, "0", "0", "2");
        }

    }

    /**
     * 单课
     */
    private  void openOneCourse(){
        if (context instanceof MainActivity) {
            IntentUtils.openOneCourse(context);
        }
    }
    /**
     * 打开礼包，未登录时先去登录
     */
    private void openGift() {
        // The gift event is reported before the login check, so it is counted whether or not the
        // prize page opens.
        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED, Constant.PVRefer.GIFT));
        if (Constant.isLogin()) {
            new UrlGenerator().openPrizePage(context, false);
        } else {
            // Casts context to Activity, so this branch needs the holder to have been built with
            // an Activity context.
            IntentUtils.openLoginOrOneKey((Activity) context, 1);
        }
    }

    /**
     * 绑定数据并绑定到View，
     *
     * @param navigates 数据源，数据与视图按 index 一一对应
     */
    public void bindData(ArrayList<Navigate> navigates) {
        // Any exception while binding is caught and printed below, so a failure partway leaves
        // earlier slots bound and later ones unchanged.
        try {
            // Tags go onto direct children of the item view by position. A tag reaches the layout
            // that onClick receives only when the child at that position is that slot's layout.
            ViewGroup parent = (ViewGroup) itemView;

            // A copy of the caller's list is kept, so the promotion-mode removals below leave the
            // caller's list whole for the next bind.
            this.navigates = new ArrayList<>(navigates);

            int navSize = this.navigates.size();
            // Four entries take the four-slot path and five take the five-slot path; any other
            // size binds nothing, and the views keep whatever the previous bind left.
            if (navSize == 4) {
                if (!Tools.isPromotionMode()){
                    oneCourseLayout.setVisibility(View.GONE);
                    oneCourseSpace.setVisibility(View.GONE);

                    // Each entry's own index picks its slot, so list order does not matter. Two
                    // entries with the same index both write to that slot, and the later one wins.
                    for (Navigate navigate : this.navigates) {
                        // 获得index号，决定数据和图标与视图组件的对应关系
                        int index = navigate.getIndex();
                        String orignId = navigate.getOrignId();
                        // 若index异常则不响应绑定，保证健壮性
                        if (index < 0
                                || index > navIconViewsFour.length - 1
                                || index > navTextViewsFour.length - 1) {
                            continue;
                        }
                        // An entry with an orignId uses its mini-program icon and title; its tag
                        // lets handleNavigate open it on tap.
                        if (!TextUtils.isEmpty(orignId)) {
                            Glide.with(context).load(navigate.getMinProgramIcon()).into(navIconViewsFour[index]);
                            if (!TextUtils.isEmpty(navigate.getMinProgramTitle())) {
                                navTextViewsFour[index].setText(navigate.getMinProgramTitle());
                            } else {
                                // setText with an int resolves a string resource, so an empty
                                // server title falls back to the default title for that slot
                                // position.
                                navTextViewsFour[index].setText(titleResIdsFour[index]);
                            }
                        } else {
                            Glide.with(context).load(navigate.getImgUrl()).into(navIconViewsFour[index]);
                            // 设置文字，若服务端传回的对应文案不存在则用默认文案
                            if (!TextUtils.isEmpty(navigate.getTitle())) {
                                navTextViewsFour[index].setText(navigate.getTitle());
                            } else {
                                navTextViewsFour[index].setText(titleResIdsFour[index]);
                            }
                        }
                        // 将数据依附于视图上，点击时取回
                        parent.getChildAt(index).setTag(navigate);
                    }
                } else {// 活动期间 icon 写死样式
                    // In the promotion layout, slot 0 always shows a fixed icon, the fixed title
                    // "折上满减" and a fixed web page. The remaining entries shift one slot to the
                    // right and show fixed promotional icons instead of server images.
                    oneCourseLayout.setVisibility(View.GONE);
                    oneCourseSpace.setVisibility(View.GONE);

                    Glide.with(context).load(promoIconResIds[0]).into(navIconViewsFour[0]);
                    navTextViewsFour[0].setText("折上满减");
                    // Walking backwards removes every entry titled "课程排行榜" without skipping the
                    // element that slides into a removed position. The size was read before this
                    // step, so the four-slot path is still taken even when the list shrinks.
                    for (int i = this.navigates.size()-1; i >= 0; i--) {
                        Navigate navigate = this.navigates.get(i);
                        String title = navigate.getTitle();
                        if ("课程排行榜".equals(title)){
                            this.navigates.remove(navigate);
                        }
                        
                    }
                    // Replaces any earlier listener on slot 0; it ignores tagged data and always
                    // opens the fixed web page with no title argument.
                    navLayoutsFour[0].setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            IntentUtils.openWebviewPage(context,"https://edu.example/activity/54.html?utm_platform=pc&utm_medium=site&utm_source=edu&utm_content=app_icon",null,false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Entry i goes to slot i+1. For example, [讲师, VIP课程, 课程排行榜, 礼包] becomes [讲师,
                    // VIP课程, 礼包] after removal, which binds 讲师 to slot 1, VIP课程 to slot 2 and 礼包
                    // to slot 3.
                    for (int i = 0; i < this.navigates.size(); i++) {
                        // 第一个位置留给活动入口，其余数据依次后移一位
                        Navigate navigate = this.navigates.get(i);
                        // Declared final so the listener below can capture it along with item,
                        // which lets each listener keep its own slot and entry.
                        final int nextIndex = i+1;
                        final Navigate item = navigate;
                        String orignId = navigate.getOrignId();
                        // 若位置超出视图或图标数量则不响应绑定，保证健壮性
                        if (i < 0
                                || i >= navIconViewsFour.length - 1
                                || i >= navTextViewsFour.length - 1 || i >= promoIconResIds.length - 1) {
                            // Positions 3 and above are skipped because slot 0 is taken and only
                            // slots 1 to 3 remain, so a fourth remaining entry is not shown.
                            continue;
                        }
                        if (!TextUtils.isEmpty(orignId)) {
                            // The icon comes from promoIconResIds at the shifted slot, while the
                            // fallback title is read from titleResIdsFour at the unshifted
                            // position i.
                            Glide.with(context).load(promoIconResIds[i+1]).into(navIconViewsFour[nextIndex]);
                            if (!TextUtils.isEmpty(navigate.getMinProgramTitle())) {
                                navTextViewsFour[nextIndex].setText(navigate.getMinProgramTitle());
                            } else {
                                navTextViewsFour[nextIndex].setText(titleResIdsFour[i]);
                            }
                        } else {
                            Glide.with(context).load(promoIconResIds[nextIndex]).into(navIconViewsFour[nextIndex]);
                            // 设置文字，若服务端传回的对应文案不存在则用默认文案
                            if (!TextUtils.isEmpty(navigate.getTitle())) {
                                navTextViewsFour[nextIndex].setText(navigate.getTitle());
                            } else {
                                navTextViewsFour[nextIndex].setText(titleResIdsFour[i]);
                            }
                        }

                        // 将数据依附于视图上，点击时取回
                        parent.getChildAt(i).setTag(navigate);

                        // Each slot gets its own listener, replacing any earlier one. Slot 1 goes
                        // to the lecturer route, slot 2 to VIP and slot 3 to gift, each only when
                        // handleNavigate returns true. Slot 1 reports no banner click, and slot 3
                        // reports position 5.
                        navLayoutsFour[nextIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (nextIndex == 1) { // 讲师
                                    if (handleNavigate(item)) {
                                        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.FEATURED,
                                                Constant.PVRefer.LECTURER));
                                        context.startActivity(new Intent(context, LecturerListActivity.class));
                                    }
                                } else if (nextIndex == 2) { // VIP
                                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                                            "icon位2",-1);
                                    if (handleNavigate(item)) {
                                        openVipCourse();
                                    }
                                } else if (nextIndex == 3){ // 礼包
                                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",3,"icon","icon导航",1,
                                            "icon位5",-1);
                                    BuriedUtils.trackLogin("2","23");
                                    if (handleNavigate(item)) {
                                        openGift();
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }
            } else if (navSize == 5) {
                // Five entries show the single-course slot and its spacer, which an earlier
                // four-entry bind may have hidden.
                oneCourseLayout.setVisibility(View.VISIBLE);
                oneCourseSpace.setVisibility(View.VISIBLE);
                // Uses the same index-driven binding as the four-slot path, but with the five-slot
                // arrays, where index 1 is the single-course slot.
                for (Navigate navigate : this.navigates) {
                    // 获得index号，决定数据和图标与视图组件的对应关系
                    int index = navigate.getIndex();
                    String orignId = navigate.getOrignId();
                    // 若index异常则不响应绑定，保证健壮性
                    if (index < 0
                            || index > navIconViewsFive.length - 1
                            || index > navTextViewsFive.length - 1) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(orignId)) {
                        Glide.with(context).load(navigate.getMinProgramIcon()).into(navIconViewsFive[index]);
                        if (!TextUtils.isEmpty(navigate.getMinProgramTitle())) {
                            navTextViewsFive[index].setText(navigate.getMinProgramTitle());
                        } else {
                            navTextViewsFive[index].setText(titleResIdsFive[index]);
                        }
                    } else {
                        Glide.with(context).load(navigate.getImgUrl()).into(navIconViewsFive[index]);
                        // 设置文字，若服务端传回的对应文案不存在则用默认文案
                        if (!TextUtils.isEmpty(navigate.getTitle())) {
                            navTextViewsFive[index].setText(navigate.getTitle());
                        } else {
                            navTextViewsFive[index].setText(titleResIdsFive[index]);
                        }
                    }

                    // 将数据依附于视图上，点击时取回
                    parent.getChildAt(index).setTag(navigate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void release() {

    }

    /**
     * Returns true only for an empty url, which tells the caller that nothing was opened.
     * Otherwise it opens the url in the web view page and returns false.
     */
    private boolean openUrl(String url) {
        if (TextUtils.isEmpty(url))
            return true;
        IntentUtils.openWebviewPage(context, url, null, false);
        return false;
    }

    /**
     * 处理导航数据的跳转（小程序或链接）
     *
     * @return 未做跳转、需走默认逻辑时返回 true
     */
    private boolean handleNavigate(Navigate extra) {
        // Returns false once it has handled the entry itself, and true when the caller should run
        // the slot's default route. A null entry, or one with neither orignId nor jumpLink,
        // returns true; orignId takes precedence over jumpLink.
        if (extra == null) {
            return true;
        } else if (!TextUtils.isEmpty(extra.getOrignId())) {
            // With orignId set, the result is false whether the mini-program opens or only the
            // not-installed toast shows, so the default route never runs for such an entry.
            if (CheckUtils.isWeChatInstalled(context)) {
                IntentUtils.openWxOrGuide(context, extra.getOrignId(), null);
            } else {
                ViewUtils.showMessageToast(context, -1, context.getResources().getString(R.string.not_installed_wx));
            }
        } else if (!TextUtils.isEmpty(extra.getJumpLink())) {
            // jumpLink is non-empty here, so openUrl opens it and returns false.
            return openUrl(extra.getJumpLink());
        } else {
            return true;
        }
        return false;
    }

}
