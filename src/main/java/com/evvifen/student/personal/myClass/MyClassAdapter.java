/*
 * Shows the user's packs as list rows and reports which pack was tapped. The fragment supplies
 * data through the base adapter. getItemViewType and onCreateViewHolder map each position to
 * either a pack row or the base footer holder. onBindViewHolder fills pack rows from data, and a
 * tap on a row hands the pack's train id to the listener given to setOnItemClickListener.
 */
package com.evvifen.student.personal.myClass;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CornerImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MyClassAdapter extends AbsRecyclerAdapter<ArrayList<PackModel>> {

	private Context context;
	private OnItemClickListener itemClickListener;

	MyClassAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below dataSize are pack rows and get TYPE_FOOTER, which onCreateViewHolder
		// turns into a MyClassViewHolder. Any later position gets TYPE_HEADER and the base class's
		// default footer holder. With dataSize 3, positions 0 to 2 are pack rows.
		if (position < dataSize) {
			return TYPE_FOOTER;
		}

		return TYPE_HEADER;
	}

	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
		return new MyClassViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_my_class, parent, false));
	}

	@Override
	protected int getHeaderCount() {
		// bindItem indexes data by adapter position directly, which holds only while there are no
		// header rows.
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// Only pack rows carry a PackModel; footer holders keep what the base class bound.
		if (holder.getItemViewType() == TYPE_FOOTER) {
			bindItem((MyClassViewHolder) holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return createDataViewHolder(parent);
		} else if (viewType == TYPE_HEADER) {
			return createDefaultFooterViewHolder(parent);
		} else {
			return super.onCreateViewHolder(parent, viewType);
		}
	}

	static class MyClassViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.iv_course_ig)
		CornerImageView ivCourseIg;
		@BindView(R.id.tv_title)
		TextView tvTitle;
		@BindView(R.id.tv_status)
		TextView tvStatus;
		@BindView(R.id.ll_content)
		LinearLayout llContent;

		MyClassViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(String trainId);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private void bindItem(MyClassViewHolder holder, int position) {
		final PackModel item = data.get(position);

		String img_url = item.getImg_url();

		// Radius and scale type are set on every bind because holders are recycled across rows.
		holder.ivCourseIg.setRadius(context.getResources().getDimensionPixelOffset(R.dimen.img_radius));
		holder.ivCourseIg.setScaleType(ImageView.ScaleType.FIT_XY);
		// Glide loads only a non-empty URL; dontAnimate shows the image without a transition.
		if (!TextUtils.isEmpty(img_url)) {
			Glide.with(context).load(img_url).apply(new RequestOptions().dontAnimate()).into(holder.ivCourseIg);
		}
		holder.tvTitle.setText(item.getName());
		holder.tvStatus.setText(item.getStudy_name());

		// The click captures this row's item, so it reports the train id of the pack bound here;
		// with no listener set, only the tracking call runs.
		holder.llContent.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(item.getTrain_id());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

}
