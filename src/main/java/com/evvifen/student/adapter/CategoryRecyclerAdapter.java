/*
 * Shows a list of categories as vertical or horizontal cards, inflating one of two layouts
 * according to the vertical flag fixed at construction. Binding fills each card's id, name and
 * image. Horizontal cards also show the item count and a check mark for the selected id, while
 * vertical cards hide the count and are sized by the compact flag. Images come from the category
 * URL through Glide, or from a built-in icon for the entry whose id is -1. Each card gets a click
 * handler built from this adapter and its category.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.views.customitem.CategoryItemView;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Read only when vertical cards are bound, so set it before the list is laid out.
     */
    private boolean compact = false;
    private ArrayList<Category> categories;
    private final boolean vertical;
    CategoryClickListener clickListener;

    private final Context context;
    /**
     * Compared as a string against each category id while horizontal cards bind; null marks no
     * card as checked.
     */
    String selectedId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public interface CategoryClickListener{
        public void onCategoryClick(Category category);
    }
    public CategoryRecyclerAdapter(ArrayList<Category> categories, boolean vertical, Context context,CategoryClickListener categoryClickListener) {
        this.categories = categories;
        this.vertical = vertical;
        this.clickListener = categoryClickListener;
        this.context = context;
    }
    public void setCompact(boolean b){
        compact = b;
    }
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
    public void setCategories(ArrayList<Category> categories,boolean showAllOption) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the new check mark appears only when rows are next bound.
     */
    public void setSelectedId(String categoryId){
        selectedId = categoryId;
    }


    /**
     * viewType is ignored; every row gets the same layout for this adapter's orientation.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return vertical ? new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_vertical_ll,parent,false)) :
                new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_horizontal_ll,parent,false));
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindItem(holder,position);
    }

    private void bindItem(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        final CategoryItemView categoryItemView = holder.getCategoryItemView();
        // A null entry leaves the row untouched, so a recycled holder keeps the previous
        // category's contents.
        if(category != null){
            // The id must parse as an int or binding throws NumberFormatException; the parsed
            // value also picks the fallback icon in loadImage.
            final int categoryId = Integer.parseInt(category.getId());
            categoryItemView.setCategoryId(categoryId);
            categoryItemView.setCategoryName(category.getName());
            if(!vertical){
                categoryItemView.setCategorySubText(String.valueOf(category.getCount()));
                categoryItemView.setCategoryTextSize(15);
               holder.setChecked(category.getId().equals(selectedId));
            }else{
                categoryItemView.setCategorySubTextVisibility(false);
                applyItemSize(categoryItemView);
            }
            loadImage(category, categoryItemView, categoryId);
            bindClick(category, categoryItemView);

        }
    }

    private void bindClick(Category category, CategoryItemView categoryItemView) {

        categoryItemView.setOnClickListener(new CategoryClickHandler(this,category));
    }

    /**
     * If the URL is empty and the id is anything but -1, the image view is left as it is, so a
     * recycled row can keep an older image. Exceptions thrown while starting the Glide request are
     * printed and ignored.
     */
    private void loadImage(Category category, CategoryItemView categoryItemView,int categoryId) {
        if(!TextUtils.isEmpty(category.getImageUrl())){
            try{
                Glide.with(context).load(category.getImageUrl())
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_circle_defualt_logo_42dp)
                        .into(categoryItemView.getCategoryImage());
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            if(categoryId == -1){
                categoryItemView.getCategoryImage().setImageResource(R.drawable.ic_main_category_more_42dp);
            }
        }
    }

    /**
     * Compact cards only gain a small bottom padding and keep the view's default image size.
     * Normal cards get a 48dp image, converted to pixels for the screen density.
     */
    private void applyItemSize(CategoryItemView categoryItemView) {
        if(compact){
            categoryItemView.setPadding(0,0,0, DisplayUtil.getDimensionPixelSize(context,R.dimen.dip_3));
        }else{
            categoryItemView.setImageSize(DisplayUtil.dip2px(context,48.0F));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories == null ? 0 : categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CategoryItemView categoryItemView;
        private final View checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryItemView = (CategoryItemView) itemView.findViewById(R.id.category_item);
            checkView = itemView.findViewById(R.id.category_item_horizontal_check);
        }

        public CategoryItemView getCategoryItemView(){
            return categoryItemView;
        }

        /**
         * Checked rows show the check view and use a highlight text color. Unchecked rows hide the
         * check view with GONE, so it takes no space.
         */
        public void setChecked(boolean b){
            checkView.setVisibility(b ? View.VISIBLE : View.GONE);
            categoryItemView.setCategoryTextColor(b ? 0xffff4444 : 0xff212121);
        }
    }

}
