/*
 * Lists downloaded courses and lets the user pick several of them in an edit mode. Selection lives
 * in a TreeMap from row position to course id, together with an allSelected flag. Binding draws
 * checkboxes from these, and the listeners change them. A long press turns on edit mode. A tap
 * then toggles a row, while outside edit mode a tap reports the course to the SelectionListener.
 * toggleItem and clearSelection report the current selection to that listener; setEditMode and
 * selectAll only redraw.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.beans.DownloadedItem;
import com.evvifen.student.views.DownloadItemCustom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MyDownloadAdapter extends RecyclerView.Adapter<MyDownloadAdapter.ViewHolder> implements SelectableAdapter {

    private ArrayList<DownloadedItem> items;
    /**
     * Package-private so the nested listeners can read it at tap time.
     */
    boolean editMode = false;
    /**
     * Keys are adapter positions, not ids, and setItems leaves the map as it is; the TreeMap keeps
     * keys in position order.
     */
    private TreeMap<Integer, String> selectedItems;
    /**
     * When true, binding checks every row without looking at the map.
     */
    private boolean allSelected = false;
    SelectionListener selectionListener;
    /**
     * Set by getItemCount; binding compares against it to find the last row.
     */
    private int itemCount;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DownloadItemCustom customView;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            customView = (DownloadItemCustom) itemView.findViewById(R.id.my_download_adapter_item_custom);
            divider = itemView.findViewById(R.id.my_downloaded_list_divider);
        }

        public DownloadItemCustom getCustomView() {
            return customView;
        }

        private View getDivider() {
            return divider;
        }
    }

    public MyDownloadAdapter(ArrayList<DownloadedItem> dataset) {
        items = dataset;
        selectedItems = new TreeMap<>();
    }

    public void setItems(ArrayList<DownloadedItem> dataset) {
        this.items = dataset;
        notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode starts from an empty selection; the listener is not told.
        this.allSelected = false;
        if (selectedItems != null)
            selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        // This also switches edit mode on and works as a toggle: a call made while everything is
        // selected clears the selection instead.
        editMode = true;
        if (!allSelected) {
            if (items != null) {
                // Every position from 0 to size - 1 is stored, e.g. keys 0 to 3 for 4 items; with
                // a null list nothing is selected but edit mode stays on.
                int itemSize = items.size();
                for (int i = 0; i < itemSize; i++) {
                    String courseId = items.get(i).getCourseId();
                    selectedItems.put(i, courseId);
                }
                allSelected = true;
                notifyDataSetChanged();
            }
        } else {
            clearAndRefresh();
        }

    }

    @Override
    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public TreeMap<Integer, String> getSelectedItems() {
        // Returns the adapter's own map, so the caller sees later changes and its own edits change
        // the selection.
        return this.selectedItems;
    }

    @Override
    public void clearSelection() {
        // Tells the listener but does not call notifyDataSetChanged, so checkboxes already drawn
        // keep their state.
        try {
            selectedItems.clear();
            allSelected = false;
            notifySelectionChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public MyDownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyDownloadAdapter.ViewHolder holder, final int position) {
        bindItemViewHolder(holder,position);
    }

    /**
     * With 3 items and positions 0 and 1 selected, toggling 2 makes the map size 3 and sets
     * allSelected; toggling 2 again sets it back to false.
     */
    final void toggleItem(DownloadItemCustom view, int position, String courseId) throws Exception {
        // The view is flipped directly without a rebind, so its check must match whether this
        // position is in the map.
        view.setChecked(!view.isChecked());
        if (selectedItems.containsKey(position)) {
            removeSelectedItem(position);
        } else {
            selectedItems.put(position, courseId);
        }

        // Check whether all selected or not
        allSelected = (selectedItems.size() == items.size());
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allSelected, selectedItems);
        }
    }

    private void notifyItemAction(String courseId) {
        if (selectionListener != null) {
            selectionListener.onItemAction(courseId,-1);
        }
    }

    private void removeSelectedItem(int position) {
        try {
            Iterator<Map.Entry<Integer, String>> iterator = selectedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                // getKey() is an Integer and position an int, so == unboxes and compares values.
                if (entry.getKey() == position)
                    iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        itemCount = items == null ? 0 : items.size();
        return itemCount;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_download_item_custom, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        try {
            DownloadedItem item = items.get(position);
            DownloadItemCustom view = holder.getCustomView();

            // Outside edit mode the check state is left untouched, because setCheckVisibility
            // below hides the checkbox.
            if (editMode) {
                if (allSelected) {
                    view.setChecked(true);
                } else
                    view.setChecked(selectedItems.containsKey(position));
            }

            try {
                // A failed image load is printed and skipped so the rest of the row still binds;
                // the placeholder stays until the image arrives, decoded at a fixed 267x200.
                Glide.with(view.getImgView().getContext()).load(item.getImgUrl())
                        .placeholder(R.drawable.ico_course_default)
                        .override(267, 200)
                        .dontAnimate().into(view.getImgView());
            } catch (Exception e) {
                e.printStackTrace();
            }

            view.setCheckVisibility(editMode);
            String title = item.getTitle();
            try {
                // &amp; is replaced first, so "&amp;lt;" ends up as "<". The patterns contain no
                // regex metacharacters, so replaceAll matches them literally.
                title = title.replaceAll("&amp;", "&");
                title = title.replaceAll("&lt;", "<");
                title = title.replaceAll("&gt;", ">");
                title = title.replaceAll("&quot;", "\"");
                title = title.replaceAll("&apos;", "\'");
                title = title.replaceAll("&nbsp;", " ");
                view.setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
                // The title keeps the replacements made before the failure; "" + title turns it
                // into a String even if it is null.
                view.setTitle("" + title);
            }
            view.setAuthor(item.getAuthor());
            view.setChapterTotalCount(item.getTotalCount());
            view.setFinishedCount(item.getDownloadSuccessCount(), item.getDownloadTotalCount());
            // New listeners are made on every bind and capture this row's position and item, so a
            // recycled view reports the row it now shows.
            view.setOnClickListener(new LoadingClickListener2(this, view, position, item));
            view.setOnLongClickListener(new CouponItemClickListener(this, item));
            // With 5 rows, position 4 hides the divider, so no line is drawn after the last row.
            if ((position + 1) == itemCount) {
                holder.getDivider().setVisibility(View.GONE);
            } else
                holder.getDivider().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAndRefresh() {
        if (selectedItems != null) {
            selectedItems.clear();
        }

        this.allSelected = false;
        notifyDataSetChanged();
    }

    /** A row tap: picks the course in edit mode, else opens it. */
    private static class LoadingClickListener2 implements View.OnClickListener {
        private final MyDownloadAdapter adapter;
        private final DownloadItemCustom view;
        private final int position;
        private final DownloadedItem item;

        LoadingClickListener2(MyDownloadAdapter adapter, DownloadItemCustom view, int position, DownloadedItem item) {
            this.adapter = adapter;
            this.view = view;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            try {
                // Edit mode is read when the tap happens, not when the row was bound.
                if (adapter.editMode) {
                    adapter.toggleItem(view, position, item.getCourseId());
                } else {
                    // -1 is sent as the action code for downloaded rows.
                    adapter.notifyItemAction(item.getCourseId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A long press on a row starts edit mode. */
    private static class CouponItemClickListener implements View.OnLongClickListener {
        private final MyDownloadAdapter adapter;
        private final DownloadedItem item;

        CouponItemClickListener(MyDownloadAdapter adapter, DownloadedItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only a long press outside edit mode acts: setEditMode(true) clears the selection,
            // and the listener then hears an empty selection with allSelected false.
            if (!adapter.editMode) {
                adapter.setEditMode(true);
                adapter.notifySelectionChanged();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
