/*
 * Binds reviews to the rows of a RecyclerView, with a separate footer type for any position past
 * the end of the data. Each row shows an avatar, name, text, time, star rating and a VIP badge. A
 * tap on the badge is passed to an OnItemCallBack, which the activity supplies through
 * setCallback.
 */
package com.evvifen.student.course.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ReviewListAdapter extends AbsRecyclerAdapter<ArrayList<Review>> {

	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER3 = 2;

	private OnItemCallBack callback;

	ReviewListAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * Positions below data.size() are review rows and the rest are footers; with 10 reviews,
	 * position 10 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < data.size()) {
			return TYPE_ITEM;
		}
		return TYPE_FOOTER3;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are left as created; only review rows are bound.
		if (holder.getItemViewType() == TYPE_ITEM) {
			bindReviewItem(((ReviewViewHolder) holder), position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType==TYPE_ITEM? createDataViewHolder(parent) : createDefaultFooterViewHolder(parent);
	}

	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
		// The holder copies the current callback, so setCallback must be called before holders are
		// created; a later change doesn't reach existing rows.
		return new ReviewViewHolder(
				LayoutInflater.from(context).inflate(R.layout.course_review_item_layout, viewGroup, false),
				this.callback);
	}

	public void setCallback(OnItemCallBack callback){
		this.callback = callback;
	}

	/**
	 * 关联item
	 * @param userHolder viewHolder
	 * @param position int
	 */
	private void bindReviewItem(ReviewViewHolder userHolder, int position) {
		userHolder.bind(data.get(position));
	}

	@Override
	protected int getHeaderCount() {
		return 0;
	}

	protected int getItemLayoutId() {
		return 0;
	}

	/**
	 * Implemented by ReviewListActivity, which opens the membership screen.
	 */
	public interface OnItemCallBack {
		/**
		 * 开通Vip
		 */
		void onWriteReviewClick();
	}


	/**
	 * Looks up the row's child views once, so bind can reuse them when the row is recycled.
	 */
	private static class ReviewViewHolder extends RecyclerView.ViewHolder{
		private final CircleImageView avatarView;
		private final TextView nameView;
		private final TextView contentView;
		private final TextView timeView;
		private final RatingBar ratingBar;
		private final View vipView;
		private final OnItemCallBack callback;
		ReviewViewHolder(@NonNull View itemView, OnItemCallBack callback) {
			super(itemView);
			this.avatarView = itemView.findViewById(R.id.review_item_iv);
			this.nameView = itemView.findViewById(R.id.review_item_name);
			this.contentView = itemView.findViewById(R.id.review_item_content);
			this.timeView = itemView.findViewById(R.id.review_item_time);
			this.ratingBar = itemView.findViewById(R.id.review_item_level);
			this.vipView = itemView.findViewById(R.id.review_item_vip);
			this.callback = callback;
		}

		void bind(@NonNull Review review){
			String infoAvator = review.getAvatar();
			try {
				// A non-empty URL loads through Glide at an 80-pixel size, with the default head
				// as placeholder and no fade.
				if (!TextUtils.isEmpty(infoAvator)) {
					Glide.with(avatarView.getContext()).load(infoAvator)
							.apply(new RequestOptions()
                            .placeholder(R.drawable.icon_default_head)
                            .dontAnimate()
                            .override(80))
							.into(avatarView);
				} else {
					// Clearing cancels any load started for the row's earlier review, so a late
					// image can't land on this recycled row.
					Glide.with(avatarView.getContext()).clear(avatarView);
					avatarView.setImageResource(R.drawable.icon_default_head);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String infoName = review.getName();
			nameView.setText(infoName);

			String infoContent = review.getContent();
			contentView.setText(infoContent);

			String infoTime = review.getTime();
			timeView.setText(infoTime);

			String score = review.getScore();
			float scoreValue = 0F;
			// A non-numeric score such as "abc" leaves 0 stars; "4.5" gives four and a half.
			try {
				scoreValue = Float.parseFloat(score);
			} catch (NumberFormatException ignored) {
				//ignore crash
              ignored.printStackTrace();
			}
			ratingBar.setRating(scoreValue);

			boolean isVip = review.getIsVip();
			vipView.setVisibility(isVip? View.VISIBLE : View.GONE);
			// The listener is set on every bind, visible or not; a GONE badge can't be tapped, so
			// only VIP rows react.
			vipView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if(callback!=null){
						callback.onWriteReviewClick();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}});
		}
	}
}
