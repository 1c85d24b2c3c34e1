/*
 * Shows a list of comment replies in a RecyclerView and sends taps to a caller-supplied callback.
 * Each row gets the author name, avatar, role badge, date, like count, like state and reply text.
 * The adapter owns the backing list. replaceItems, appendItems and prependItem change that list
 * and then send the matching notify call, so rows are rebound from the same list that
 * onBindViewHolder reads. Click listeners find their row through getLayoutPosition when the tap
 * happens. setCallback has to run before any row can be tapped, because the listeners call the
 * callback directly.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommentDisplayAdapter extends RecyclerView.Adapter<CommentDisplayHolder>{
    /**
     * Backing list that the adapter owns. Incoming lists are copied in with addAll, so later
     * changes to a caller's list do not change what is shown.
     */
    private List<CommentSvBean.Child> items;
    private Context context;
    private LayoutInflater inflater;
    private String sourceTag;
    private OnCommentDisplayCallback callback;
    private String replyLabel ="回复";
    /**
     * The inflater is built once from the context and reused for every row. The list starts empty,
     * so getItemCount returns 0 until items are added.
     */
    public CommentDisplayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CommentDisplayHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_comment_display_list, viewGroup, false);
        return new CommentDisplayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentDisplayHolder holder, int position) {
        // Returns early and leaves the row untouched when the list is empty.
        if (items.size() == 0) {
            return;
        }
        CommentSvBean.Child child = items.get(position);
        if (child!=null){
            CommentSvBean.User user = child.getUser();
            CommentSvBean.User receive_user = child.getReceive_user();
            String content = child.getContent();

            // The reply format is used only when both the sender and the receiver have non-empty
            // nicknames. The comment_display_sub3 string is formatted with the receiver name and
            // the content, then parsed as HTML. In every other case the raw content is shown as
            // plain text.
            if (user!=null&&receive_user!=null&&!TextUtils.isEmpty(user.getNick_name())&&!TextUtils.isEmpty(receive_user.getNick_name())){
                String receiveName = receive_user.getNick_name();
                holder.sValue.setText(Html.fromHtml(CtoApplication.getInstance().getString(R.string.comment_display_sub3,receiveName,content)));
            }else {
                holder.sValue.setText(content);
            }

            // Stays empty when there is no user or no nickname. This value is what onReplyClick
            // later receives as the author name.
            String authorName = "";
            if (user!=null){
                //user
                if (!TextUtils.isEmpty(user.getNick_name())){
                    authorName = user.getNick_name();
                    holder.tvAuthor.setText(user.getNick_name());
                }else {
                    holder.tvAuthor.setText("");
                }
                //avatar
                String avatar = user.getAvatar();
                if (!TextUtils.isEmpty(avatar)){
                    Glide.with(context).load(avatar).placeholder(R.drawable.ic_personal_default_72dp).into(holder.ivAvatar);
                }else {
                    // Clearing first cancels any Glide load still pending for this recycled
                    // ImageView. Without it, an old avatar could land on top of the default image
                    // after it is set.
                    Glide.with(context).clear(holder.ivAvatar);
                    holder.ivAvatar.setImageResource(R.drawable.ic_personal_default_72dp);
                }
                //identity
                String identity = user.getIdentity();
                // "teacher" shows the sv_comment_tag badge and "student" shows sv_comment_tag2.
                // Any other value, or an empty value, hides the badge. Every branch sets
                // visibility explicitly because recycled holders keep whatever state the previous
                // row left.
                if (!TextUtils.isEmpty(identity)){
                    if (identity.equals("teacher")){
                        holder.ivCommentTag.setVisibility(View.VISIBLE);
                        holder.ivCommentTag.setImageResource(R.drawable.sv_comment_tag);
                    }else if (identity.equals("student")){
                        holder.ivCommentTag.setVisibility(View.VISIBLE);
                        holder.ivCommentTag.setImageResource(R.drawable.sv_comment_tag2);
                    }else {
                        holder.ivCommentTag.setVisibility(View.GONE);
                    }
                }else {
                    holder.ivCommentTag.setVisibility(View.GONE);
                }
            }else {
                holder.ivCommentTag.setVisibility(View.GONE);
                holder.tvAuthor.setText("");
                Glide.with(context).clear(holder.ivAvatar);
                holder.ivAvatar.setImageResource(R.drawable.ic_personal_default_72dp);
            }

            //date
            String create_time = child.getCreate_time();
            // An empty time clears the field so a recycled row does not keep an older date.
            if (!TextUtils.isEmpty(create_time)){
                holder.tvDate.setText(create_time);
            }else {
                holder.tvDate.setText("");
            }

            //star count
            String like_count = child.getLike_count();
            if (!TextUtils.isEmpty(like_count)){
                holder.tvStarCount.setText(like_count);
            }else {
                holder.tvStarCount.setText("");
            }

            //star status
            if (child.getIs_like() == 1){//1已点赞
                holder.ivStarStatus.setImageResource(R.drawable.sv_stared);
                holder.tvStarCount.setTextColor(Color.parseColor("#FB3A3A"));
            }else {
                holder.ivStarStatus.setImageResource(R.drawable.sv_comment_star);
                holder.tvStarCount.setTextColor(Color.parseColor("#999999"));
            }

            // The row position is read at tap time. The comment id, however, comes from the child
            // captured when the row was bound.
            holder.llStarStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    String commentId = child.getComment_id();
                    callback.onLikeClick(commentId,layoutPosition);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            //all view
            String finalAuthorName = authorName;
            holder.sAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Looks up the item again at the current layout position, so a tap after items
                    // shift still resolves to the row actually shown. The author name passed on is
                    // still the one captured at bind time.
                    int layoutPosition = holder.getLayoutPosition();
                    CommentSvBean.Child child1 = items.get(layoutPosition);
                    if (child1!=null){
                        String commentId = child1.getComment_id();
                        callback.onReplyClick(commentId,layoutPosition,finalAuthorName);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.sAllView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Forwards the position, comment id, author and del_role together so the
                    // callback has what it needs without going back into the adapter.
                    int layoutPosition = holder.getLayoutPosition();
                    CommentSvBean.Child child1 = items.get(layoutPosition);
                    if (child1!=null){
                        String commentId = child1.getComment_id();
                        CommentSvBean.User user = child1.getUser();
                        int del_role= child1.getDel_role();
                        callback.onCommentLongClick(layoutPosition,commentId,user,del_role);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Stores passTage in sourceTag, swaps the whole contents for a copy of the given list and
     * redraws every row. An empty list leaves the adapter with no rows.
     */
    public void replaceItems(List<CommentSvBean.Child> items ,String passTage) {
        this.sourceTag = passTage;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<CommentSvBean.Child> items) {
        this.items.addAll(items);
        // The start index is computed after the add. For example, with 10 existing rows and 5
        // appended, the size is 15, so the range starts at 15 - 5 = 10 and spans 5 rows.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    /**
     * Inserting at index 0 moves every existing row down by one. This shift is why the listeners
     * read getLayoutPosition at tap time rather than keeping the bind-time position.
     */
    public void prependItem(CommentSvBean.Child item) {
        this.items.add(0,item);
        notifyItemInserted(0);
    }

    public void setCallback(OnCommentDisplayCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives row interactions. The second argument of onLikeClick, named group, is passed the
     * row's layout position.
     */
    public interface OnCommentDisplayCallback{
        void onLikeClick(String commentId,int group);
        void onReplyClick(String commentId, int position, String authorName);
        void onCommentLongClick(int position,String commentId,CommentSvBean.User user,int delRole);
    }
}
