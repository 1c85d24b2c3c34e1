/*
 * Shows chapters as selectable download rows and keeps the selection in a TreeMap keyed by row
 * position. A row click toggles one entry, and toggleSelectAll either adds every eligible chapter
 * or clears the map. setStateSource takes chapters that carry download states. It drops matching
 * chapters from the selection, then updateRemaining copies those states by id onto the displayed
 * chapters before the rows are rebound. The listener receives the select-mode flag and the live
 * selection map.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.views.DownloadChoiceItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChoiceDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Row order; a row's position indexes this list and is also the key used in selectedChapters.
     */
    private List<Chapter> chapters;

    /**
     * Becomes true after a row click or select-all; clearSelection and a non-empty setStateSource
     * reset it to false.
     */
    boolean selectMode;

    private boolean enabled;

    /**
     * Keys are row positions, so iteration runs in ascending row order. The same instance goes to
     * the listener and to getSelectedChapters, so holders see later changes.
     */
    TreeMap<Integer, Chapter> selectedChapters;

    /**
     * Recomputed only by updateRemaining; a null or empty list leaves the previous value.
     */
    int remainingCount = 0;

    /**
     * Chapters whose state is copied by matching id onto the displayed chapters.
     */
    private List<Chapter> stateSource;

    private OnSelectionChangeListener listener;

    /**
     * When true, non-free chapters are drawn enabled without a label and are included by
     * select-all.
     */
    boolean showLocked;
    private boolean showFree;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(boolean selectMode, TreeMap<Integer, Chapter> selected);
    }

    /** Redraws the rows, e.g. after their download states changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Unlike updateChapters, this neither recomputes remainingCount nor syncs states from
     * stateSource.
     */
    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public ChoiceDownloadAdapter(List<Chapter> chapters) {
        this.chapters = chapters;
        selectedChapters = new TreeMap<>();
    }

    public void updateChapters(List<Chapter> chapters,boolean showFree, boolean showLocked) {
        this.chapters = chapters;
        this.showFree = showFree;
        this.showLocked = showLocked;
        updateRemaining(chapters);
        notifyDataSetChanged();
    }

    /**
     * Starts from the list size and subtracts one for an unpublished chapter and one for a
     * non-free or study-code chapter, so one chapter can subtract twice. Example: a free published
     * chapter (0), an unpublished free chapter (-1) and a non-free published chapter (-1) give
     * 3-2=1. Each chapter's state is also synced on the way.
     */
    private void updateRemaining(List<Chapter> chapters) {
        if (chapters != null && chapters.size() > 0) {
            remainingCount = chapters.size();
            for (Chapter item : chapters) {
                if (isUnpublished(item)) remainingCount--;
                if (!isFreeChapter(item)||hasStudyCode(item))
                    remainingCount--;
                syncChapterState(item);
            }
        }
    }

    /**
     * Linear scan per chapter; if several anchors share the id, the last one wins. A null id
     * throws, and the exception is caught and printed.
     */
    private void syncChapterState(Chapter chapter) {
        try {
            if (stateSource != null) {
                for (Chapter anchor : stateSource) {
                    if (anchor.getId().equals(chapter.getId())) {
                        chapter.setState(anchor.getState());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleSelectAll() {
        try {
            if (!selectMode) {
                if (chapters != null) {
                    int size = chapters.size();
                    for (int n = 0; n < size; n++) {
                        Chapter chapter = chapters.get(n);
                        // -1 is the only state for which applyItemState keeps the caller's enabled
                        // flag; every other handled state disables the row, so those chapters are
                        // skipped.
                        if (chapter.getState() == -1) {
                            boolean isFree = isFreeChapter(chapter);
                            boolean hasStudyCode = hasStudyCode(chapter);
                            // Taken together, the two branches select chapters that are published,
                            // have no study code, and are either free or shown while showLocked is
                            // on.
                            if (!isUnpublished(chapter) && isFree && !hasStudyCode) {
                                selectedChapters.put(n, chapter);
                            } else if ((!isFree && showLocked&&!isUnpublished(chapter))&&!hasStudyCode) {
                                    selectedChapters.put(n, chapter);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    // Select mode turns on even when no chapter qualified.
                    selectMode = true;
                }
            } else {
                clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after either branch, and also after a caught exception.
        notifyListener();
    }

    /**
     * A null map leaves selectMode unchanged and triggers no rebind.
     */
    private void clearSelection() {
        if (selectedChapters != null) {
            selectedChapters.clear();
            selectMode = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder,position);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.download_choice_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindItem(ViewHolder holder, final int position) {
        try {
            final Chapter chapter = chapters.get(position);
            DownloadChoiceItem item = holder.getChoiceItem();
            final boolean unpublished = isUnpublished(chapter);
            final boolean free = isFreeChapter(chapter);
            // Numbering is 1-based: position 0 with title "Intro" shows "1.Intro".
            item.setTitle(String.format("%d.%s",position+1,chapter.getTitle()));
            item.setLength(chapter.getPeriod());
            // The listener captures this bind's position and chapter. Unpublished rows ignore
            // clicks. Only the click that enters select mode notifies the listener; later toggles
            // only rebind.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!unpublished) {
                        if (selectedChapters.containsKey(position)) {
                            removeSelection(position);
                        } else {
                            selectedChapters.put(position, chapter);
                        }
                        if (!selectMode) {
                            selectMode = true;
                            notifyListener();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            item.setCheck(selectedChapters.containsKey(position));
            int state = chapter.getState();
            // Checks run in this order: unpublished, then study code, then free, then showLocked.
            // So a free chapter with a study code still shows enabled with the 未购买 label.
            if(unpublished){
                applyItemState(false, true, item, state, "未发布");
            } else if(hasStudyCode(chapter)){
                applyItemState(true,true,item,state,"未购买");
            }else if(free){
                applyItemState(true, false, item, state, "");
            } else {
                if (showLocked) {
                    applyItemState(true, false, item, state, "");
                } else {
                    applyItemState(true, true, item, state, "未购买");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State -1 uses the caller's enabled flag and label. States 0–2 and 4–8 show 下载中 and 3 shows
     * 已下载, all disabled. Any other value leaves the recycled view as it was last bound.
     */
    private void applyItemState(boolean enable, boolean stateEnable, DownloadChoiceItem item, int itemState,String stateText) {
        switch (itemState) {
            case -1:
                item.setEnabled(enable);
                item.setStateLabel(stateEnable, stateText);
                break;
            case 0:
            case 1:
            case 2:
                item.setEnabled(false);
                item.setStateLabel(true, "下载中");
                break;
            case 3:
                item.setEnabled(false);
                item.setStateLabel(true, "已下载");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                item.setEnabled(false);
                item.setStateLabel(true, "下载中");
                break;
        }
    }

    /**
     * A chapter counts as free when getIsFree() is "0".
     */
    private boolean isFreeChapter(Chapter chapter) {
        return "0".equals(chapter.getIsFree());
    }

    private boolean hasStudyCode(Chapter chapter) {
        return "1".equals(chapter.getIs_studyCode());
    }

    /**
     * A chapter counts as unpublished when its period string is "0".
     */
    private boolean isUnpublished(Chapter chapter) {
        return "0".equals(chapter.getPeriod());
    }

    final void notifyListener(){
        if (listener != null)
            listener.onSelectionChanged(selectMode, selectedChapters);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    /**
     * Removes the entry whose key equals position through the iterator, which avoids a
     * ConcurrentModificationException while iterating.
     */
    private void removeSelection(final int position) {
        try {
            Iterator<Map.Entry<Integer, Chapter>> ite = selectedChapters.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<Integer, Chapter> entry = ite.next();
                if (entry.getKey() == position)
                    ite.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TreeMap<Integer, Chapter> getSelectedChapters() {
        return selectedChapters;
    }

    /**
     * A non-empty source leaves select mode and drops selected entries whose chapter id appears in
     * the source. It then notifies the listener and re-syncs states and remainingCount. A null or
     * empty source is only stored before the rebind.
     */
    public void setStateSource(List<Chapter> stateSource) {
        this.stateSource = stateSource;
        try {
            if (this.stateSource != null && this.stateSource.size() > 0) {
                selectMode = false;
                if(selectedChapters.size() > 0) {
                    for (Chapter chapter : this.stateSource) {
                        Iterator<Map.Entry<Integer, Chapter>> ite = selectedChapters.entrySet().iterator();
                        while (ite.hasNext()) {
                            Map.Entry<Integer, Chapter> entry = ite.next();
                            if (entry.getValue().getId().equals(chapter.getId())) {
                                ite.remove();
                            }
                        }
                    }
                }
                notifyListener();
                updateRemaining(chapters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebinds in every case, including after a caught exception.
        notifyDataSetChanged();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DownloadChoiceItem choiceItem;

        public ViewHolder(View v) {
            super(v);
            choiceItem = (DownloadChoiceItem) v.findViewById(R.id.choice_download_item);
        }

        public DownloadChoiceItem getChoiceItem() {
            return choiceItem;
        }

        /**
         * Takes a drawable resource id for the row view's background.
         */
        public void setItemBackground(@DrawableRes int drawableRes) {
            choiceItem.setBackgroundResource(drawableRes);
        }
    }
}
