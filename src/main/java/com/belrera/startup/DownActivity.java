/*
 * Shows all Aria download tasks in a list and keeps the rows current from task callbacks. initData
 * registers the activity with Aria, which routes events through the listener proxy into the public
 * onX and taskX methods. It then loads the task list, reversed, into DownAdapter and builds a
 * two-row panel whose rows clear every task. Running tasks update progress; every other callback
 * refreshes the row's state.
 */
package com.belrera.startup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.belrera.xkrjk.adapter.DownAdapter;
import com.belrera.xkrjk.adapter.SwitchListAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ActivityDownBinding;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import util.PopupUtil;

public class DownActivity extends BaseActivity<ActivityDownBinding> {

  /**
   * Created in initData; the task callbacks use it.
   */
  private DownAdapter mAdapter;
  /**
   * Backing list handed to DownAdapter; both clear actions empty it and notify the adapter.
   */
  private List<AbsEntity> mData = new ArrayList<>();

  @Override
  public void initActivity(android.os.Bundle _bundle) {
    ImmersionBar mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.transparentBar();
    mImmersionBar.statusBarColor(R.color.blue);
    mImmersionBar.fullScreen(true);
    mImmersionBar.navigationBarDarkIcon(false);
    mImmersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
    mImmersionBar.init();
    binding.back.setOnClickListener(v -> onBackClicked(v));
    PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
    PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
    initData();
  }

  @SuppressLint("NotifyDataSetChanged")
  private void initData() {
    // Registering is what makes Aria deliver task events to this activity's callback methods.
    Aria.download(context).register();
    // Keeps up to 9999 off-screen rows cached instead of rebinding them.
    binding.rv.setItemViewCacheSize(9999);
    List<AbsEntity> list = Aria.download(this).getTotalTaskList();
    // A null or empty result leaves mData empty, so the list starts with no rows.
    if (list != null && !list.isEmpty()) {
      mData.addAll(list);
    }
    // Reverses Aria's order so the last task it returns is shown first.
    Collections.reverse(mData);
    mAdapter = new DownAdapter(mData);
    binding.rv.setLayoutManager(new LinearLayoutManager(context));
    binding.rv.setAdapter(mAdapter);
    // Two panel rows, each pairing a label with a description; onClearTasksSelected compares the
    // picked row against these labels.
    String[] sList =
        new String[] {stringDecrypt("", 21),stringDecrypt("", 21)};
    String[] dList = new String[] {
            stringDecrypt("", 21),stringDecrypt("", 21)};
    ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    for (int i = 0; i < sList.length; i++) {
      HashMap<String, Object> map = new HashMap<>();
      map.put(stringDecrypt("", 21), sList[i]);
      map.put(stringDecrypt("", 21), dList[i]);
      data.add(map);
    }
    BaseAdapter<HashMap<String, Object>> adp = new SwitchListAdapter(data);
    adp.setOnItemClickListener((v, m, position) -> onClearTasksSelected(sList, v, m, position));
    binding.switchRv.setAdapter(adp);
    binding.switchLayout.setOnClickListener(v -> hideSwitchLayout(v));
    binding.iconCard.setOnClickListener(v -> showSwitchLayout(v));
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  private void onClearTasksSelected(
      String[] s, View v, HashMap<String, Object> m, int i) {
    // Both rows clear every Aria task and the shown list; they differ only in the flag passed to
    // removeAllTask.
    binding.switchLayout.setVisibility(View.INVISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.switchCard, binding.iconCard);
    if (s[0].equals(m.get(stringDecrypt("", 21)))) {
      Aria.download(this).removeAllTask(false);
      mData.clear();
      binding.rv.getAdapter().notifyDataSetChanged();
    }
    if (s[1].equals(m.get(stringDecrypt("", 21)))) {
      Aria.download(this).removeAllTask(true);
      mData.clear();
      binding.rv.getAdapter().notifyDataSetChanged();
    }
  }

  private void hideSwitchLayout(View v) {
    binding.switchLayout.setVisibility(View.INVISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.switchCard, binding.iconCard);
  }

  private void showSwitchLayout(View v) {
    binding.switchLayout.setVisibility(View.VISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.iconCard, binding.switchCard);
  }

  /**
   * Each state callback passes the task's entity to the adapter so it can refresh that entity's
   * row.
   */
  public void onPre(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  public void onWait(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  public void taskCancel(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
    Aria.download(this).getAllNotCompleteTask();
  }

  public void taskComplete(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  public void taskFail(DownloadTask task) {
    // This is the only callback that checks for a missing task or entity before updating.
    if (task != null && task.getEntity() != null) {
      mAdapter.updateState(task.getEntity());
    }
  }

  public void taskResume(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  public void taskRunning(DownloadTask task) {
    // Running updates go to setProgress rather than updateState.
    mAdapter.setProgress(task.getEntity());
  }

  public void taskStart(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  public void taskStop(DownloadTask task) {
    mAdapter.updateState(task.getEntity());
  }

  // Decodes a hex string and reverses its chained XOR encoding.
  public static String stringDecrypt(String key, int token) {
     try {
         byte[] data = new byte[key.length() / 2];

         for (int i = 0; i < data.length; i++) {
             int pos = 2 * i;
             data[i] = (byte) (("".indexOf(key.toCharArray()[pos]) << 4) | "".indexOf(key.toCharArray()[pos + 1]));
         }

         // For token 21 the mask is 21 ^ 11 = 30 and the first byte is XORed with 117; later bytes
         // chain as in BrowserActivity's version, but with these constants.
         byte bt = (byte) (token ^ 11);
         byte b3 = (byte) (data[0] ^ 117);
         data[0] = b3;

         for (int i = 1; i < data.length; i++) {
             b3 = (byte) (b3 ^ data[i] ^ bt);
             data[i] = b3;
         }

         return new String(data, "");

       } 
         catch (Exception e) 
       {
             e.printStackTrace();
             return "";
       }
   }

  /**
   * These static methods forward to the private instance methods on the given activity.
   */
  public static void onBackClicked(DownActivity activity, View view) {
    activity.onBackClicked(view);
  }

  public static void onClearTasksSelected(
      DownActivity activity, String[] s, View v, HashMap<String, Object> m, int i) {
    activity.onClearTasksSelected(s, v, m, i);
  }

  public static void showSwitchLayout(DownActivity activity, View view) {
    activity.showSwitchLayout(view);
  }
}
