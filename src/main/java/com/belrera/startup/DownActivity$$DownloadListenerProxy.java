package com.belrera.startup;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private DownActivity obj;

  @Override
  public void setListener(Object obj) {
    System.out.println("PROXY set"); this.obj = (DownActivity) obj;
  }

  @Override
  public void onPre(DownloadTask task) {
    System.out.println("PROXY onPre(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.onPre(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    System.out.println("PROXY taskCancel(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    System.out.println("PROXY taskComplete(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    if (e != null) e.printStackTrace(System.out); obj.taskFail(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    System.out.println("PROXY taskResume(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskResume(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    System.out.println("PROXY taskRunning(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskRunning(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    System.out.println("PROXY taskStart(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskStart(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    System.out.println("PROXY taskStop(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.taskStop(task);
  }

  @Override
  public void onWait(DownloadTask task) {
    System.out.println("PROXY onWait(task); " + task.getEntity().getState() + " " + task.getEntity().getFileSize()); obj.onWait(task);
  }
}
