/*
 * Binds one list row that shows up to two subscription column cards, each with an image, title,
 * tag, description, author line, price and count. The adapter builds the holder with a Context and
 * then calls bindColumns with a list. That call fills the cards from the first one or two entries,
 * stores each entry's jump link and registers this holder as the click listener. onClick later
 * reads the stored link for the tapped card, records a tracking event and opens the link in a web
 * view page.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.text.IconTextSpan;

import java.util.ArrayList;

/**
 * @ProjectName: student
 * @Package: com.evvifen.student.course.featured
 * @ClassName: ColumnViewHolder
 */
public class ColumnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The first-card views are looked up once in the constructor and rewritten by every
     * bindColumns call that has data, because a recycled holder may still show an earlier row.
     */
    private CornerImageView firstImage;//课程图片
    private TextView firstTag;//标签
    private TextView firstTitle;//课程名
    private TextView firstContent;//课程描述
    private TextView firstInfo;//任课老师
    private TextView firstPrice;//课程价格
    private TextView firstGroupPrice;//拼团价格
    private TextView firstNum;//人数
    private LinearLayout firstItem;//整个的信息

    private CornerImageView secondImage;//课程图片
    private TextView secondTag;//标签
    private TextView secondTitle;//课程名
    private TextView secondContent;//课程描述
    private TextView secondInfo;//任课老师
    private TextView secondPrice;//课程价格
    private TextView secondGroupPrice;//拼团价格
    private TextView secondNum;//人数
    private LinearLayout secondItem;//整个的信息

    /**
     * The links are copied from the bound entries so that onClick can use them after binding.
     * secondJumpLink changes only when the list has two or more entries.
     */
    private String firstJumpLink;//跳往那个页面
    private String secondJumpLink;//跳往那个页面

    /**
     * Supplies the string and colour resources, the Glide request context and the context the web
     * view page is opened from.
     */
    private Context context;

    public ColumnViewHolder(View itemView,Context context) {
        super(itemView);
        this.context = context;
        firstImage = itemView.findViewById(R.id.order_column_img);
        firstTag = itemView.findViewById(R.id.order_column_tag);
        firstTitle = itemView.findViewById(R.id.order_column_title);
        firstContent = itemView.findViewById(R.id.order_column_content);
        firstInfo = itemView.findViewById(R.id.order_total_name);
        firstPrice = itemView.findViewById(R.id.order_price);
        firstGroupPrice = itemView.findViewById(R.id.order_group_price);
        firstNum = itemView.findViewById(R.id.order_num);
        firstItem = itemView.findViewById(R.id.column_one_item);

        // IDs ending in _t belong to the second card. Both sets come from the same item view.
        secondImage = itemView.findViewById(R.id.order_column_img_t);
        secondTag = itemView.findViewById(R.id.order_column_tag_t);
        secondTitle = itemView.findViewById(R.id.order_column_title_t);
        secondContent = itemView.findViewById(R.id.order_column_content_t);
        secondInfo = itemView.findViewById(R.id.order_total_name_t);
        secondPrice = itemView.findViewById(R.id.order_price_t);
        secondGroupPrice = itemView.findViewById(R.id.order_group_price_t);
        secondNum = itemView.findViewById(R.id.order_num_t);
        secondItem = itemView.findViewById(R.id.column_two_item);
    }

    @Override
    public void onClick(View v) {
        // The two card containers are the only views given this listener, and both are registered
        // in bindColumns, so a click arrives only after a bind has set the matching link.
        switch (v.getId()){
            case R.id.column_one_item:
                // Both branches send the same fixed tracking arguments except the slot label, then
                // open that card's link.
                BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","中部",7,"banner","订阅专栏",2,"课程位1",-1);
                IntentUtils.openWebviewPage(context,firstJumpLink,null,false);
                break;
            case R.id.column_two_item:
                BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","中部",7,"banner","订阅专栏",2,"课程位2",-1);
                IntentUtils.openWebviewPage(context,secondJumpLink,null,false);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the first card from index 0 and, when there is one, the second card from index 1,
     * using the same rules for both.
     */
    public void bindColumns(ArrayList<PersonalColumn> personalColumns){
        // A null or empty list returns before any view is touched, so the row keeps whatever an
        // earlier bind showed.
        if(personalColumns==null)return;
        if(personalColumns.size()==0)return;
        // The second card is hidden first so that a holder reused from a two-entry row does not
        // keep stale second content when this list has only one entry. It is shown again below
        // when the list size is at least 2.
        secondItem.setVisibility(View.GONE);
        firstJumpLink = personalColumns.get(0).getJumpLink();
        Glide.with(context).load(personalColumns.get(0).getImgUrl()).into(firstImage);
        boolean isBuy = personalColumns.get(0).isIsBuy();//是否购买
        boolean isUpDay = personalColumns.get(0).isUpdateDay();//是否更新
        boolean isNew = personalColumns.get(0).isNew();
        boolean isGroup = personalColumns.get(0).isGroup();//是否是拼团
        // A purchased entry shows the go-study string in place of the formatted price.
        if(isBuy){
            firstPrice.setText(context.getResources().getString(R.string.column_go_study));
        }else {
            firstPrice.setText(String.format(context.getResources().getString(R.string.checkout_course_price), personalColumns.get(0).getPrice()));
        }
        // A group entry hides the tag, shows the group price and member count, prints the price in
        // black and prefixes the title with a badge. For example, getGroupType 3 gives the badge
        // text "3人团".
        if(isGroup){
            firstTag.setVisibility(View.GONE);
            firstGroupPrice.setVisibility(View.VISIBLE);
            firstGroupPrice.setText("拼团价 ¥"+personalColumns.get(0).getGroupPrice());
            firstNum.setText(String.format(context.getResources().getString(R.string.column_group_num), personalColumns.get(0).getHaveUserNums()));
            firstPrice.setTextColor(context.getResources().getColor(R.color.black));
            IconTextSpan iconTextSpan = new IconTextSpan(context, R.color.orange_ff9e2c,personalColumns.get(0).getGroupType() + "人团");
            String title = personalColumns.get(0).getTitle();
            // The leading space is a placeholder character. The span covers index 0 to 1, so the
            // IconTextSpan draws the badge in its place ahead of the trimmed title.
            SpannableString s = new SpannableString(" " + ("" + title).trim());
            s.setSpan(iconTextSpan,0,1,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstTitle.setText(s);
        }else {
            firstTitle.setText(personalColumns.get(0).getTitle());
            firstPrice.setTextColor(context.getResources().getColor(R.color.color_C79E59));
            firstGroupPrice.setVisibility(View.GONE);
            // The new tag takes priority over the update tag. With both isUpDay and isNew true,
            // the second branch runs and shows "上新". With only isUpDay true, it shows "最近更新". With
            // neither, the tag is hidden.
            if(isUpDay&&!isNew){
                firstTag.setVisibility(View.VISIBLE);
                firstTag.setText("最近更新");
                firstTag.setBackgroundResource(R.drawable.circle_updata_drawable);
            }else if(isNew){
                firstTag.setVisibility(View.VISIBLE);
                firstTag.setText("上新");
                firstTag.setBackgroundResource(R.drawable.circle_new_drawable);
            }else {
                firstTag.setVisibility(View.GONE);
            }
            firstNum.setText(String.format(context.getResources().getString(R.string.column_go_order), personalColumns.get(0).getBuyCount()));
        }
        // The description and info line are set for group and non-group entries alike. For
        // example, a title count of 12 gives "共12篇 | " followed by the user name.
        firstContent.setText(personalColumns.get(0).getAbstractX());
        firstInfo.setText("共"+personalColumns.get(0).getTitleNum()+"篇 | "+personalColumns.get(0).getUserName());

        // The background and listener are set again on each bind. Until the first bind, clicks on
        // the card are not handled here.
        firstItem.setBackgroundResource(R.drawable.x_btn_selector_bg);
        firstItem.setOnClickListener(this);
        // Only indices 0 and 1 are read, so entries past the second are never shown.
        if(personalColumns.size()>=2) {
            secondJumpLink = personalColumns.get(1).getJumpLink();
            secondItem.setVisibility(View.VISIBLE);
            secondTitle.setText(personalColumns.get(1).getTitle());
            Glide.with(context).load(personalColumns.get(1).getImgUrl()).into(secondImage);
            boolean isBuy2 = personalColumns.get(1).isIsBuy();//是否购买
            boolean isUpDay2 = personalColumns.get(1).isUpdateDay();//是否更新
            boolean isNew2 = personalColumns.get(1).isNew();
            boolean isGroup2 = personalColumns.get(1).isGroup();//是否是拼团
            if (isBuy2) {
                secondPrice.setText(context.getResources().getString(R.string.column_go_study));
            } else {
                secondPrice.setText(String.format(context.getResources().getString(R.string.checkout_course_price), personalColumns.get(1).getPrice()));
            }
            // Applies the same group, tag and price rules as the first card, reading from index 1.
            if (isGroup2) {
                secondTag.setVisibility(View.GONE);
                secondGroupPrice.setVisibility(View.VISIBLE);
                secondGroupPrice.setText("拼团价 ¥" + personalColumns.get(1).getGroupPrice());
                secondNum.setText(String.format(context.getResources().getString(R.string.column_group_num), personalColumns.get(1).getHaveUserNums()));
                secondPrice.setTextColor(context.getResources().getColor(R.color.black));

                IconTextSpan iconTextSpan = new IconTextSpan(context, R.color.orange_ff9e2c, personalColumns.get(1).getGroupType() + "人团");
                String title = personalColumns.get(1).getTitle();
                SpannableString s = new SpannableString(" " + ("" + title).trim());
                s.setSpan(iconTextSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondTitle.setText(s);
            } else {
                secondTitle.setText(personalColumns.get(1).getTitle());
                secondPrice.setTextColor(context.getResources().getColor(R.color.color_C79E59));
                secondGroupPrice.setVisibility(View.GONE);
                if (isUpDay2 && !isNew2) {
                    secondTag.setVisibility(View.VISIBLE);
                    secondTag.setText("最近更新");
                    secondTag.setBackgroundResource(R.drawable.circle_updata_drawable);
                } else if (isNew2) {
                    secondTag.setVisibility(View.VISIBLE);
                    secondTag.setText("上新");
                    secondTag.setBackgroundResource(R.drawable.circle_new_drawable);
                } else {
                    secondTag.setVisibility(View.GONE);
                }
                secondNum.setText(String.format(context.getResources().getString(R.string.column_go_order), personalColumns.get(1).getBuyCount()));
            }
            secondContent.setText(personalColumns.get(1).getAbstractX());
            secondInfo.setText("共" + personalColumns.get(1).getTitleNum() + "篇 | " + personalColumns.get(1).getUserName());

            // The second card gets its listener only when a second entry exists, so its link is
            // always set before it can be clicked.
            secondItem.setBackgroundResource(R.drawable.x_btn_selector_bg);
            secondItem.setOnClickListener(this);
        }
    }
}
