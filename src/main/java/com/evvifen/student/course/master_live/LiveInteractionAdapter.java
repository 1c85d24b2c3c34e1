/*
 * Lists a live's interaction chat messages, each showing an avatar, a name, a date and HTML
 * content. Rows below dataSize use the TYPE_FOOTER view type and are built from
 * item_live_interaction. The position after them uses TYPE_HEADER and gets the default footer
 * holder. With no header, a position is used directly as an index into data.
 */
package com.evvifen.student.course.master_live;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.List;

public class LiveInteractionAdapter extends AbsRecyclerAdapter<List<InteractionChat>> {

	private Context context;

	LiveInteractionAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		if (holder.getItemViewType() == TYPE_FOOTER) {
			InteractionViewHolder interactionViewHolder = (InteractionViewHolder) holder;
			InteractionChat item = data.get(position);

			// Loads the avatar as a 200x200 circle, with a default picture while it loads.
			Glide.with(context)
					.load(item.getAvatar())
					.apply(new RequestOptions()
							.override(200, 200)
							.placeholder(R.drawable.ic_personal_default_72dp)
							.circleCrop())
					.into(interactionViewHolder.ivAvatar);

			interactionViewHolder.tvName.setText(item.getNick_name());
			interactionViewHolder.tvDate.setText(item.getCreate_time());
			// Message content is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			interactionViewHolder.tvContent.setText(Html.fromHtml(item.getContent()));
		}
	}

	@Override
	protected int getHeaderCount() {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < dataSize) {
			return TYPE_FOOTER;
		} else {
			return TYPE_HEADER;
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder child = null;
		// Unknown types fall through to the base adapter's holder creation.
		if (i == TYPE_FOOTER) {
			child = createDataViewHolder(viewGroup);
		} else if (i == TYPE_HEADER) {
			child = createDefaultFooterViewHolder(viewGroup);
		} else {
			child = super.onCreateViewHolder(viewGroup, i);
		}
		return child;
	}

	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.item_live_interaction, viewGroup, false);
		return new InteractionViewHolder(view);
	}

	static class InteractionViewHolder extends RecyclerView.ViewHolder{

		@BindView(R.id.iv_avatar)
		ImageView ivAvatar;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.tv_date)
		TextView tvDate;
		@BindView(R.id.tv_content)
		TextView tvContent;

		InteractionViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
