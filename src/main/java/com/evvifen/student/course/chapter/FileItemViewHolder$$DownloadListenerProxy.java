/*
 * Forwards the Aria download manager's stop, run, complete and cancel callbacks to the
 * FileItemViewHolder handed to setListener. setListener must run before any callback, because
 * every forward calls the stored holder directly.
 */
package com.evvifen.student.course.chapter;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileItemViewHolder$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private FileItemViewHolder holder;

  @Override public void setListener(Object target) {
    holder = (FileItemViewHolder) target;
  }

  @Override public void onTaskCancel(DownloadTask task) {
    holder.cancelTask(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    holder.taskComplete(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    holder.taskRunning(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    holder.taskStop(task);
  }
}
