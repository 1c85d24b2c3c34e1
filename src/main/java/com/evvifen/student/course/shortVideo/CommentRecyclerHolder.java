/*
 * Holds the views of one comment row. ButterKnife.bind fills the annotated fields through
 * CommentRecyclerHolder_ViewBinding when the holder is built. The constructor then looks up the
 * nested reply list and gives it a vertical LinearLayoutManager, so the adapter only has to attach
 * a CommentDisplayAdapter to it on each bind.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;

public class CommentRecyclerHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.comment_avatar)
    public CircleImageView avatar;
    @BindView(R.id.comment_author)
    public TextView author;
    @BindView(R.id.tv_expandable_textview)
    public ExpandableTextView value;
    @BindView(R.id.comment_date)
    public TextView date;
    @BindView(R.id.comment_star_count)
    public TextView starCount;
    @BindView(R.id.comment_star_status)
    public ImageView status;
    @BindView(R.id.comment_avatar_container)
    public LinearLayout llStatus;
    @BindView(R.id.comment_more_replay)
    public TextView moreReply;
    @BindView(R.id.ll_comment_more_replay)
    public LinearLayout llMoreReply;
    @BindView(R.id.comment_item)
    public LinearLayout commentItem;
    @BindView(R.id.rl_comment_display)
    public RelativeLayout rlFloorList;
    /**
     * Not annotated, so the binding class neither sets nor clears it; the constructor looks it up
     * by hand.
     */
    public RecyclerView replyList;
    @BindView(R.id.flex_sv_comment_tag)
    public FlexboxLayout flex_tag;
    @BindView(R.id.comment_author_tag)
    public ImageView ivAuthorTag;

    public static CommentDisplayAdapter displayAdapter;
    public CommentRecyclerHolder(View itemView) {
        super(itemView);
        // Fails at holder creation if any annotated id is absent from the inflated row or has
        // another view type.
        ButterKnife.bind(this, itemView);
        replyList = itemView.findViewById(R.id.comment_display_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        // Replies stack top to bottom under the comment; the adapter swaps in a new reply adapter
        // per bind but keeps this manager.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyList.setLayoutManager(linearLayoutManager);

    }
}
