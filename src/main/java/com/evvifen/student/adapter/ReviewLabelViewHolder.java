/*
 * Label row above the review list with a write-review button and an empty-list notice. Both route
 * taps to one ReviewItemCallback.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;

public class ReviewLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View                         editButton;
    private final ReviewRecyclerAdapter.ReviewItemCallback callback;
    private final View emptyNotice;

    /**
     * The callback is fixed here and may be null; later changes in the adapter do not reach an
     * existing holder.
     */
    public ReviewLabelViewHolder(View itemView, ReviewRecyclerAdapter.ReviewItemCallback reviewItemCallback) {
        super(itemView);
        this.callback = reviewItemCallback;
        this.editButton = itemView.findViewById(R.id.review_edit_btn);
        editButton.setOnClickListener(this);
        this.emptyNotice = itemView.findViewById(R.id.comment_list_empty_notice);
        emptyNotice.setOnClickListener(this);
    }

    public void setEmptyNoticeVisible(boolean visible) {
        emptyNotice.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    public void setEditButtonVisible(boolean b) {
        editButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Both ids share one branch, so the button and the notice act the same. Other views are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_edit_btn:
            case R.id.comment_list_empty_notice:
                if(callback!=null){
                    callback.onWriteReviewClick();
                }
                break;
        }
    }
}
