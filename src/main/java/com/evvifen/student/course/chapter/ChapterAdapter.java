/*
 * Supplies a RecyclerView with a course's chapter list: an optional file row listing up to three
 * course files, one row per chapter, and a final load-more row, with sticky headers naming each
 * chapter group. Callers feed it through setChapters, setSavedChapters, setFiles and buildGroups,
 * and saved state is merged into the chapter data whenever chapters or saved chapters change.
 * Sticky headers map a row position to a chapter's group id and look that id up in the groups
 * built earlier. Chapter rows get the keyword, playing id and option flags at bind time, while
 * load-more and more-files clicks go to OnChoiceItemClickListener.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are laid out as an optional file row at position 0 when headerEnabled is set, then one row
 * per chapter in data, then exactly one load-more row.
 */
class ChapterAdapter extends AbsRecyclerAdapter<ArrayList<Chapter>> implements StickyRecyclerHeadersAdapter {
    /**
     * Maps a chapter group id to its display info; it is filled only by buildGroups and emptied by
     * clearGroups, and while it is empty getHeaderId returns -1 for every position.
     */
    private final HashMap<Long, Group> groups = new HashMap<>();
    private String keyword;
    private Long playingChapterId;
    private boolean showStatus; // 是否显示状态

    private final ChapterFragment.OnPlayChapterChangeListener playChangeListener;

    private boolean editable;
    private boolean selectable;

    private boolean headerEnabled; // 头部视图是否显示

    private boolean footerLoading; // 为true时footer不显示“加载更多”文字
    private OnChoiceItemClickListener choiceListener;

    /**
     * Locally stored chapters whose state, save path and lowUrl are copied onto matching entries
     * of data by mergeSavedChapters.
     */
    private List<Chapter> savedChapters;

    ChapterAdapter(Context context, ChapterFragment.OnPlayChapterChangeListener playChangeListener) {
        super(context);
        this.playChangeListener = playChangeListener;
    }

