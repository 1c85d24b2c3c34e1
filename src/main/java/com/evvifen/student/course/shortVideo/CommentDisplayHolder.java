/*
 * Holds the views of one comment row, resolved by ButterKnife from the item_comment_display_list
 * layout. The adapter writes to these public fields directly on each bind.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;

public class CommentDisplayHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.comment_display_value)
        public TextView sValue;
        @BindView(R.id.comment_author)
        public TextView tvAuthor;
        @BindView(R.id.comment_author_tag)
        public ImageView ivCommentTag;
        @BindView(R.id.comment_date)
        public TextView tvDate;
        @BindView(R.id.comment_avatar)
        public ImageView ivAvatar;
        @BindView(R.id.comment_star_count)
        public TextView tvStarCount;
        @BindView(R.id.comment_star_status)
        public ImageView ivStarStatus;
        @BindView(R.id.comment_avatar_container)
        public LinearLayout llStarStatus;
        @BindView(R.id.contact_content2)
        public LinearLayout sAllView;

        public CommentDisplayHolder(View itemView) {
            super(itemView);
            // Binds all annotated fields once, when the holder is created, so binding a row later
            // does no view lookups.
            ButterKnife.bind(this, itemView);
        }

}
