/*
 * Adapts a flat list of train chapters to a RecyclerView with one trailing "load more" row and
 * sticky group headers. putGroups collects group metadata into a map keyed by numeric group id.
 * getHeaderId maps each chapter row to its group id, so chapters of one group share a header, and
 * onBindHeaderViewHolder looks the group up again to fill that header. Download state arrives
 * separately through setUpdatedChapters and is copied onto the displayed chapters whenever either
 * list changes. setUpdatedChapters, setTitle, setCurrentChapterId and replaceChapters redraw the
 * whole list, updateFlags does so only when asked, and setLoadingMore never does.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChapterTrainAdapter extends AbsRecyclerAdapter<ArrayList<Chapter>> implements StickyRecyclerHeadersAdapter {
    /**
     * Keyed by the group id parsed from ChapterGroup.getChapterId; each value carries its 1-based
     * position in first-seen order.
     */
    private final HashMap<Long, Group> groups = new HashMap<>();
    private final ChapterTrainFragment.OnPlayChapterChangeListener playChangeListener;

    /**
     * Latest download-state snapshot, kept so it can be applied again when replaceChapters swaps
     * in new chapters.
     */
    private List<Chapter> updatedChapters;
    private String title;
    private Long currentChapterId;
    private boolean canPlay;
    private boolean showDownload;
    private OnChoiceItemClickListener itemClickListener;
    private boolean loadingMore;
    private boolean hasHeader;

    ChapterTrainAdapter(Context context, ChapterTrainFragment.OnPlayChapterChangeListener playChangeListener) {
        super(context);
        this.playChangeListener = playChangeListener;
    }

    /**
     * Matches chapters by id in a nested loop and copies state, save path and low-quality URL,
     * also stamping the current user id; chapters with no match keep their values.
     */
    private void mergeChapterStates() {
        if (data != null && updatedChapters != null) {
            for (Chapter realChapter : updatedChapters) {
                for (Chapter chapter : data) {
                    if (chapter.getId().equals(realChapter.getId())) {
                        chapter.setState(realChapter.getState());
                        chapter.setFileSavePath(realChapter.getFileSavePath());
                        chapter.setUserId(Constant.getUserId());
                        chapter.setLowUrl(realChapter.getLowUrl());
                    }
                }
            }
        }
    }

    // One extra row for the "load more" footer
    @Override
    public int getItemCount() {
        // itemCount is the base class field, and data must not be null; with 12 chapters this
        // gives 13 rows, the last being the footer.
        itemCount = data.size() + 1;
        return itemCount;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Chapter rows carry TYPE_FOOTER and the trailing row TYPE_HEADER; onCreateViewHolder and
        // onBindViewHolder read the tags the same way, so all three must change together.
        return (position < data.size()) ? TYPE_FOOTER : (TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder footerHolder, int index) {
        if (footerHolder.getItemViewType() == TYPE_FOOTER) {
            ((ChapterItemTrainViewHolder) footerHolder).bind(data.get(index), title, index, canPlay, showDownload, currentChapterId);
        } else if (footerHolder.getItemViewType() == TYPE_HEADER) {
            final ChapterTrainAdapter.FootViewHolder holderFooter = (FootViewHolder) footerHolder;
            // Both states hide the progress bar; only the label differs, and it is empty while
            // loading.
            if (loadingMore) {
                holderFooter.tvFooter.setText("");
                holderFooter.pbFootview.setVisibility(View.GONE);
            } else {
                holderFooter.tvFooter.setText("加载更多");
                holderFooter.pbFootview.setVisibility(View.GONE);
            }
            // Set again on every bind and reads itemClickListener at click time, so a listener
            // registered later still takes effect.
            holderFooter.tvFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("lwby------holderFooter---");
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });
        }
    }

    @Override
    public void setLoading(boolean isLoadingMore) {

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            View createView = LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll_more, parent, false);
            return new FootViewHolder(createView);
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new ChapterItemTrainViewHolder(LayoutInflater.from(context).inflate(R.layout.chapter_dir_train_item_ll, parent, false), playChangeListener, this, context);
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footer_loading_tv)
        TextView tvFooter;
        @BindView(R.id.pb_foot_view)
        ProgressBar pbFootview;

        FootViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * hasHeader is never assigned in this class, so it stays false and the position shifts in
     * getHeaderId and onBindHeaderViewHolder do not apply.
     */
    @Override
    public boolean isHeaderEnabled() {
        return hasHeader;
    }

    public void clearGroups() {
        groups.clear();
    }

    /**
     * Includes the footer row, the same as getItemCount.
     */
    @Override
    public int getHeaderCount2() {
        return getItemCount();
    }

    @Override
    public boolean hasGroups() {
        return groups.size() > 0;
    }

    void setUpdatedChapters(List<Chapter> updatedChapters) {
        this.updatedChapters = updatedChapters;

        mergeChapterStates();

        notifyDataSetChanged();
    }

    void setTitle(String title) {
        this.title = title;

        notifyDataSetChanged();
    }

    void setCurrentChapterId(Long chapterId) {
        this.currentChapterId = chapterId;

        notifyDataSetChanged();
    }

    void updateFlags(boolean canPlay, boolean notify, boolean showDownload) {
        this.canPlay = canPlay;
        this.showDownload = showDownload;
        if (notify)
            notifyDataSetChanged();
    }

    void putGroups(ArrayList<ChapterGroup> chapterGroups) {
        // Duplicate ids are skipped, so the index grows by one per new group: ids "7", "9", "7"
        // give 7 at 1 and 9 at 2. A non-numeric id throws, and the catch ends the loop while
        // keeping the groups already added.
        if (chapterGroups == null) return;
        try {
            for (ChapterGroup group : chapterGroups) {
                final long groupId = Long.parseLong(group.getChapterId());
                if (this.groups.containsKey(groupId)) continue;
                this.groups.put(groupId, Group.create(this.groups.size() + 1, group.getName(), group.getLessonNum(), group.getVideoDuration()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceChapters(ArrayList<Chapter> chapters) {
        // data is cleared in place, so a null argument leaves an empty list rather than null,
        // which getItemCount relies on.
        this.data.clear();
        if (chapters != null) {
            this.data.addAll(chapters);
        }

        // Applies the stored download states to the new chapters.
        mergeChapterStates();

        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        final View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_train, parent, false);
        return new ChapterHeadTrainViewHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View createView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false);
        return new RecyclerView.ViewHolder(createView) {
        };
    }

    /**
     * Only stores the flag; the footer label changes at its next bind.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public long getHeaderId(int i) {
        // -1 means no sticky header: no groups yet, a negative position, the footer row past the
        // data, or a chapter with no group id.
        if (groups.size() <= 0 || i < 0) return -1;
        // With a header row, positions 0 and 1 would both map to chapter 0, and position 3 to
        // chapter 2.
        i = hasHeader ? i == 0 ? 0 : --i : i;
        final int index = i;
        if (index >= data.size()) return -1;
        final Chapter chapter = data.get(index);
        if (chapter == null) return -1;
        if (TextUtils.isEmpty(chapter.getChapterGroupId())) return -1;
        return Long.parseLong(chapter.getChapterGroupId());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        if (viewholder == null) return;
        final ChapterHeadTrainViewHolder holder = (ChapterHeadTrainViewHolder) viewholder;

        // Uses the same position shift as getHeaderId, so the bound header matches the id returned
        // there.
        i = hasHeader ? i == 0 ? 0 : --i : i;

        final int index = i;
        if (index < data.size()) {
            long groupId = Long.parseLong(data.get(index).getChapterGroupId());
            Group group = groups.get(groupId);
            holder.bindHeader(group.name, groupId);
            // The group's 1-based index is formatted into the string resource.
            holder.bindIndex(String.format(context.getString(R.string.chapter_group_index_format_text), group.index));
            holder.bindInfo(group.lessonNum, group.videoDuration);
        }
    }

    public int indexOfChapter(Chapter chapter) {
        // Relies on Chapter.equals through indexOf, and gives -1 when the list is empty or the
        // chapter is not in it.
        if (data == null || data.size() <= 0) {
            return -1;
        }

        return data.indexOf(chapter);
    }

    public void setOnItemClickListener(OnChoiceItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnChoiceItemClickListener {
        void onItemClick();
    }

    /**
     * Fixed header data for one chapter group, built by putGroups.
     */
    private static class Group {
        private final int index;
        private final String name;
        private final String lessonNum;
        private final String videoDuration;


        private Group(int index, String name, String lessonNum, String videoDuration) {

            this.index = index;
            this.name = name;
            this.lessonNum = lessonNum;
            this.videoDuration = videoDuration;
        }

        public static Group create(int index, String name, String lessonNum, String videoDuration) {
            return new Group(index, name, lessonNum, videoDuration);
        }
    }
}
