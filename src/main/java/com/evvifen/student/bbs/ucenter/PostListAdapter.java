/*
 * Drives the list of the user's forum posts or replies. Positions below dataSize get TYPE_FOOTER,
 * which onCreateViewHolder turns into a post row; the position after the data gets TYPE_HEADER,
 * which becomes the base class's default footer, such as the loading indicator. ViewHolder.bind
 * fills a row from a BBSListEntity. A tap on a new post first calls ReadChangeListener, then opens
 * the post detail. The owner later clears the "new" flag with markReadByNoticeId or markAsRead.
 * The item list is the base class's data, replaced wholesale through setItems.
 */
package com.evvifen.student.bbs.ucenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PostListAdapter extends AbsRecyclerAdapter<ArrayList<BBSListEntity>> {

  /**
   * May be null; the click handler checks it before calling.
   */
  private final ReadChangeListener readChangeListener;

  public PostListAdapter(Context context, ReadChangeListener readChangeListener) {
    super(context);
    this.readChangeListener = readChangeListener;
  }

  @Override
  public int getItemViewType(int position) {
    // With 10 items, positions 0 to 9 are post rows and position 10 is the footer. Because
    // getHeaderCount returns 0, a row's position is also its index in data.
    if (position < dataSize) {
      return TYPE_FOOTER;
    }
    return TYPE_HEADER;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    if (holder.getItemViewType() == TYPE_FOOTER) {
      ViewHolder viewHolder = (ViewHolder) holder;
      viewHolder.bind(data.get(position), position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The type constants are used as they stand: TYPE_FOOTER means a data row here and TYPE_HEADER
    // means the footer. Any other type falls back to the base class.
    if (viewType == this.TYPE_FOOTER) {
      return createDataViewHolder(parent);
    } else if (viewType == this.TYPE_HEADER) {
      return createDefaultFooterViewHolder(parent);
    } else {
      return super.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  protected int getHeaderCount() {
    return 0;
  }

  @Override
  protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
    return new ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.bbs_post_list_item, parent, false));
  }

  /**
   * Shows or hides the loading footer; nothing happens when it is already in that state.
   */
  void setLoadingFooter(boolean loading) {
    // The guard keeps setLoading from running again when the footer is already in the requested
    // state.
    if (isLoading() != loading) {
      setLoading(loading);
    }
  }

  void setItems(ArrayList<BBSListEntity> items) {
    replaceData(items);
  }

  /**
   * Only changes the flag and sends no notify call. The new-post tag therefore stays visible until
   * the row is bound again or the caller refreshes it.
   */
  public void markAsRead(int position) {
    BBSListEntity entity = this.data.get(position);
    entity.setIsNew("0");
  }

  /**
   * Tries the given position first and refreshes just that row. If that row holds a different
   * notice, for example because the list was reloaded after the tap, it scans the whole list. It
   * clears only the first match and then redraws every row. A position past the end, a null entity
   * or a null noticeId leaves everything unchanged.
   */
  void markReadByNoticeId(int position, String noticeId) {
    if (data.size() > position) {
      BBSListEntity entity = this.data.get(position);
      if (entity != null && noticeId != null) {
        if (noticeId.equals(entity.getNoticeId())) {
          entity.setIsNew("0");
          notifyItemChanged(position);
        } else {
          for (BBSListEntity data : this.data) {
            if (noticeId.equals(data.getNoticeId())) {
              data.setIsNew("0");
              notifyDataSetChanged();
              break;
            }
          }
        }
      }
    }
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final CircleImageView authorAvatar;
    private final TextView authorName;
    private final TextView typeView;
    private final TextView readCountView;
    private final TextView reviewCountView;
    private final TextView timeView;
    private final View newestTag;

    public ViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.bbs_post_title);
      authorAvatar = itemView.findViewById(R.id.bbs_post_author_iv);
      authorName = itemView.findViewById(R.id.bbs_post_author_name);
      typeView = itemView.findViewById(R.id.bbs_post_type_tv);
      readCountView = itemView.findViewById(R.id.bbs_post_read_count_tv);
      reviewCountView = itemView.findViewById(R.id.bbs_post_review_count_tv);
      timeView = itemView.findViewById(R.id.bbs_post_time_tv);
      newestTag = itemView.findViewById(R.id.bbs_post_newest_tag);
    }

    void bind(final BBSListEntity entity, final int position) {
      titleView.setText(entity.getTitle());
      // The avatar is decoded at 100x100 pixels, whatever the source size.
      Glide.with(itemView.getContext())
          .load(entity.getAuthorUrl())
          .apply(new RequestOptions().override(100, 100))
          .into(authorAvatar);
      authorName.setText(entity.getAuthor());
      typeView.setText(entity.getForumName());
      readCountView.setText(entity.getReadCount());
      reviewCountView.setText(entity.getReviewCount());
      timeView.setText(entity.getTime());
      // Only the string "1" shows the tag; "0", null or any other value hides it.
      newestTag.setVisibility("1".equals(entity.getIsNew()) ? View.VISIBLE : View.GONE);
      itemView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
              // The listener hears about the read before the detail screen opens. It gets the
              // position captured when this row was bound.
              if ("1".equals(entity.getIsNew()) && readChangeListener != null) {
                readChangeListener.onItemRead(entity.getNoticeId(), position);
              }
              IntentUtils.openBBSDetail(context, entity.getId());
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
          });
    }
  }

  /**
   * Implemented by the screen that owns the adapter. It is called with the notice id and row
   * position of a post that was still new when tapped.
   */
  public interface ReadChangeListener {

    void onItemRead(String noticeId, int position);
  }
}
