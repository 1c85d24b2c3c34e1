package com.evvifen.student.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.beans.Coment;
import com.evvifen.student.views.CircleImageView;

/**
 * Binds one review row: avatar, name, content, time and score.
 */
public class ReviewViewHolder extends RecyclerView.ViewHolder {
    private final CircleImageView avatarView;
    private final TextView        nameView;
    private final TextView        contentView;
    private final TextView        timeView;
    private final TextView levelView;

    public ReviewViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.review_item_iv);
        nameView = (TextView) itemView.findViewById(R.id.review_item_name);
        contentView = (TextView) itemView.findViewById(R.id.review_item_content);
        timeView = (TextView) itemView.findViewById(R.id.review_item_time);
        levelView = (TextView) itemView.findViewById(R.id.review_item_level);
    }

    public void bind(@NonNull Coment coment) {
        String avatar = coment.getAvatar();
        try {
            // The avatar is requested only for a non-empty URL; an empty one resets the view
            // to the default head image. It is loaded at 120 by 120 pixels whatever the
            // view size. Load errors are printed and the text fields below are still bound.
            if (!TextUtils.isEmpty(avatar)) Glide.with(avatarView.getContext()).load(avatar)
                                                 .placeholder(R.drawable.icon_default_head)
                                                 .fitCenter().override(120, 120)
                                                 .into(avatarView);
            else {
                Glide.with(avatarView.getContext()).clear(avatarView);
                avatarView.setImageResource(R.drawable.icon_default_head);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        nameView.setText(coment.getName());
        contentView.setText(coment.getContent());
        timeView.setText(coment.getTime());
        levelView.setText(coment.getScore());
    }
}