    /**
     * Copies state, file save path and lowUrl from each saved chapter onto every data entry with
     * an equal id, and stamps that entry with the current user id. Each saved chapter is compared
     * against each row, so the cost is saved count times row count; nothing happens until both
     * lists exist.
     */
    private void mergeSavedChapters() {
        if (data == null || savedChapters == null) {
            return;
        }
        for (Chapter savedChapter : savedChapters) {
            for (Chapter chapter : data) {
                if (chapter.getId().equals(savedChapter.getId())) {
                    chapter.setState(savedChapter.getState());
                    chapter.setFileSavePath(savedChapter.getFileSavePath());
                    chapter.setUserId(Constant.getUserId());
                    chapter.setLowUrl(savedChapter.getLowUrl());
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for load-more, plus one for the file row when the header is enabled; e.g. 5
        // chapters with the header on give 7 rows. The result is also stored in the inherited
        // itemCount.
        itemCount = data.size() + 1 + (hasHeader() ? 1 : 0);
        return itemCount;
    }

    /**
     * View type of the file row shown at position 0 when the header is enabled.
     */
    private final int fileViewType = 10;

    @Override
    public int getItemViewType(int position) {
        // With the header on and 3 chapters: position 0 is the file row, 1 to 3 shift to 0 to 2
        // and are chapter rows (TYPE_FOOTER here), and 4 shifts to 3, past the data, so it is the
        // load-more row (TYPE_HEADER). The -1 branch is reached only for a negative position.
        if (hasHeader() && position == 0) {
            return fileViewType;
        } else {
            if (hasHeader())
                position--;
            if (position >= 0) {
                if (position < data.size()) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_HEADER;
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chapter rows: the adapter position is shifted back by one when the file row exists, so
        // data index 0 sits at adapter position 1.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            int itemPosition = hasHeader() ? position - 1 : position;
            if (itemPosition >= 0) {
                ((ChapterItemViewHolder) holder).bind(data.get(itemPosition), this.keyword, itemPosition, this.editable,
                        this.selectable, this.playingChapterId, this.showStatus);
            }
        } else if (holder.getItemViewType() == TYPE_HEADER) {
            //add "加载更多" button
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Both branches hide the progress bar; only the label differs, blank while a load is
            // running and the load-more text otherwise.
            if (footerLoading) {
                footViewHolder.tvFooter.setText("");
                footViewHolder.pbFootview.setVisibility(View.GONE);
            } else {
                footViewHolder.tvFooter.setText("加载更多");
                footViewHolder.pbFootview.setVisibility(View.GONE);
            }
            // The listener is set again on each bind, so a recycled holder always forwards to the
            // current choiceListener; the analytics call runs whether or not a listener is set.
            footViewHolder.tvFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    System.out.println("dev------holderFooter---");

                    if (choiceListener != null) {
                        choiceListener.onFooterClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (holder.getItemViewType() == fileViewType) {
            //add file view
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            // With no files nothing is touched, so the row keeps whatever the inflated layout or
            // an earlier bind left in it.
            if (files != null && files.size() > 0) {
                // Only the first three files get text, each prefixed with its 1-based number, e.g.
                // "2." for the second; further files are reached only through the more-files link.
                for (int i = 0; i < files.size(); i++) {
                    CourseFileBean.FileList fileItem = files.get(i);
                    if (i == 0) {
                        fileViewHolder.tvFile1.setText("1."+fileItem.getFile());
                    } else if (i == 1) {
                        fileViewHolder.tvFile2.setText("2."+fileItem.getFile());
                    } else if (i == 2) {
                        fileViewHolder.tvFile3.setText("3."+fileItem.getFile());
                    }
                }
                // Visibility follows the count: one file shows only the first line, two show two
                // lines, and three or more show all three lines plus the more-files link.
                if (files.size() == 1) {
                    fileViewHolder.tvFile1.setVisibility(View.VISIBLE);
                    fileViewHolder.tvFile2.setVisibility(View.GONE);
                    fileViewHolder.tvFile3.setVisibility(View.GONE);
                    fileViewHolder.llFileMore.setVisibility(View.GONE);
                } else if (files.size() == 2) {
                    fileViewHolder.tvFile1.setVisibility(View.VISIBLE);
                    fileViewHolder.tvFile2.setVisibility(View.VISIBLE);
                    fileViewHolder.tvFile3.setVisibility(View.GONE);
                    fileViewHolder.llFileMore.setVisibility(View.GONE);
                } else if (files.size() >= 3) {
                    //文件至少3个
                    fileViewHolder.tvFile1.setVisibility(View.VISIBLE);
                    fileViewHolder.tvFile2.setVisibility(View.VISIBLE);
                    fileViewHolder.tvFile3.setVisibility(View.VISIBLE);
                    fileViewHolder.llFileMore.setVisibility(View.VISIBLE);
                }
                fileViewHolder.llFileMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (choiceListener != null) {
                            choiceListener.onFileMoreClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chapter rows are built by createDataViewHolder; any type not listed here, such as the -1
        // from getItemViewType, yields null.
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll_more, parent, false));
        } else if (viewType == fileViewType) {
            return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.revision_course_detail_file_chapter, parent, false));
        }
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new ChapterItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.chapter_dir_item_ll, parent, false),
                playChangeListener, this, context);
    }

    @Override
    public boolean hasFooter() {
        // Reads the inherited loading flag; setLoading in this class leaves it unchanged.
        return loading;
    }

    public boolean hasHeader() {
        return headerEnabled;
    }

    public void clearGroups() {
        groups.clear();
    }

    @Override
    public int getStickyCount() {
        // Counts every row, including the file row and the load-more row, not only chapters.
        return getItemCount();
    }

    @Override
    public void setLoading(boolean loading) {
    }

    public void setFooterLoading(boolean loading) {
        footerLoading = loading;
    }

    /**
     * Replaced wholesale by setFiles, which does not refresh the list, so the file row shows new
     * files on its next bind.
     */
    private List<CourseFileBean.FileList> files = new ArrayList<>();
    public void setFiles(List<CourseFileBean.FileList> files) {

        this.files = files;

    }

    public void setChapters(ArrayList<Chapter> data) {
        // Copies the items into the adapter's own list rather than keeping the caller's list, and
        // null just empties it; saved state is merged before the refresh so rows bind with it.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        mergeSavedChapters();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new ChapterHeadViewHolder(headerView);
    }

    @Override
    public long getHeaderId(int position) {
        // Returns -1, meaning no sticky header, when no groups are built, for negative positions,
        // for positions outside data, and for chapters lacking a group id.
        if (groups.size() <= 0 || position < 0)
            return -1;
        // Same position mapping as onBindHeaderViewHolder: skip the file row, then while loading
        // shift every position except 0 down once more; e.g. header on and loading, position 3
        // becomes 2 then 1, so data[1] decides the header.
        if (hasHeader()) {
            position -= 1;
        }

        if (loading) {
            if (position == 0) {
                position = 0;
            } else
                position -= 1;
        }
        if (position < data.size() && position >= 0) {
            Chapter chapter = data.get(position);
            if (chapter == null)
                return -1;
            String idStr = chapter.getChapterGroupId();
            if (TextUtils.isEmpty(idStr))
                return -1;
            // Header ids are the numeric chapter group ids, the same keys used in groups, so all
            // chapters of one group share a header.
            return Long.parseLong(idStr);
        } else {
            return -1;
        }
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * The merge also runs on each setChapters, so saved state applies whichever of the two calls
     * comes first.
     */
    void setSavedChapters(List<Chapter> savedChapters) {
        this.savedChapters = savedChapters;
        mergeSavedChapters();
        notifyDataSetChanged();
    }

    /**
     * Gives each new group id a 1-based index in arrival order and skips ids already present; e.g.
     * groups A, B, A register A as 1 and B as 2. The try wraps the whole loop, so a non-numeric id
     * stops registration at that group while keeping earlier ones.
     */
    void buildGroups(ArrayList<ChapterGroup> groups) {
        if (groups == null)
            return;
        try {
            for (ChapterGroup group : groups) {
                long id = Long.parseLong(group.getChapterId());
                if (!this.groups.containsKey(id)) {
                    this.groups.put(id, Group.create(this.groups.size() + 1,
                            group.getName(), group.getLessonNum(), group.getVideoDurationNew()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasGroups() {
        return groups.size() > 0;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View  footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false);
        // A plain holder over the footer layout; nothing is bound into it.
        return new RecyclerView.ViewHolder(footView) {};
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null)
            return;
        // Any failure, such as a chapter whose group was never built or a non-numeric group id, is
        // caught and printed, leaving the header view as it was.
        try {
            ChapterHeadViewHolder headHolder = (ChapterHeadViewHolder) holder;
            if (hasHeader()) {
                position -= 1;
            }

            if (loading) {
                if (position == 0) {
                    position = 0;
                } else {
                    position -= 1;
                }
            }
            if (position < data.size() && position >= 0) {
                Chapter chapter = data.get(position);
                long groupId = Long.parseLong(chapter.getChapterGroupId());
                Group group = groups.get(groupId);
                // Header text is the group's 1-based index put into the localized format string,
                // then a space and the group name.
                headHolder.bindHeader(String.format(context.getString(R.string.chapter_group_index_format_text), group.index)
                        + " " + group.name, groupId);

                headHolder.bindDuration(group.lessonNum, group.videoDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every chapter row receives the keyword on bind, so all rows are refreshed.
     */
    void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Every chapter row receives this id on bind, so all rows are refreshed for the change to
     * reach them.
     */
    void setPlayingChapterId(Long chapterId) {
        this.playingChapterId = chapterId;
        notifyDataSetChanged();
    }

    /**
     * The second flag lets callers change several options and refresh only once.
     */
    void setOptions(boolean editable, boolean notifyDataSetChanged, boolean selectable, boolean showStatus) {
        this.editable = editable;
        this.selectable = selectable;
        this.showStatus = showStatus;
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Relies on Chapter.equals through List.indexOf; returns -1 for an empty list or no match.
     */
    public int indexOfChapter(Chapter chapter) {
        if (data != null && data.size() > 0) {
            return data.indexOf(chapter);
        }
        return -1;
    }

    public void setChoiceListener(OnChoiceItemClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Receives the two clicks this adapter handles itself: the load-more label and the more-files
     * link.
     */
    public interface OnChoiceItemClickListener {
        void onFooterClick();

        void onFileMoreClick();
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footer_loading_tv)
        TextView tvFooter;
        @BindView(R.id.pb_foot_view)
        ProgressBar pbFootview;

        FootViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through
            // ChapterAdapter$FootViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_file1)
        TextView tvFile1;
        @BindView(R.id.tv_file2)
        TextView tvFile2;
        @BindView(R.id.tv_file3)
        TextView tvFile3;

        @BindView(R.id.ll_chapter_file_more)
        LinearLayout llFileMore;

        FileViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through
            // ChapterAdapter$FileViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Immutable display info of one chapter group; index is its 1-based registration order from
     * buildGroups.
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
