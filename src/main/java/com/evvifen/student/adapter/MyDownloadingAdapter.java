/*
 * Lists downloading chapters with a progress bar, a state, an index and, once a chapter is
 * finished, its size. The size comes from the stored length or from the file found on disk.
 * Selection works as in the downloaded-course list: a TreeMap from row position to chapter id plus
 * an allSelected flag, changed by toggleItem, selectAll, setEditMode and clearSelection. Three
 * listeners are made on every bind. The pause button sends onPrimaryAction outside edit mode. A
 * tap toggles the row in edit mode and otherwise sends onItemAction with the chapter id and its
 * state at bind time. A long press always sends onSecondaryAction.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.DownloadingCustomView;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyDownloadingAdapter extends RecyclerView.Adapter<MyDownloadingAdapter.ViewHolder> implements SelectableAdapter {

    private List<Chapter> chapters;
    /**
     * Package-private so the nested listeners read it at tap time.
     */
    boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Keys are adapter positions, values chapter ids; setChapters leaves it unchanged.
     */
    private final TreeMap<Integer, String> selectedItems;
    SelectionListener selectionListener;
    /**
     * Set by getItemCount.
     */
    private int itemCount;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DownloadingCustomView customView;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            customView = (DownloadingCustomView) itemView.findViewById(R.id.my_downloading_item_view);
            divider = itemView.findViewById(R.id.my_downloading_list_divider);
        }

        public DownloadingCustomView getCustomView() {
            return customView;
        }

        private View getDivider() {
            return divider;
        }
    }


    public MyDownloadingAdapter(List<Chapter> list) {
        chapters = list;
        selectedItems = new TreeMap<>();
    }

    public void setChapters(List<Chapter> list) {
        this.chapters = list;
        notifyDataSetChanged();
    }

    /**
     * Scans the list, parses each chapter id as an int and returns the first matching index, or
     * -1. Any failure, such as a null list or an id that is not a number, gives -1 for the whole
     * search: with ids "5", "x", "7", looking for 7 stops at "x".
     */
    public int findChapterPosition(int chapterId) {

        try {
            for (int i = 0; i < chapters.size(); i++) {
                int cId = Integer.valueOf(chapters.get(i).getId());
                if (chapterId == cId)
                    return i;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public MyDownloadingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final MyDownloadingAdapter.ViewHolder holder, final int position) {
        bindItemViewHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        itemCount = chapters == null ? 0 : chapters.size();
        return itemCount;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.my_downloading_item_ll, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(final ViewHolder holder, final int position) {
        final Chapter chapter = chapters.get(position);
        final DownloadingCustomView view = holder.getCustomView();

        // Cleared first because holders are recycled, so a row does not keep an earlier check.
        view.setCheckItem(false);
        if (editMode) {
            if (allSelected) {
                view.setCheckItem(true);
            } else
                view.setCheckItem(selectedItems.containsKey(position));
        }

        int state = chapter.getState();
        try {
            // 3: download finished
            if (state == 3) {
                view.setProgressOfBar(100f);
                // A stored length comes first: 5242880 bytes shows as "5.00M".
                long fileLength = chapter.getFileLength();
                if (fileLength != 0) {
                    view.setProgressTv(String.format("%.2fM", (float) fileLength / (1024 * 1024)));
                    view.setProgressTvVisibility(true);
                } else {
                    // With no stored length, the size is read from disk, first at the current save
                    // path and then at the old-version path.
                    String savePath = DownloadUtilNew.getSavePath(chapter.getCourse_id(), chapter.getId(), chapter.getFileSavePath());
                    File file = new File(savePath);
                    if (file.exists()) {
                        showFileSize(view, file);
                    } else {
                        String savePathOldVersion = DownloadUtilNew.getSavePathOldVersion(chapter.getCourse_id(), chapter.getId(), chapter.getFileSavePath());
                        File file2 = new File(savePathOldVersion);
                        if (file2.exists()) {
                            showFileSize(view, file2);
                        } else if (!TextUtils.isEmpty(chapter.getFileSavePath())) {
                            try {
                                Integer saveType = Integer.valueOf(chapter.getFileSavePath());
                                if (saveType == 2) {
                                    savePathOldVersion = DownloadUtilNew.getSavePathOldVersion(chapter.getCourse_id(), chapter.getId(), String.valueOf(1));
                                    File file3 = new File(savePathOldVersion);
                                    if (file3.exists()) {
                                        showFileSize(view, file3);
                                    }
                                } else if (saveType == 1) {
                                    savePathOldVersion = DownloadUtilNew.getSavePathOldVersion(chapter.getCourse_id(), chapter.getId(), String.valueOf(2));
                                    File file3 = new File(savePathOldVersion);
                                    if (file3.exists()) {
                                        showFileSize(view, file3);
                                    }
                                }
                            } catch (Exception e) {
                                // A value that is not a number shows a blank size.
                                e.printStackTrace();
                                view.setProgressTv(" ");
                                view.setProgressTvVisibility(true);
                            }
                        } else {
                            view.setProgressTv(" ");
                            view.setProgressTvVisibility(true);
                        }
                    }
                }
            } else {
                // Unfinished chapters hide the size and show only the bar.
                view.setProgressTvVisibility(false);
                float progress = 0f;
                try {
                    // Only a positive total gives progress, so a total of 0 leaves 0; size 30 of
                    // 120 gives 25.
                    if (chapter.getTotalsize() > 0)
                        progress = (chapter.getSize() / (float) chapter.getTotalsize()) * 100;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clamped so a size above the total still shows a full bar rather than overflowing
                // it.
                view.setProgressOfBar(progress > 100f ? 100f : progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try, so a failure in the progress code above does not stop the state
        // from being set.
        try {
            view.setDownloadState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            view.setCheckBoxVisibility(editMode);
            view.setTitleText(chapter.getTitle());
            // The shown index is 1-based.
            view.setIndexInList(position + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The state read at bind is captured; the listeners see a later state only after the row
        // is bound again.
        final int itemState = state;
        view.setPauseBtnListener(new AnimationListener(this, itemState, chapter));
        view.setOnClickListener(new CheckoutView(this, view, position, chapter, itemState));
        view.setOnLongClickListener(new ChapterLongClickListener(this, chapter));
    }

    /**
     * Shows FileUtils.getFolderSize in megabytes with two decimals; exceptions go to the caller's
     * try.
     */
    private void showFileSize(DownloadingCustomView view, File file) throws Exception {
        view.setProgressTv(String.format("%.2fM", (float) FileUtils.getFolderSize(file) / (1024 * 1024)));
        view.setProgressTvVisibility(true);
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.allSelected = false;
        // Entering or leaving edit mode starts from an empty selection; the listener is not told.
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        // This also turns on edit mode and works as a toggle: when everything is selected, it
        // clears the selection instead.
        editMode = true;
        if (!allSelected) {
            if (chapters != null) {
                int itemSize = chapters.size();
                for (int i = 0; i < itemSize; i++) {
                    // The values stored are chapter ids, as in toggleItem.
                    String courseId = chapters.get(i).getId();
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
        this.selectionListener = listener;
    }

    @Override
    public TreeMap<Integer, String> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void clearSelection() {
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

    /** The download state of the row's chapter, or -1 when there is no such row. */
    public int getItemStatus(int position) {
        if (chapters == null || position < 0 || position >= chapters.size()) {
            return -1;
        }
        return chapters.get(position).getState();
    }

    private void clearAndRefresh() {
        selectedItems.clear();
        this.allSelected = false;
        notifyDataSetChanged();
    }

    private void notifyItemAction(String tag, int action) {
        if (selectionListener != null) {
            selectionListener.onItemAction(tag, action);
        }
    }

    /**
     * With 4 chapters and 3 selected, toggling the fourth makes the map size equal the list size
     * and sets allSelected.
     */
    final void toggleItem(DownloadingCustomView view, int pos, String tag) throws Exception {
        // The view is flipped directly without a rebind, so it must match the map entry for this
        // position.
        view.setCheckItem(!view.isChecked());
        if (selectedItems.containsKey(pos)) {
            removeSelectedItem(pos);
        } else {
            selectedItems.put(pos, tag);
        }

        // Check whether all selected or not
        allSelected = (selectedItems.size() == chapters.size());
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allSelected, selectedItems);
        }
    }

    private void removeSelectedItem(int selectedPos) {
        try {
            Iterator<Map.Entry<Integer, String>> iterator = selectedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                // getKey() is an Integer, so == unboxes and compares values.
                if (entry.getKey() == selectedPos)
                    iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the row's listener object along with the chapter id.
     */
    private void dispatchPrimaryAction(String tag, SelectionListener.ItemActionListener actionMode) {
        if (selectionListener != null) {
            selectionListener.onPrimaryAction(tag, actionMode);
        }
    }

    final void dispatchSecondaryAction(String tag, SelectionListener.ItemActionListener actionMode) {
        if (selectionListener != null) {
            selectionListener.onSecondaryAction(tag, actionMode);
        }
    }

    /** The pause/resume button of a row; does nothing in edit mode. */
    private static class AnimationListener implements View.OnClickListener, SelectionListener.ItemActionListener {
        private final MyDownloadingAdapter adapter;
        private final int state;
        private final Chapter chapter;

        AnimationListener(MyDownloadingAdapter adapter, int state, Chapter chapter) {
            this.adapter = adapter;
            this.state = state;
            this.chapter = chapter;
        }

        @Override
        public void onClick(View v) {
            // Edit mode is read when the tap happens, so the button does nothing while selecting.
            if (!adapter.editMode) {
                adapter.dispatchPrimaryAction(chapter.getId(), this);
            }
        }
    }

    /** A row tap: picks the chapter in edit mode, else hands on its id and the state it showed. */
    private static class CheckoutView implements View.OnClickListener {
        private final MyDownloadingAdapter adapter;
        private final DownloadingCustomView view;
        private final int position;
        private final Chapter chapter;
        private final int state;

        CheckoutView(MyDownloadingAdapter adapter, DownloadingCustomView view, int position, Chapter chapter, int state) {
            this.adapter = adapter;
            this.view = view;
            this.position = position;
            this.chapter = chapter;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            try {
                if (adapter.editMode) {
                    adapter.toggleItem(view, position, chapter.getId());
                } else {
                    // The state captured at bind is sent as the action code.
                    adapter.notifyItemAction(chapter.getId(), state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A long press on a row. */
    private static class ChapterLongClickListener implements View.OnLongClickListener, SelectionListener.ItemActionListener {
        private final MyDownloadingAdapter adapter;
        private final Chapter chapter;

        ChapterLongClickListener(MyDownloadingAdapter adapter, Chapter chapter) {
            this.adapter = adapter;
            this.chapter = chapter;
        }

        @Override
        public boolean onLongClick(View v) {
            // This fires in edit mode too, unlike the pause button; returning true keeps a tap
            // from following.
            adapter.dispatchSecondaryAction(chapter.getId(), this);
            return true;
        }
    }
}
