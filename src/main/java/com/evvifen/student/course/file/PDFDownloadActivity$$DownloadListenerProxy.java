package com.evvifen.student.course.file;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Forwards Aria's task events to the annotated methods of PDFDownloadActivity (the form Aria's
 * annotation processor generates).
 */
public final class PDFDownloadActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private PDFDownloadActivity obj;

  @Override public void setListener(Object obj) {
    this.obj = (PDFDownloadActivity) obj;
  }

  @Override public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.taskRunning(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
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
