/*
 * Displays a RecyclerView of top-level comments, each row showing author avatar, identity badge,
 * expandable text, date, like state, tag icons and a nested list of replies. The adapter owns one
 * mutable list of CommentSvBean. The mutators (append, insert at the top or after the first,
 * replace all, replace one, remove) change that list and send the matching RecyclerView
 * notification. Binding reads the row's bean and wires listeners that look up the row's current
 * layout position at tap time and forward the bean or its fields to the onClickCommentCallback.
 * Replies render through a fresh CommentDisplayAdapter per bind, whose events are relayed to the
 * same callback.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerHolder> {
    private Context context;
    /**
     * Created empty in the constructor and never reassigned; replaceComments and the other
     * mutators change its contents in place, so every notify call refers to this one list.
     */
    private List<CommentSvBean> comments;
    private boolean collapsed;
    /**
     * Receives every row and reply event; it must be set with setClickCallback before the first
     * tap, since each listener calls it directly.
     */
    private onClickCommentCallback clickCallback;
    /**
     * When true, row 0 gets a different background color from every later row; when false, bind
     * leaves the background as inflated.
     */
    private boolean alternateBackground;
    private String sourceId;

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Events a row raises, each carrying the row's layout position at tap time. Reply events also
     * carry the reply's own position or id within that row.
     */
    public interface onClickCommentCallback {
        void onMoreReplyClick(CommentSvBean commentSvBean, int floorNum);

        void onCommentClick(int parentPosition, String floorComment, CommentSvBean.User to_user);

        void onAvatarClick(int position, CommentSvBean replyBean);

        void onCommentLongClick(int parentPosition, String replyId, CommentSvBean.User toUser, int user_role, int top_role, int is_top);

        void onReplyClick(String commentId, String replyId, int parentPosition, int position);

        void onReplyLike(int position, int is_like, String _id);

        void onReplyLongClick(int parentPosition, int position, String _id, CommentSvBean.User to_user, int user_role);
    }

    /**
     * An out-of-range pos throws inside the try, is printed and swallowed, and leaves both the
     * list and the RecyclerView unchanged.
     */
    void removeItem(int pos) {
        try {
            comments.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is only stored; the list starts empty, so getItemCount is 0 until comments are added.
     */
    public CommentRecyclerAdapter(Context context, String id) {
        this.context = context;
        comments = new ArrayList<>();
        this.sourceId = id;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only hands a
     * recycled holder back to the same position and never rebinds one row's views for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public CommentRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        CommentRecyclerHolder holder = new CommentRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentRecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Either branch does a full rebind through the two-argument overload, so partial-update
        // payloads are treated the same as none.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * The insert range starts at the old size, for example 10 existing comments plus 3 new ones
     * notifies positions 10 to 12.
     */
    public void appendComments(List<CommentSvBean> additionalCommentBeans) {
        int start = comments.size();
        comments.addAll(additionalCommentBeans);
        notifyItemRangeInserted(start, additionalCommentBeans.size());
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Returns the first comment whose id equals the given id, skipping comments with an empty id,
     * or null when none matches.
     */
    private CommentSvBean findByCommentId(String id) {
        if (comments == null && comments.size() == 0) {
            return null;
        }
        for (CommentSvBean c : comments) {
            if (TextUtils.isEmpty(c.getComment_id())) continue;
            if (c.getComment_id().equals(id)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentRecyclerHolder holder, final int position) {
        // Rows bound while alternateBackground is false keep their inflated background.
        final CommentSvBean bean = comments.get(position);
        if (alternateBackground) {
            if (0 == position) {
                holder.commentItem.setBackgroundColor(Color.parseColor("#F4F4F4"));
            } else {
                holder.commentItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        if (bean != null) {
            CommentSvBean.User user = bean.getUser();
            if (user != null) {
                // The placeholder shows while the avatar loads and stays if it fails.
                Glide.with(context).load(user.getAvatar())
                        .placeholder(R.drawable.ic_personal_default_72dp).into(holder.avatar);
                String auther = user.getNick_name();
                String autherId = user.getUser_id();
                // An empty nickname leaves whatever text the author view already had.
                if (!TextUtils.isEmpty(auther)) {
                    holder.author.setText(auther);
                }
                //设置标签teacher student
                String identity = user.getIdentity();
                if(!TextUtils.isEmpty(identity)){
                    if(identity.equals("teacher")){
                        holder.ivAuthorTag.setVisibility(View.VISIBLE);
                        holder.ivAuthorTag.setImageResource(R.drawable.sv_comment_tag);
                    }else if(identity.equals("student")){
                        holder.ivAuthorTag.setVisibility(View.VISIBLE);
                        holder.ivAuthorTag.setImageResource(R.drawable.sv_comment_tag2);
                    }else{
                        holder.ivAuthorTag.setVisibility(View.GONE);
                    }
                }else{
                    holder.ivAuthorTag.setVisibility(View.GONE);
                }
            }
            // Captured at bind time, so the long-click listener reports this value even if the
            // bean at that position changes later.
            final int isTop = bean.getIs_top();
            String comment_type = bean.getComment_type();
            boolean isNote = false;
            // Only a comment_type of exactly "note" marks the text as a note; null or any other
            // type renders as a plain comment.
            if (!TextUtils.isEmpty(comment_type)) {
                isNote = comment_type.equals("note");
            }
            holder.value.setContent(bean.getContent(), isTop, isNote);
            String date = bean.getCreate_time();
            if (!TextUtils.isEmpty(date)) {
                holder.date.setText(date);
            }
            String starCount = bean.getLike_count();
            holder.starCount.setText("" + starCount);
            // Only is_like == 1 shows the liked icon and colored count; any other value shows the
            // unliked state.
            if (bean.getIs_like() == 1) {
                holder.status.setImageResource(R.drawable.sv_stared);
                holder.starCount.setTextColor(Color.parseColor("#FB3A3A"));
            } else {
                holder.status.setImageResource(R.drawable.sv_comment_star);
                holder.starCount.setTextColor(Color.parseColor("#999999"));
            }

            holder.value.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind, so
                    // after inserts or removals above this row the callback still gets the row's
                    // current index.
                    int parentPosition = holder.getLayoutPosition();
                    CommentSvBean bean = comments.get(parentPosition);
                    if (null != bean) {
                        String replyId = bean.getComment_id();
                        CommentSvBean.User to_user = bean.getUser();
                        clickCallback.onCommentClick(parentPosition, replyId, to_user);
                    }
                    // Reports the click to the analytics auto-tracker after the callback has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int parentPosition = holder.getLayoutPosition();
                    CommentSvBean bean = comments.get(parentPosition);
                    if (null != bean) {
                        String floorComment = bean.getComment_id();
                        CommentSvBean.User to_user = bean.getUser();
                        int user_role = bean.getDel_role();
                        int top_role = bean.getTop_role();
                        clickCallback.onCommentLongClick(parentPosition, floorComment, to_user, user_role,top_role, isTop);
                    }
                    // Returning true consumes the long press, so releasing the finger does not
                    // also deliver the click to onCommentClick.
                    return true;
                }
            });
            // A tap on the avatar container forwards the whole bean, not just the user, along with
            // its current position.
            holder.llStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int floorNum = holder.getLayoutPosition();
                    CommentSvBean comment = comments.get(floorNum);
                    clickCallback.onAvatarClick(floorNum, comment);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 处理楼中楼
            List<CommentSvBean.Child> child = bean.getChild();
            // More-reply starts hidden and is only shown by the reply-count check further down.
            holder.llMoreReply.setVisibility(View.GONE);
            if (null == child || child.size() == 0) {
                holder.replyList.setVisibility(View.GONE);
                holder.llMoreReply.setVisibility(View.GONE);
            }
            // 楼中楼
            if (null != child) {
                holder.replyList.setVisibility(View.VISIBLE);
                String floorNum = bean.getComment_id();
                // A new reply adapter per bind replaces any earlier one on this row, so its
                // callback always closes over this holder.
                final CommentDisplayAdapter adapter = new CommentDisplayAdapter(context);
                holder.replyList.setAdapter(adapter);
                // The comment id is passed along with the replies so the reply adapter can report
                // which comment they belong to.
                adapter.replaceItems(child, floorNum);
                holder.replyList.setVisibility(View.VISIBLE);
                adapter.setCallback(new CommentDisplayAdapter.OnCommentDisplayCallback() {
                    @Override
                    public void onReplyClick(String commentId, int is_like, String _id) {
                        int parentPosition = holder.getLayoutPosition();
                        // is_like holds the reply's position and _id the author's name here; the
                        // sheet reads the last argument as the comment row it replies under.
                        clickCallback.onReplyClick(commentId, _id, is_like, parentPosition);
                    }

                    @Override
                    public void onLikeClick(String _id, int like_cont) {
                        // Forwards the row index, the second value from the reply adapter and the
                        // reply id to onReplyLike.
                        int parentPosition = holder.getLayoutPosition();
                        CommentSvBean parent = comments.get(parentPosition);
                        if (null != parent) {
                            clickCallback.onReplyLike(parentPosition, like_cont, _id);
                        }
                    }

                    @Override
                    public void onCommentLongClick(int position, String _id, CommentSvBean.User to_user, int user_role) {
                        int parentPosition = holder.getLayoutPosition();
                        CommentSvBean parent = comments.get(parentPosition);
                        if (null != parent) {
                            clickCallback.onReplyLongClick(parentPosition, position, _id, to_user, user_role);
                        }
                    }
                });


                // reply_count arrives as a string; a value that is not a decimal integer throws
                // NumberFormatException during bind.
                int replayCount = Integer.valueOf(bean.getReply_count());
                List<CommentSvBean.Child> children = bean.getChild();
                int child_size = 0;
                if (null != children) {
                    child_size = children.size();
                }


                // More-reply shows only when there are more than 2 replies in total and fewer are
                // loaded. For example, reply_count 5 with 2 children shows it, 5 with 5 hides it,
                // and 2 with 0 hides it.
                if (replayCount > 2) {
                    if (child_size >= replayCount) {
                        holder.llMoreReply.setVisibility(View.GONE);
                    } else {
                        holder.llMoreReply.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.llMoreReply.setVisibility(View.GONE);
                }
                holder.llMoreReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // onMoreReplyClick gets the bean and its current position so the caller
                        // can load the rest of that comment's replies.
                        int position = holder.getLayoutPosition();
                        CommentSvBean bean = comments.get(position);
                        clickCallback.onMoreReplyClick(bean, position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                bindTags(bean.getTag(), holder.flex_tag);
            }
        } else {
            // A null bean only hides the reply list; the other views keep their inflated content.
            holder.replyList.setVisibility(View.GONE);
        }

    }

    /**
     * Puts the new comment directly under the first row. The list must already hold at least one
     * item, since adding at index 1 of an empty list throws IndexOutOfBoundsException.
     */
    public void insertAfterFirst(CommentSvBean bean) {
        comments.add(1, bean);
        notifyItemInserted(1);
    }

    public void setAlternateBackground(boolean alternateBackground) {
        this.alternateBackground = alternateBackground;
    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * reach the adapter; every row is then rebound.
     */
    public void replaceComments(List<CommentSvBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Row 0 is the row whose background differs when alternateBackground is set, so the new
     * comment takes that look.
     */
    public void addTopComment(CommentSvBean commentSvBean) {
        this.comments.add(0, commentSvBean);
        notifyItemInserted(0);
    }

    /**
     * Only one item changes, but notifyDataSetChanged rebinds every row; an index outside 0 to
     * size-1 throws IndexOutOfBoundsException.
     */
    public void replaceAt(CommentSvBean bean, int position) {
        this.comments.set(position, bean);
        notifyDataSetChanged();
    }

    /**
     * Builds display entries for each reply of a comment, or null when the bean or its reply list
     * is null or empty. Each entry gets the parent comment's id parsed as an int, so a non-numeric
     * id throws NumberFormatException.
     */
    private List<CommentListTextView.CommentInfo> toCommentInfos(CommentSvBean bean) {
        if (null == bean) {
            return null;
        }
        List<CommentSvBean.Child> commentInfos = bean.getChild();
        if (null == commentInfos || commentInfos.size() == 0) {
            return null;
        } else {
            List<CommentListTextView.CommentInfo> commentInfoList = new ArrayList<>();
            for (int i = 0; i < commentInfos.size(); i++) {
                CommentListTextView.CommentInfo info = new CommentListTextView.CommentInfo();
                CommentSvBean.Child child = commentInfos.get(i);
                String content = child.getContent();
                info.setContent(content);
                CommentSvBean.User user = child.getUser();
                if (null != user) {
                    String expressionTag = user.getNick_name();
                    info.setNickName(expressionTag);
                }
                CommentSvBean.User to_user = child.getReceive_user();
                if (null != to_user) {
                    String expressionTag = to_user.getNick_name();
                    info.setReceiveNickName(expressionTag);
                }
                int floor = Integer.parseInt(bean.getComment_id());
                info.setCommentId(floor);
                commentInfoList.add(info);
            }
            return commentInfoList;
        }
    }

    public void setClickCallback(onClickCommentCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Shows one icon per known tag type in the flex row and hides the row for a null or empty
     * list. Errors are printed and swallowed, so a failure leaves the row partly filled.
     */
    private void bindTags(List<CommentSvBean.Tag> tags, FlexboxLayout flex_sv_tag) {
        try {
            if (null == tags || tags.size() == 0) {
                flex_sv_tag.setVisibility(View.GONE);
                return;
            }
            flex_sv_tag.setVisibility(View.VISIBLE);
            // Clearing first keeps a rebind from stacking a second set of icons onto the row.
            flex_sv_tag.removeAllViews();
            // The same layout params object, with margins taken from dimension resources, is
            // shared by every icon added here.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = ViewUtils.getDimenPixelSize(context, R.dimen.dip_10);
            layoutParams.bottomMargin = ViewUtils.getDimenPixelSize(context, R.dimen.dip_5);

            // Only "hot", "excellent-note" and "lec-like" add an icon. For example, types hot,
            // other, lec-like add two icons, while the view inflated for the unknown type is
            // dropped.
            for (CommentSvBean.Tag course_tag : tags) {
                ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.sv_comment_tag_item, null);
                String content = course_tag.getType();
                if (!TextUtils.isEmpty(content)) {
                    if (content.equals("hot")) {
                        iv.setImageResource(R.drawable.sv_comment_tag12);
                        flex_sv_tag.addView(iv, layoutParams);
                        continue;
                    }
                    if (content.equals("excellent-note")) {
                        iv.setImageResource(R.drawable.sv_comment_tag14);
                        flex_sv_tag.addView(iv, layoutParams);
                        continue;
                    }
                    if (content.equals("lec-like")) {
                        iv.setImageResource(R.drawable.sv_comment_tag11);
                        flex_sv_tag.addView(iv, layoutParams);
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
