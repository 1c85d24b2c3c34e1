/*
 * Binds a list of Category objects to RecyclerView rows, built either as vertical-layout items
 * with sized images or as horizontal-layout items with a count and a check mark. The adapter keeps
 * its own list, filled by the constructor and replaced whole by updateCategories. Each bind
 * applies the width, id, name, image and click handler. In horizontal mode it also marks the row
 * whose id equals selectedId. A click stores the clicked id, tells the OnCategoryCommunicator and
 * redraws every row, so only the new choice is marked.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.CategoryItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Finds the item view and the check view once, at creation, so binding only changes their
     * state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final CategoryItemView categoryItem;
        private final View checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryItem = (CategoryItemView) itemView.findViewById(R.id.category_item);
            checkView = itemView.findViewById(R.id.category_item_horizontal_check);
        }

        public CategoryItemView getCategoryItem() {
            return categoryItem;
        }

        /**
         * Both branches set visibility and text color together, so a recycled row never keeps a
         * stale mark. GONE also frees the check view's space when it is unchecked.
         */
        void setChecked(boolean checked) {
            checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
            categoryItem.setCategoryTextColor(checked ? 0xffff4444 : 0xff212121);
        }
    }


    private final Context context;
    private final boolean vertical;
    /**
     * Final and never null. Entries are copied in by addAll, so later changes to the caller's list
     * do not reach the adapter.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    /**
     * May be null; clicks then neither change the selection nor notify anyone.
     */
    private CategoryContract.OnCategoryCommunicator communicator;

    private boolean compact = false;

    /**
     * -1 means keep the inflated layout width; any other value is forced onto each bound item.
     */
    private int itemWidth = -1;

    /**
     * Compared with getId in horizontal binds; null matches no row.
     */
    private String selectedId;

    public CategoryAdapter(@Nullable ArrayList<Category> categories, boolean vertical, Context context, CategoryContract.OnCategoryCommunicator communicator) {
        if (categories != null) {
            this.categories.addAll(categories);
        }
        this.vertical = vertical;
        this.communicator = communicator;
        this.context = context;
        try {
            if (vertical) {
                // Gives four items per screen width. On a 1080-pixel-wide display each item gets
                // 1080 / 4 = 270 pixels, with integer division dropping any remainder.
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void setItemWidth(int width) {
        // Reaches only rows bound after this call; rows already on screen keep their width until
        // they are rebound.
        itemWidth = width;
    }

    public void setCompact(boolean compact) {
        // Read only by vertical binds, through applyImageSize.
        this.compact = compact;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is picked by the constructor flag, not by viewType, so one adapter always
        // builds one kind of row.
        if (vertical) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_vertical_ll, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_horizontal_ll, parent, false));
    }

    /**
     * 设置默认选中
     */
    void setSelectedId(String selectedId) {
        // Does not notify the adapter, so the mark shows only on the next bind.
        this.selectedId = selectedId;
    }

    private void bindItem(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        final CategoryItemView categoryItemView = holder.getCategoryItem();

        try {
            // Applied before the null check, so even a null entry's row gets the fixed width.
            if (itemWidth != -1) {
                categoryItemView.getLayoutParams().width = itemWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null entry returns early and leaves the recycled row showing whatever it last bound.
        if (category == null) {
            return;
        }
        // The id must parse as an int, or NumberFormatException is thrown here. The parsed value
        // also selects the fallback image in loadCategoryImage.
        final int drawableId = Integer.parseInt(category.getId());
        categoryItemView.setCategoryId(drawableId);
        categoryItemView.setCategoryName(category.getName());

        if (!vertical) {
            // String.valueOf on a null count produces the text "null".
            categoryItemView.setCategorySubText(String.valueOf(category.getCount()));
            categoryItemView.setCategoryTextSize(15);

            holder.setChecked(category.getId().equals(selectedId));
        } else {
            categoryItemView.setCategorySubTextVisibility(false);
            applyImageSize(categoryItemView);
        }
        // 加载分类图片。
        loadCategoryImage(category, categoryItemView, drawableId);
        bindClickListener(category, categoryItemView);
    }

    public void updateCategories(@Nullable ArrayList<Category> categories ) {
        // Clears first, so passing null leaves an empty adapter rather than the old rows.
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       bindItem(holder,position);
    }

    private void bindClickListener(final Category category, CategoryItemView categoryItemView) {
        categoryItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (communicator != null) {
                    // Stored before notifyDataSetChanged, so the rebind marks the clicked row and
                    // unmarks the previous one.
                    selectedId = category.getId();
                    communicator.onCategorySelected(category);
                    notifyDataSetChanged();
                }
                // Runs on every click, even when communicator is null.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 加载分类图片。
     */
    private void loadCategoryImage(Category category, CategoryItemView categoryItemView, int drawableId) {
        // A non-empty URL takes precedence over the id-based fallback image.
        if (!TextUtils.isEmpty(category.getCateUrl())) {
            try {
                // Loads at a fixed 120x120 pixel size, center-cropped, without animation, with the
                // placeholder shown until the image arrives. Exceptions thrown while starting the
                // load are caught and printed.
                Glide.with(context)
                        .load(category.getCateUrl())
                        .apply(new RequestOptions()
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.drawable.ic_circle_defualt_logo_42dp)
                                .override(120, 120))
                        .into(categoryItemView.getCategoryImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (drawableId == -1 || drawableId == 0) { // 更多分类。
            // Ids -1 and 0 both get the built-in image. Any other id without a URL leaves the
            // image view as it was.
            categoryItemView.getCategoryImage().setImageResource(R.drawable.ic_main_category_more_42dp);
        }
    }

    /**
     * 设置分类图片大小
     */
    private void applyImageSize(CategoryItemView categoryItemView) {
        // Compact mode adds a small bottom padding and uses the normal size. Otherwise the large
        // size applies and the padding is left untouched.
        if (compact) {
            categoryItemView.setPadding(0, 0, 0, ViewUtils.getDimenPixelSize(context, R.dimen.dip_3));
            categoryItemView.setImageSize(ViewUtils.getDimenPixelSize(context, R.dimen.category_normal_size));
        } else {
            categoryItemView.setImageSize(ViewUtils.getDimenPixelSize(context, R.dimen.category_large_size));
        }
    }

}
