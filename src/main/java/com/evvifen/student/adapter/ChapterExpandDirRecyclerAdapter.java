/*
 * Shows a course's chapters in one list, grouped under sticky headers, with an optional loading
 * footer after the last chapter. Group ids come from each chapter and group names from
 * loadGroupNames; until names are loaded, every position reports group -1. Download records passed
 * to setDownloadChapters are matched to chapters by id and copied onto them whenever either list
 * changes. Rows are bound by ChapterDirViewHolder, which calls back into setPlayingChapterId when
 * a chapter is opened.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.ChapterCompat;
import com.evvifen.student.fragment.ChapterDirFragment;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.stikyrecyclerview.StickyHeaderAdapter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 展开的有分组的章节adapter
 */
public class ChapterExpandDirRecyclerAdapter extends AbsRecyclerAdapter implements StickyHeaderAdapter {
    private final ChapterDirFragment.ChapterChangeListener chapterChangeListener;
    private String playingChapterId;
    /**
     * Maps a group id to its name; a header's displayed number is the key's index in this map plus
     * one.
     */
    private final ArrayMap<Long, String> chapterGroupNames = new ArrayMap<>();
    private boolean hasBoughtCourse;
    /**
     * Download records, kept apart from the displayed chapters and merged into them by
     * syncChapterState.
     */
    private List<Chapter> chapters;
    /**
     * Read when a row holder is created; 1 selects the training layout.
     */
    private int courseType = 3;

    public ChapterExpandDirRecyclerAdapter(Context context, ChapterDirFragment.ChapterChangeListener chapterChangeListener) {
        super(context);
        this.chapterChangeListener = chapterChangeListener;
    }

    /**
     * Goes through setChapters so download state is merged in; the object must be an ArrayList of
     * Chapter.
     */
    @Override
    public void refreshDataSet(Object o) {
        this.setChapters((ArrayList<Chapter>) o);
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.mDataSet = chapters;
        syncChapterState();
        notifyDataSetChanged();
    }


    @Override
    public int getAdapterItemCount() {
        return getItemCount();
    }

    @Override
    public boolean isFooterLoading() {
        return mLoading;
    }

    /**
     * When the footer is loading, positions shift down by one except 0: with loading on, position
     * 5 reads the chapter at index 4. The chapter's group id must parse as a long.
     */
    @Override
    public long getGroupId(int position) {
        if (this.chapterGroupNames.size() > 0 && position >= 0) {
            final ArrayList<Chapter> chapters = (ArrayList<Chapter>) mDataSet;
            if (mLoading) {
                if (position == 0) {
                    position = 0;
                } else {
                    position--;
                }
            }
            return Long.parseLong(chapters.get(position).getChapterGroupId());
        } else {
            return -1L;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header,
                parent, false);
        return new ChapterGroupHeaderViewHolder(view);

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll,
                parent, false);
        return new LoadingViewHolder(this,view);
    }

    /**
     * The index text comes from the key's position in the map, so a group at map index 0 is shown
     * with 1.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerHolder, int position) {
        if (headerHolder != null) {
            final ChapterGroupHeaderViewHolder viewHolder = (ChapterGroupHeaderViewHolder) headerHolder;
            final Chapter chapter = (Chapter) ((ArrayList) mDataSet).get(position);
            final String chapterGroupId = chapter.getChapterGroupId();
            final long groupKey = Long.parseLong(chapterGroupId);
            viewHolder.setTitle(chapterGroupNames.get(groupKey));
            int index = chapterGroupNames.indexOfKey(groupKey);
            viewHolder.setIndex(String.format(mContext.getString(R.string.chapter_group_index_format_text), index + 1));
        }
    }

    private int randomColor() {
        int color;
        float hsv[] = new float[3];
        SecureRandom secureRandom = new SecureRandom();
        hsv[0] = (float) secureRandom.nextInt(359);
        hsv[1] = 1f;
        hsv[2] = 1f;

        color = Color.HSVToColor(150, hsv);
        return color;
    }

    /**
     * There are no header rows, so an adapter position is also the list index.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Positions past the last chapter are the loading footer.
     */
    @Override
    public int getItemViewType(int position) {
        return position < ((ArrayList) mDataSet).size() ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE_ITEM_VIEW ? getItemViewHolder(parent) : viewType == ITEM_TYPE_LOADING_VIEW ? getFooterLoadingViewHolder(parent) : null;
    }

    /**
     * The holder receives this adapter so that opening a chapter can update the playing id here.
     */
    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        return this.courseType == 1 ? new ChapterDirViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chapter_dir_training_item_ll, parent, false), chapterChangeListener, this, courseType)
                : new ChapterDirViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chapter_dir_item_ll, parent, false), chapterChangeListener, this, courseType);
    }


    /**
     * Footer rows need no binding; the position is passed as the chapter index and is shown one
     * higher.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewtype = holder.getItemViewType();
        if (viewtype == ITEM_TYPE_ITEM_VIEW) {
            final Chapter chapter = (Chapter) ((ArrayList) mDataSet).get(position);
            ChapterDirViewHolder viewHolder = (ChapterDirViewHolder) holder;
            viewHolder.bind(chapter, this.playingChapterId, position, this.hasBoughtCourse);
        }
    }


    /**
     * A parse failure stops the loop but keeps the names already added, and a repeated id keeps
     * its last name. Nothing is notified, so load the names before headers are bound.
     */
    public void loadGroupNames(ArrayList<ChapterCompat> chapterGroupSet) {

        if (chapterGroupSet != null) {
            try {
                for (ChapterCompat chapter : chapterGroupSet) {
                    chapterGroupNames.put(Long.parseLong(chapter.getChapterid()), chapter.getName());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Refreshes every row so the old playing row loses its highlight and the new one gains it.
     */
    public void setPlayingChapterId(String id) {
        this.playingChapterId = id;
        notifyDataSetChanged();
    }


    /**
     * Only holders created afterwards pick up the new type; existing holders keep their layout and
     * view ids.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public void showBottomLoadingView(boolean show) {
        this.mLoading = show;
        if (show) {
            notifyItemInserted(mItemCount);
        } else {
            notifyItemRemoved(mItemCount - 1);
        }
    }

    /**
     * With shouldRefresh false, the new purchase state appears only when rows are next bound.
     */
    public void setHasBoughtCourse(boolean hasBoughtCourse, boolean shouldRefresh) {
        this.hasBoughtCourse = hasBoughtCourse;
        if (shouldRefresh) {
            notifyDataSetChanged();
        }
    }

    public void setDownloadChapters(List<Chapter> list) {
        this.chapters = list;
        syncChapterState();
        notifyDataSetChanged();
    }

    /**
     * Compares every download record with every chapter. For each match it copies the state, save
     * path, download URL and time-out date, and stamps the current user id. The chapter objects in
     * the data set are changed in place.
     */
    private void syncChapterState() {
        if (mDataSet != null && chapters != null) {
            for (Chapter downloadChapter : chapters) {
                for (Chapter chapter : (ArrayList<Chapter>) mDataSet) {
                    if (chapter.getId().equals(downloadChapter.getId())) {
                        chapter.setState(downloadChapter.getState());
                        chapter.setFileSavePath(downloadChapter.getFileSavePath());
                        chapter.setUser_id(Constant.getUserId());
                        chapter.setDownload_url(downloadChapter.getDownload_url());
                        chapter.setTime_out_date(downloadChapter.getTime_out_date());
                    }
                }
            }
        }
    }
}
