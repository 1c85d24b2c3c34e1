/*
 * Binds ChapterAdapter.FileViewHolder to its row view: the constructor looks up the three file
 * text views and the more-files layout by id and stores them on the holder, and unbind drops those
 * references along with the stored holder.
 */
package com.evvifen.student.course.chapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ChapterAdapter$FileViewHolder_ViewBinding implements Unbinder {
  private ChapterAdapter.FileViewHolder target;

  @UiThread
  public ChapterAdapter$FileViewHolder_ViewBinding(ChapterAdapter.FileViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name is used in that error message.
    target.tvFile1 = Utils.findRequiredViewAsType(source, R.id.tv_file1, "field 'tvFile1'", TextView.class);
    target.tvFile2 = Utils.findRequiredViewAsType(source, R.id.tv_file2, "field 'tvFile2'", TextView.class);
    target.tvFile3 = Utils.findRequiredViewAsType(source, R.id.tv_file3, "field 'tvFile3'", TextView.class);
    target.llFileMore = Utils.findRequiredViewAsType(source, R.id.ll_chapter_file_more, "field 'llFileMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterAdapter.FileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFile1 = null;
    target.tvFile2 = null;
    target.tvFile3 = null;
    target.llFileMore = null;
  }
}
