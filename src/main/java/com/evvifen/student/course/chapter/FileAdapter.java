/*
 * Shows a flat list of chapter files in a RecyclerView with sticky chapter headers. setItems or
 * setFileList supply the rows, buildGroups numbers each distinct chapter id in the order it is
 * first seen, and getHeaderId and bindHeaderViewHolder map a row back to its chapter's group to
 * draw the header title and index. The loading flag, shared with the base class and set by
 * setLoading, adds a trailing loading row and shifts header positions back by one. setKeyword and
 * updateDisplayFlags only change how rows are drawn and then trigger a redraw.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileAdapter extends AbsRecyclerAdapter<ArrayList<FileBean.Data.Lists>> implements StickyRecyclerHeadersAdapter {
  private String keyword;
  private List<FileBean.Data.Lists> fileList;
  /**
   * Maps a chapter id to its display group; it is filled by buildGroups and kept until
   * clearGroups, so a chapter keeps its first index across later calls.
   */
  private final HashMap<Long, Group> groups = new HashMap<>();
  /**
   * Handed to every file row holder created in createDataViewHolder.
   */
  private final FileFragment.OnPlayChapterChangeListener playChangeListener;
  private boolean showProgress;
  private boolean showDownload;

  public FileAdapter(Context context,
               FileFragment.OnPlayChapterChangeListener listener) {
    super(context);
    playChangeListener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // Positions inside data are file rows and use the TYPE_FOOTER constant, matched in
    // onCreateViewHolder and onBindViewHolder; any position past data, such as the loading row,
    // gets TYPE_HEADER.
    if (position < data.size()) {
      return TYPE_FOOTER;
    } else {
      return TYPE_HEADER;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      // Keyword and display flags are passed at bind time, so setKeyword and updateDisplayFlags
      // show up on the next redraw.
      case TYPE_FOOTER:
        ((FileItemViewHolder) holder).bind(data.get(position),
                keyword, position, showProgress, showDownload);
        break;

      case TYPE_HEADER:
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_FOOTER:
        return createDataViewHolder(parent);
      case TYPE_HEADER:
        return createDefaultFooterViewHolder(parent);
    }

    // Reached only for a view type other than the two handled above.
    return null;
  }

  @Override
  protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
    // 文件列表项布局
    return new FileItemViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.file_item_ll, parent, false), playChangeListener, this, context);
  }

  @Override
  public boolean isHeaderEnabled() {
    // Reports the same flag that setLoading sets.
    return loading;
  }

  public void clearGroups() {
    groups.clear();
  }

  public void setItems(ArrayList<FileBean.Data.Lists> list) {
    // Replaces rather than appends, and a null list leaves the adapter empty; groups is not
    // touched, so callers clear or rebuild it separately.
    this.data.clear();

    if (list != null) {
      this.data.addAll(list);
    }
    updateHeaderPosition();
    notifyDataSetChanged();
  }

  @Override
  protected int getHeaderCount() {
    return 0;
  }

  @Override
  public int getTotalCount() {
    return getItemCount();
  }

  private void updateHeaderPosition() {

  }

  void setFileList(List<FileBean.Data.Lists> fileList) {
    this.fileList = fileList;
    updateHeaderPosition();
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_file, parent, false);
    return new FileHeadViewHolder(view);
  }

  @Override
  public long getHeaderId(int position) {
    // -1 means no header: no groups have been built yet, or the position is negative.
    if (groups.size()==0||position<0) {
      return -1;
    }
    if(loading)
    {
      // While loading, every position after the first is shifted back one to index data; with
      // loading on, position 3 reads data[2], and position 0 stays 0.
      position = position ==0?0:position -1;
    }
    if(position>= data.size())
    {
      return -1;
    }
    FileBean.Data.Lists d = data.get(position);
    if (d == null) {
      return -1;
    } else {
      // An empty chapter id gives no header; otherwise the numeric chapter id is the header id, so
      // consecutive rows of one chapter share a header, and a non-numeric id throws
      // NumberFormatException here.
      if (TextUtils.isEmpty(d.getChapter_id())) {
        return -1;
      } else {
        return Long.parseLong(d.getChapter_id());
      }
    }
  }

  @Override
  public boolean hasHeaders() {
    return groups.size() > 0;
  }

  void buildGroups(ArrayList<FileBean.Data> list) {

    try {
      if (list == null) {
        return;
      }
      for (FileBean.Data c : list) {

        // parseLong throws on a null or non-numeric id, and the catch below then ends the whole
        // loop, leaving later chapters without a group.
        long chapterId = Long.parseLong(c.getChapter_id());

        // Index is 1-based and counts distinct chapters in first-seen order: ids 7, 7, 9 give 7→1
        // and 9→2, and a repeated id keeps its first name and index.
        if (!groups.containsKey(chapterId)) {
          groups.put(chapterId, Group.create(groups.size() + 1, c.getChapter_name()));
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.footer_loading_view_ll, parent, false);
    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override
  public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder == null) {
      return;
    }
    FileHeadViewHolder holder = (FileHeadViewHolder) viewHolder;
    if(loading)
    {
      // Same shift as getHeaderId, so the drawn header matches the header id of the row.
      position = position ==0?0:position -1;
    }
    if (position < data.size()) {

      // The group is found by the row's chapter id, and the resource format string renders its
      // 1-based index.
      long chapterId = Long.parseLong(data.get(position).getChapter_id());

      Group g = groups.get(chapterId);
      holder.bindTitle(g.name);
      holder.bindIndex(String.format(context.getString(R.string.chapter_group_index_format_text), g.index));
    }
  }

  void setKeyword(String keyword) {
    this.keyword = keyword;
    notifyDataSetChanged();
  }

  @Override
  public void setLoading(boolean flag) {
    loading = flag;
    if (flag) {
      // The footer goes in at itemCount, the slot after the current rows, and comes out of the last slot.
      notifyItemInserted(itemCount);
    } else {
      notifyItemRemoved(itemCount - 1);
    }
  }

  void updateDisplayFlags(boolean showProgress, boolean refeshUI, boolean showDownload) {
    this.showProgress = showProgress;
    this.showDownload = showDownload;
    // Flags are stored even when refeshUI is false and take effect on the next bind.
    if (refeshUI) {
      notifyDataSetChanged();
    }
  }

  public int indexOfChapter(Chapter chapter) {
    return (data != null && data.size() > 0)
        ? data.indexOf(chapter) : -1;
  }

  private static class Group {
    private final int index;
    private final String name;

    private Group(int index, String name) {
      this.index = index;
      this.name = name;
    }

    public static Group create(int index, String name) {
      return new Group(index, name);
    }
  }
}
