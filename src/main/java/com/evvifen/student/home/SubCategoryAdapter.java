/*
 * Feeds the four-column icon grid in SpecialRecommendViewHolder. setData stores a list of
 * first-level sub-categories together with the source name. Each row shows one category image, and
 * a tap on it opens that category's navigation page. The icon size is worked out from the screen
 * width on every bind, not from the parent's size.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.NavigateViewHolder> {
    private ArrayList<SubCategoryBean.SubCate1Bean> categories;
    private Context context;
    private String sourceName;
    private String parentId;

    public SubCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, shows no rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    @NonNull
    public NavigateViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sub_category,
                parent,
                false);
        return new NavigateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryAdapter.NavigateViewHolder holder,
                                 int position) {
        ViewGroup.LayoutParams params = holder.ivIcon.getLayoutParams();
        // Takes the screen width minus 54 dp, splits it into four equal columns, and sets the
        // height to 0.67 of the width. Example: a 1080 px screen with 54 dp at 162 px gives (1080
        // - 162) / 4 = 229 px wide and 153 px tall.
        params.width = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 54)) / 4;
        params.height = (int) (params.width * 0.67);
        holder.ivIcon.setLayoutParams(params);
        if (categories != null && !categories.isEmpty()) {
            final SubCategoryBean
                    .SubCate1Bean category = categories.get(position);
            // A null entry keeps its sized icon but loads no image and sets no listener.
            if (category != null) {
                Glide.with(context).load(category.getCate_img()).apply(new RequestOptions().dontAnimate()).into(holder.ivIcon);
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // A rapid repeat tap skips navigation but is still reported to tracking
                        // before returning.
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // sourceName is read when the tap happens, so it reflects the latest
                        // setData call.
                        IntentUtils.openRevisionNavigation(context,
                                sourceName,
                                category.getCate_id(),
                                "0");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up the
     * next time rows are bound.
     */
    public void setData(ArrayList<SubCategoryBean.SubCate1Bean> categories,
                        String sourceName,
                        String parentId) {
        this.categories = categories;
        this.sourceName = sourceName;
        this.parentId = parentId;
    }

    /**
     * Holds the icon and the root layout of item_sub_category. ButterKnife.bind fills the fields
     * in the constructor, which is why they cannot be private.
     */
    static class NavigateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        NavigateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
