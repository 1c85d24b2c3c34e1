package com.evvifen.student.course.file;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Forwards Aria's task events to the annotated methods of PDFPreViewActivity (the form Aria's
 * annotation processor generates).
 */
public final class PDFPreViewActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private PDFPreViewActivity obj;

  @Override public void setListener(Object obj) {
    this.obj = (PDFPreViewActivity) obj;
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.taskRunning(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override public void onTaskFail(DownloadTask task) {
    obj.taskFail(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }
}
