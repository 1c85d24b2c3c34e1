/*
 * Shows a course table of contents in a RecyclerView, with chapter-group headers and chapter rows
 * mixed in one list. The caller passes four lists to setData: the groups, the chapters, and two
 * lists of adapter positions that say where header rows and chapter rows sit. The row count is the
 * sum of the two position lists' sizes. For each position, the row type comes from which position
 * list contains it, and the position's index within that list selects the group or chapter to
 * show. Chapter rows show a numbered title, an optional tag image and a duration or progress text,
 * and they forward clicks to the listener.
 */
package com.evvifen.student.course.detail.revision;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterGroup;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CenterImageSpan;

import java.util.ArrayList;

/**
 * 描述：目录
 */
public class RevisionMuluAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_HEAD = 1;
    private static final int VIEW_TYPE_CHAPTER = 2;
    private ArrayList<ChapterGroup> chapterGroups = new ArrayList<>();
    private ArrayList<Chapter> chapters = new ArrayList<>();
    /**
     * Adapter positions of header rows, where the n-th entry is where chapterGroups[n] appears;
     * e.g. [0,3] with chapter positions [1,2,4] lays out group 0, chapters 0 and 1, group 1, then
     * chapter 2.
     */
    private ArrayList<Integer> groupPositions = new ArrayList<>();
    /**
     * Adapter positions of chapter rows, in step with the chapters list.
     */
    private ArrayList<Integer> chapterPositions = new ArrayList<>();
    private Context context;
    private OnPrivilegeItemClickListener listener;

    public RevisionMuluAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The two position lists together must cover 0 to count-1 with no gaps, so that every
        // position gets a row type; e.g. [0,3] and [1,2,4] give 5 rows.
        return groupPositions.size() + chapterPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // contains scans the list, so each lookup takes time in proportion to its size; a position
        // found in both lists is treated as a header.
        if (groupPositions.contains(position)) {
            return VIEW_TYPE_HEAD;
        } else if (chapterPositions.contains(position)) {
            return VIEW_TYPE_CHAPTER;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // The type is read from the holder that onCreateViewHolder made for this position's
            // type.
            int viewType = holder.getItemViewType();
            if (viewType == VIEW_TYPE_HEAD) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // indexOf turns the adapter position into the group's ordinal; with headers at
                // [0,3], position 3 gives index 1, and the header text is formatted with 2.
                int index1 = groupPositions.indexOf(position);
                // A position beyond the groups list leaves the holder's texts as they were.
                if (index1 < chapterGroups.size()) {
                    ChapterGroup group = chapterGroups.get(index1);
                    String groupIndexText = String.format(context.getString(R.string.chapter_group_index_format_text), (index1 + 1));
                    headViewHolder.headerTv.setText(groupIndexText + " " + group.getName());
                    headViewHolder.headerInfo.setText(String.format(context.getString(R.string.group_chapter_duration), group.getLessonNum(), group.getVideoDurationNew()));
                }
            } else if (viewType == VIEW_TYPE_CHAPTER) {
                // Chapter numbers run across all chapters and do not restart per group: with
                // chapter positions [1,2,4], position 4 gives index 2 and is shown as number 3.
                int index = chapterPositions.indexOf(position);
                ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
                if (index < chapters.size()) {
                    Chapter chapter = chapters.get(index);

                    String chapterTitle = chapter.getTitle();
                    // An empty title leaves titleTv untouched, so a recycled holder keeps its
                    // previous title.
                    if (!TextUtils.isEmpty(chapterTitle)) {
                        chapterTitle = String.format(context.getString(R.string.chapter_child_index_format_text), (index + 1), chapterTitle);
                        String subject = chapter.getLabel();
                        // Only the two labels compared here get an image tag, and each picks its
                        // own drawable; any other label shows the plain numbered title.
                        if (!TextUtils.isEmpty(subject) && ("免费".equals(subject) || "试看".equals(subject))) {
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            Drawable drawable = context.getResources().getDrawable(R.drawable.revision_trysee_tag);
                            if ("免费".equals(subject)) {
                                drawable = context.getResources().getDrawable(R.drawable.revision_free_tag);
                            } else if ("试看".equals(subject)) {
                                drawable = context.getResources().getDrawable(R.drawable.revision_trysee_tag);
                            }
                            // A drawable's bounds default to zero size, so they are set to its
                            // intrinsic size before the span draws it.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            // Three spaces are prepended; the image span covers the first one, and
                            // the other two separate the tag from the title.
                            style.append("   ");
                            style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.append(chapterTitle);
                            viewHolder.titleTv.setText(style);
                        } else {
                            viewHolder.titleTv.setText(chapterTitle);
                        }
                    }
                    setDurationText(viewHolder.timeTv, chapter);
                    // A new listener is set on every bind, so a click reports the chapter
                    // currently bound to this recycled holder.
                    viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onChapterClick(chapter);
                            }
                        }
                    });

                    // The divider is hidden only under the last chapter of the whole list, not
                    // under the last chapter of each group.
                    if (index == (chapters.size() - 1)) {
                        viewHolder.lineView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lineView.setVisibility(View.VISIBLE);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row type inflates its own layout, and any other type returns null.
        if (viewType == VIEW_TYPE_HEAD) {
            View holderView = LayoutInflater.from(context).inflate(R.layout.view_header_mulu, parent, false);
            return new HeadViewHolder(holderView);
        } else if (viewType == VIEW_TYPE_CHAPTER) {
            View holderView = LayoutInflater.from(context).inflate(R.layout.mulu_dir_item_ll, parent, false);
            return new RevisionMuluAdapter.ChapterViewHolder(holderView);
        }
        return null;
    }

    public interface OnPrivilegeItemClickListener {
        void onPrivilegeClick();

        void onChapterClick(Chapter chapter);
    }

    public OnPrivilegeItemClickListener getListener() {
        return listener;
    }

    /**
     * The lists are kept by reference, not copied, and each position list must stay in step with
     * its data list, because binding indexes one by the other.
     */
    public void setData(ArrayList<ChapterGroup> chapterGroups,
                        ArrayList<Chapter> chapters,
                        ArrayList<Integer> groupPositions,
                        ArrayList<Integer> chapterPositions) {
        this.chapterGroups = chapterGroups;
        this.chapters = chapters;
        this.groupPositions = groupPositions;
        this.chapterPositions = chapterPositions;

        // Redraws every row, since the positions of both row types may all have changed.
        notifyDataSetChanged();
    }

    public void setListener(OnPrivilegeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置时长
     */
    private void setDurationText(TextView tv, final Chapter chapter) {
        // An empty or "0" duration shows the placeholder text; any other value is parsed as a long
        // and formatted with StringUtils.formatSeconds.
        String duration = chapter.getDuration();
        if (TextUtils.isEmpty(duration)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.period_empty);
            return;
        }
        if ("0".equals(duration)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.period_empty);
            return;
        } else {
            tv.setVisibility(View.VISIBLE);
            String lastTime = chapter.getLastTime();
            // A nonzero lastTime switches to progress text, with the formatted last time and total
            // filling the two slots of the progress format; a non-numeric value makes
            // Long.parseLong throw, which the caller's catch handles.
            if (!TextUtils.isEmpty(lastTime) && !"0".equals(lastTime)) {
                // Reads the format string through the application instance rather than the
                // adapter's context.
                Context context = CtoApplication.getInstance();
                String timeFormat = context.getString(R.string.record_time_progress_format);
                String recordTime = StringUtils.formatSeconds(Long.parseLong(lastTime));
                String totalTime = StringUtils.formatSeconds(Long.parseLong(duration));
                String text = String.format(timeFormat, recordTime, totalTime);
                SpannableStringBuilder style = new SpannableStringBuilder();
                style.append(text);
                String[] ss = text.split("/");
                tv.setText(style);
            } else {
                tv.setText(StringUtils.formatSeconds(Long.parseLong(duration)));
            }
        }
    }

    /**
     * Holds the group title view and the info view, which shows the group's lesson count and video
     * duration.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        //章title
        private TextView headerTv;
        private TextView headerInfo;

        HeadViewHolder(View itemView) {
            super(itemView);
            headerTv = (TextView) itemView.findViewById(R.id.chapter_group_header_tv);
            headerInfo = (TextView) itemView.findViewById(R.id.chapter_group_header_info);
        }
    }

    /**
     * 普通的章
     */
    static class ChapterViewHolder extends RecyclerView.ViewHolder {

        //章title
        private TextView titleTv;
        //线
        private View lineView;
        //时间
        private TextView timeTv;
        //作业标签
        private TextView homeworkTag;
        //条目整体背景
        private LinearLayout rootLayout;

        /**
         * The views are found by id once per holder and reused on every later bind.
         */
        ChapterViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.chapter_dir_item_name_tv);
            lineView = itemView.findViewById(R.id.line_mulu);
            timeTv = (TextView) itemView.findViewById(R.id.chapter_dir_item_time_tv);
            homeworkTag = (TextView) itemView.findViewById(R.id.chapter_homework_tag);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }

    /**
     * Holder whose annotated fields ButterKnife.bind fills from itemView; a missing required id
     * makes binding fail.
     */
    static class CreditViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout llBg;
        @BindView(R.id.iv_privilege_pic)
        ImageView ivPic;
        @BindView(R.id.tv_privilege_des)
        TextView tvDes;

        CreditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}
