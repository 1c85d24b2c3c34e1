/*
 * Draws one home-screen row with three parts: a four-column grid of first-level sub-category
 * icons, up to two rows of text tags for second-level sub-categories inside a horizontal scroller,
 * and a block of promotional images in one of two arrangements. The constructor looks up every
 * view once and attaches a SubCategoryAdapter, which bindSubCategories later fills.
 * bindSubCategories and bindAdvertisements are independent, and each one resets or hides only its
 * own part, so the holder can be rebound in any order. Every tap opens a page through IntentUtils
 * and then reports the click with SensorsDataAutoTrackHelper.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.views.CornerImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

public class SpecialRecommendViewHolder extends RecyclerView.ViewHolder {
    private HorizontalScrollView scrollView;
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private RecyclerView recyclerView;
    private SubCategoryAdapter subCategoryAdapter;
    private String[] firstTagNames = {"渗透测试", "系统安全", "服务器安全", "数据安全"};
    private String[] secondTagNames = {"Web安全", "CTF", "安全教育", "系统安全", "Python"};
    private LinearLayout specialLayout, specialOneLayout, specialTwoLayout;
    private CornerImageView special1Image, special2Image, special3Image, special4Image, special5Image;
    /**
     * Context kept from the constructor; every inflate, colour lookup, Glide load and click launch
     * in the bind methods uses it.
     */
    private Context context;

    public SpecialRecommendViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        recyclerView = itemView.findViewById(R.id.rv_list);
        firstContainer = itemView.findViewById(R.id.ll_first_container);
        secondContainer = itemView.findViewById(R.id.ll_second_container);
        scrollView = itemView.findViewById(R.id.hor_Sview);
        //专题推荐
        specialLayout = itemView.findViewById(R.id.ll_special_recommend);
        specialOneLayout = itemView.findViewById(R.id.ll_special_one);
        specialTwoLayout = itemView.findViewById(R.id.ll_special_two);
        special1Image = itemView.findViewById(R.id.iv_special_1);
        special2Image = itemView.findViewById(R.id.iv_special_2);
        special3Image = itemView.findViewById(R.id.iv_special_3);
        special4Image = itemView.findViewById(R.id.iv_special_4);
        special5Image = itemView.findViewById(R.id.iv_special_5);
        // Four columns; SubCategoryAdapter sizes each icon to a quarter of the screen width, so
        // the column count and that sizing must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(context,
                4));
        subCategoryAdapter = new SubCategoryAdapter(context);
        recyclerView.setAdapter(subCategoryAdapter);
    }

    /**
     * Fills the icon grid from subCate1Beans and rebuilds the tag rows from subCate2Beans. A click
     * on a tag opens the navigation page for that tag's cate_id under sourceName. parentId is only
     * handed on to the adapter.
     */
    public void bindSubCategories(final ArrayList<SubCategoryBean.SubCate1Bean> subCate1Beans,
                                  ArrayList<SubCategoryBean.SubCate2Bean> subCate2Beans,
                                  String sourceName,
                                  String parentId) {
        this.subCategoryAdapter.setData(subCate1Beans, sourceName, parentId);
        // Both tag rows are emptied first because the holder is reused; without this, each rebind
        // would append another set of tags to the ones already shown.
        firstContainer.removeAllViews();
        secondContainer.removeAllViews();
        // With no second-level entries the whole scroller is hidden, and since the containers were
        // just cleared, nothing stale remains inside it.
        if (subCate2Beans == null || subCate2Beans.size() == 0) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // limitCount is how many tags go in the first row: at most 4 on a phone and 7 on a
            // tablet. If the list fits, the first row takes the whole list and the second row is
            // hidden; otherwise the rest goes into the second row. For example, 6 entries on a
            // phone put 4 tags in the first row and 2 in the second, while the same 6 on a tablet
            // all fit in the first row.
            int limitCount = 4;
            if (Tools.isTablet(context)) {
                if (subCate2Beans.size() <= 7) {
                    limitCount = subCate2Beans.size();
                    secondContainer.setVisibility(View.GONE);
                } else {
                    limitCount = 7;
                    secondContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (subCate2Beans.size() <= 4) {
                    limitCount = subCate2Beans.size();
                    secondContainer.setVisibility(View.GONE);
                } else {
                    limitCount = 4;
                    secondContainer.setVisibility(View.VISIBLE);
                }
            }
            // limitCount never exceeds the list size, so get(i) stays in range. A null entry is
            // skipped but still uses up one first-row slot.
            for (int i = 0; i < limitCount; i++) {
                final SubCategoryBean.SubCate2Bean subCate2Bean = subCate2Beans.get(i);
                if (subCate2Bean != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_text,
                            null);
                    LinearLayout llBg = view.findViewById(R.id.ll_bg);
                    ImageView ivTest = view.findViewById(R.id.iv_text);
                    TextView textView = view.findViewById(R.id.tv_title);
                    // Only an is_marked value of exactly 1 gets the selected background, the
                    // marker icon and the red text; any other value, including 0, gets the normal
                    // style.
                    if (subCate2Bean.getIs_marked() == 1) {
                        llBg.setBackgroundResource(R.drawable.shape_text_selected);
                        ivTest.setVisibility(View.VISIBLE);
                        textView.setTextColor(ContextCompat.getColor(context,
                                R.color.color_DC3135));
                    } else {
                        llBg.setBackgroundResource(R.drawable.shape_text_normal);
                        ivTest.setVisibility(View.GONE);
                        textView.setTextColor(ContextCompat.getColor(context,
                                R.color.black_333333));
                    }

                    textView.setText(subCate2Bean.getCate_name());
                    firstContainer.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // The third argument is the tapped tag's cate_id; every click path in
                            // this file passes "0" as the fourth.
                            IntentUtils.openRevisionNavigation(context,
                                    sourceName,
                                    subCate2Bean.getCate_id(),
                                    "0");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            // Starts where the first row stopped, so no entry appears twice; the loop body never
            // runs when the whole list fit in the first row.
            for (int i = limitCount; i < subCate2Beans.size(); i++) {
                final SubCategoryBean.SubCate2Bean subCate2Bean = subCate2Beans.get(i);
                if (subCate2Bean != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_text,
                            null);
                    LinearLayout llBg = view.findViewById(R.id.ll_bg);
                    ImageView ivTest = view.findViewById(R.id.iv_text);
                    TextView textView = view.findViewById(R.id.tv_title);

                    // Second-row tags always get the normal style, and is_marked is not checked
                    // here.
                    llBg.setBackgroundResource(R.drawable.shape_text_normal);
                    textView.setTextColor(ContextCompat.getColor(context,
                            R.color.black_333333));
                    ivTest.setVisibility(View.GONE);
                    textView.setText(subCate2Bean.getCate_name());
                    secondContainer.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            IntentUtils.openRevisionNavigation(context,
                                    sourceName,
                                    subCate2Bean.getCate_id(),
                                    "0");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }


        }
    }

    /**
     * Shows the promotional block for only two shapes of input: one big picture with two small
     * ones, or no big picture with two small ones. Every other combination hides the block. Both
     * lists must be non-null, because isEmpty is called on them before any size check.
     */
    public void bindAdvertisements(final ArrayList<BigSmallPicBean.BigPicAdvBean> bigPics,
                                   final ArrayList<BigSmallPicBean.SmallPicAdvBean> smallPics) {
        if (bigPics.isEmpty() && smallPics.isEmpty()) {
            specialLayout.setVisibility(View.GONE);
        } else if (bigPics.size() > 1 && smallPics.size() > 2) {
            // More than one big picture together with more than two small ones is hidden here. The
            // final else hides the remaining mixes.
            specialLayout.setVisibility(View.GONE);
        } else if (bigPics.size() == 1 && smallPics.size() == 2) {
            specialLayout.setVisibility(View.VISIBLE);
            // Arrangement one uses one big image view and two small ones; arrangement two is
            // hidden so that only one arrangement shows at a time.
            specialOneLayout.setVisibility(View.VISIBLE);
            specialTwoLayout.setVisibility(View.GONE);
            Glide.with(context)
                    .load(bigPics.get(0).getImg_url())
                    .apply(new RequestOptions().dontAnimate())
                    .into(special1Image);
            Glide.with(context)
                    .load(smallPics.get(0).getImg_url())
                    .apply(new RequestOptions().dontAnimate())
                    .into(special2Image);
            Glide.with(context)
                    .load(smallPics.get(1).getImg_url())
                    .apply(new RequestOptions().dontAnimate())
                    .into(special3Image);
            // Each listener reads from the list when the tap happens, not when binding, so the
            // list passed in must keep its entries while the block is on screen.
            special1Image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtils.openWebview(context,
                            bigPics.get(0).getUrl(),
                            bigPics.get(0).getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            special2Image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtils.openWebview(context,
                            smallPics.get(0).getUrl(),
                            smallPics.get(0).getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            special3Image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtils.openWebview(context,
                            smallPics.get(1).getUrl(),
                            smallPics.get(1).getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The usable width is the screen width minus 42 dp, split between the big and small
            // images by two factors that add up to 1. Example: on a 1080 px screen where 42 dp is
            // 126 px, 954 px remain, giving a big width of 469 px and a small width of 484 px. The
            // big image is then made square.
            LinearLayout.LayoutParams bigImageParams = (LinearLayout.LayoutParams) special1Image.getLayoutParams();
            bigImageParams.width = (int) ((ScreenUtils.getScreenWidth(context) -
                    DisplayUtil.dip2px(context, 42)) * 0.49258160237388726);
            bigImageParams.height = bigImageParams.width;
            special1Image.setLayoutParams(bigImageParams);

            LinearLayout.LayoutParams smallImageParams = (LinearLayout.LayoutParams) special2Image.getLayoutParams();
            smallImageParams.width = (int) ((ScreenUtils.getScreenWidth(context) -
                    DisplayUtil.dip2px(context, 42)) * 0.5074183976261127);
            // Each small image takes half of the big image's height after 10 dp is removed, so two
            // stacked small images plus 10 dp roughly match the big square. With the numbers above
            // and 10 dp at 30 px, the height is (469 - 30) / 2 = 219 px; integer division drops
            // the half pixel.
            smallImageParams.height = (bigImageParams.height -
                    DisplayUtil.dip2px(context, 10)) / 2;
            special2Image.setLayoutParams(smallImageParams);

            // Uses the same width and height formulas as special2Image, so the two small images
            // are always the same size.
            LinearLayout.LayoutParams smallImageParams1 = (LinearLayout.LayoutParams) special3Image.getLayoutParams();
            smallImageParams1.width = (int) ((ScreenUtils.getScreenWidth(context) -
                    DisplayUtil.dip2px(context, 42)) * 0.5074183976261127);
            smallImageParams1.height = (bigImageParams.height -
                    DisplayUtil.dip2px(context, 10)) / 2;
            special3Image.setLayoutParams(smallImageParams1);

        } else if (bigPics.size() == 0 && smallPics.size() == 2) {
            // Arrangement two shows only the two small pictures, in special4Image and
            // special5Image. Their sizes come from the layout, because nothing here changes them.
            specialLayout.setVisibility(View.VISIBLE);
            specialOneLayout.setVisibility(View.GONE);
            specialTwoLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(smallPics.get(0).getImg_url()).apply(
                    new RequestOptions().dontAnimate()).into(special4Image);
            Glide.with(context)
                    .load(smallPics.get(1).getImg_url())
                    .apply(new RequestOptions().dontAnimate())
                    .into(
                            special5Image);
            special4Image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtils.openWebview(context,
                            smallPics.get(0).getUrl(),
                            smallPics.get(0).getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            special5Image.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtils.openWebview(context,
                            smallPics.get(1).getUrl(),
                            smallPics.get(1).getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Covers every count not matched above, for example one big and one small picture, or
            // two big and two small.
            specialLayout.setVisibility(View.GONE);
        }

    }
}
