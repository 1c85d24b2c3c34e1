/*
 * Drives one section header row in a RecyclerView list: a title with a leading icon, an optional
 * subtitle, two separator lines, a spacer and a check-all link, all styled by an integer label
 * type. setLabelType stores the type and recomputes visibility, title, icon and check-all styling
 * on each call, so a recycled holder keeps nothing from its previous binding. onClick reads the
 * same stored type to pick the analytics events and the screen to open. Type 6 opens the URL given
 * to setJumpUrl, so that setter has to run before such a click.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

public class ComplexLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private final View topLine, topLine2, topSpace;
    private final TextView titleTv, subTitleTv;
    private final AppCompatTextView checkAll;
    /**
     * These are resolved once here from the Context, so binding never looks up resources again;
     * horizontalPadding is the dip_10 dimension converted to whole pixels.
     */
    private final int thirdTextColor, orangeColor, horizontalPadding, brownColor;
    private final Context context;
    /**
     * Stays 0 until setLabelType runs, and a 0 sends a click to the final branch of onClick.
     */
    private int labelType;
    /**
     * Read only by the type 6 click branch; it is null until setJumpUrl is called.
     */
    private String jumpUrl;
    public ComplexLabelViewHolder(View itemView, Context context) {
        super(itemView);
        topLine = itemView.findViewById(R.id.complex_top_line);
        topLine2 = itemView.findViewById(R.id.complex_top_line2);
        topSpace = itemView.findViewById(R.id.complex_top_space);
        titleTv = itemView.findViewById(R.id.complex_title_tv);
        subTitleTv = itemView.findViewById(R.id.complex_sub_title_tv);
        checkAll = itemView.findViewById(R.id.complex_check_all);
        checkAll.setOnClickListener(this);

        thirdTextColor = context.getResources().getColor(R.color.third_text);
        orangeColor = context.getResources().getColor(R.color.orange_B27701);
        brownColor = context.getResources().getColor(R.color.color_C79E59);
        this.context = context;
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // For example, type 3 logs one event and opens the train list, while type 4 and the final
        // branch open the same navigation screen with "0" arguments but log different events.
        if (labelType == 1) {
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 5, "文字链", "博客文章", 1, "查看全部", -1);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer011, Constant.PVRefer.refer041));
            IntentUtils.openWebviewPage(context, new UrlGenerator().buildBlogUrl((String) null), context.getString(R.string.blog_title), false);
        } else if (labelType == 2) {
            // this label type opens nothing
        } else if (labelType == 3) {
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer013, Constant.PVRefer.refer070));
            IntentUtils.openTrainListActivity(context);
        } else if (labelType == 4) {
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "底部", 9, "文字链", "精品班", 1, "查看全部", -1);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer014, Constant.PVRefer.refer210));
            IntentUtils.openRevisionNavigation(context, "0", "0", "0");
        } else if(labelType == 6) {
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "中部", 7, "文字链", "订阅专栏", 1, "查看全部", -1);
            IntentUtils.openWebviewPage(context, jumpUrl,null,false);
        } else {
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "底部", 10, "文字链", "好课上新", 1, "查看全部", -1);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer015, Constant.PVRefer.refer210));
            IntentUtils.openRevisionNavigation(context, "0", "0", "0");
        }
        // Runs after every branch, including type 2, so each click reaches this call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setJumpUrl(String url) {
        jumpUrl = url;
    }

    public void setLabelType(int type) {
        this.labelType = type;
        // The defaults are every optional view hidden, the train icon, no check-all background and
        // the third text color; each branch below turns on only what its type needs.
        int titleId, iconId = R.drawable.ic_label_train_22dp;
        int checkAllBackgroundId = 0, checkAllIconId = 0;
        int checkAllTextColor = thirdTextColor;
        int topSpaceVisibility = View.GONE, topLineVisibility = View.GONE,
                topLine2Visibility = View.GONE, checkAllVisibility = View.GONE, subTitleVisibility = View.GONE;
        // Type 7 keeps checkAll hidden, so its click handler can't be reached while the holder is
        // bound this way.
        if (type == 7) {
            titleId = R.string.train_str;
            topSpaceVisibility = View.VISIBLE;
            subTitleVisibility = View.VISIBLE;
            // The subtitle text is set only for type 7; other types just hide subTitleTv and leave
            // its old text in place.
            subTitleTv.setText(R.string.train_sub_str);
        } else {
            if (type == 1) {
                iconId = R.drawable.ic_blog_label_19dp;
                titleId = R.string.blog_text;
                topLine2Visibility = View.VISIBLE;
                topSpaceVisibility = View.GONE;
                checkAllVisibility = View.VISIBLE;
            } else if (type == 4) {
                iconId = R.drawable.ic_best_label_22dp;
                titleId = R.string.best_course_text;
                topSpaceVisibility = View.VISIBLE;
                checkAllVisibility = View.VISIBLE;
            } else if (type == 3) {
                titleId = R.string.high_paying_job;
                checkAllVisibility = View.VISIBLE;
                topLineVisibility = View.VISIBLE;

            } else if(type == 6) {
                titleId = R.string.order_column;
                iconId = R.drawable.home_order_column;
                // Only type 6 gets a check-all background and the brown text color.
                checkAllBackgroundId = R.drawable.circle_order_drawable;
                checkAllVisibility = View.VISIBLE;
                checkAllTextColor = brownColor;
                topLineVisibility = View.VISIBLE;
                topSpaceVisibility = View.VISIBLE;

            } else {
                iconId = R.drawable.ic_new_course_label_22dp;
                titleId = R.string.new_course_text;
                checkAllVisibility = View.VISIBLE;
                topSpaceVisibility = View.GONE;
            }
        }
        titleTv.setText(titleId);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        // Clearing the background for other types matters because holders are reused: a view last
        // bound as type 6 would otherwise keep the circle drawable.
        if (checkAllBackgroundId != 0) {
            checkAll.setBackgroundResource(checkAllBackgroundId);
        } else {
            checkAll.setBackgroundDrawable(null);
        }
        // Padding is set after the background because setting a background drawable can replace
        // the view's padding with the drawable's own.
        checkAll.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // checkAllIconId is 0 for every type, so this removes any end drawable.
        checkAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkAllIconId, 0);
        checkAll.setTextColor(checkAllTextColor);

        topLine.setVisibility(topLineVisibility);
        topLine2.setVisibility(topLine2Visibility);
        topSpace.setVisibility(topSpaceVisibility);
        subTitleTv.setVisibility(subTitleVisibility);
        checkAll.setVisibility(checkAllVisibility);
    }
}
