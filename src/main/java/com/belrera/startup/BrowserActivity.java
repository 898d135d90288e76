/*
 * Hosts a web page in an AgentWeb view and turns file downloads from that page into a choice
 * dialog. initActivity styles the system bars, loads the URL from an intent extra, attaches the
 * download listener and builds the floating switch panel. Tapping the icon card shows the panel;
 * tapping its backdrop or a row hides it. A confirmed download is queued with Aria and the user is
 * sent to DownActivity, which lists the tasks. Back navigation walks the WebView history before
 * the activity closes.
 */
package com.belrera.startup;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.arialyy.aria.core.Aria;
import com.belrera.xkrjk.adapter.SwitchListAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ActivityBrowserBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;

import codec.StringDecoder;
import utils.FileUtils;
import util.PopupUtil;

public class BrowserActivity extends BaseActivity<ActivityBrowserBinding> {

  /**
   * Assigned once in initActivity; onBackPressed and the download setup reach the WebView through
   * it.
   */
  public AgentWeb mAgentWeb;
  /**
   * Both clients are created with the activity, so they exist before the AgentWeb builder in
   * initActivity receives them.
   */
  private WebViewClient mWebViewClient = new BrowserWebViewClient();
  private WebChromeClient mWebChromeClient = new BrowserChromeClient();

  @Override
  public void initActivity(android.os.Bundle _bundle) {
    ImmersionBar mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.transparentBar();
    mImmersionBar.statusBarColor(R.color.blue);
    mImmersionBar.fullScreen(true);
    mImmersionBar.navigationBarDarkIcon(false);
    // 33 is UI_MODE_NIGHT_YES combined with UI_MODE_TYPE_NORMAL, so the status bar uses dark text
    // unless uiMode is exactly that value.
    mImmersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
    mImmersionBar.init();
    binding.back.setOnClickListener(v -> onBackPressed());
    PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
    PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
    // Reads the intent extra under the decoded key; the go call below reads the extra under the
    // same key.
    binding.title.setText(getIntent().getStringExtra(stringDecrypt("", 109)));
    // The WebView fills binding.scroll and shows a progress indicator in the primary colour; the
    // chain must end with go, which starts loading the URL.
    mAgentWeb =
        AgentWeb.with(this)
            .setAgentWebParent(
                binding.scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(getResources().getColor(R.color.color_primary))
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(getIntent().getStringExtra(stringDecrypt("", 109)));
    // Turns off the overscroll edge effect.
    mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    // Each download the page starts opens a three-button dialog: queue it with Aria, hand the URL
    // to another app, or copy it.
    mAgentWeb.getWebCreator().getWebView().setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setPositiveButton(stringDecrypt("", 109), null)
                .setNegativeButton(stringDecrypt("", 109), null)
                .setNeutralButton(stringDecrypt("", 109), null)
                .create();
        dialog.setTitle(stringDecrypt("", 109));
        dialog.setMessage(stringDecrypt("", 109));
        // The buttons exist only once the dialog is shown, so their listeners are attached here. A
        // listener set this way replaces the dialog's automatic dismiss, which is why each handler
        // calls dismiss itself.
        dialog.setOnShowListener(dialog1 -> {
            View buttonPos = dialog.getButton(Dialog.BUTTON_POSITIVE);
            View buttonNeg = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            View buttonNet = dialog.getButton(Dialog.BUTTON_NEUTRAL);

            buttonPos.setOnClickListener(v -> {
                dialog.dismiss();
                // Saves to the storage root plus the app-name folder plus the decoded guessed file
                // name. The intent extra is stored as the task's extend field, and the permission
                // and occupied-path checks are skipped.
                Aria.download(context)
                    .load(url)
                    .ignoreCheckPermissions()
                    .ignoreFilePathOccupy()
                    .setExtendField(getIntent().getStringExtra(stringDecrypt("", 109)))
                    .setFilePath(FileUtils.getStorageRoot()+stringDecrypt("", 109)+getString(R.string.app_name)+stringDecrypt("", 109)+decodeFileName(URLUtil.guessFileName(url, contentDisposition, mimetype)))
                    .create();
                // Opens the task list so the new download is visible.
                startActivity(new Intent(context, DownActivity.class));
            });

            buttonNeg.setOnClickListener(v -> {
                dialog.dismiss();
                // startActivity throws when no app handles the intent; the catch only prints the
                // error, so the tap just closes the dialog.
                try {
                              Uri uri = Uri.parse(url);
                              Intent intent = new Intent();
                              intent.setAction(stringDecrypt("", 109));
                              intent.setData(uri);
                              startActivity(intent);
                } catch (Exception e) {
                      e.printStackTrace();
                  }
            });

            buttonNet.setOnClickListener(v -> {
                dialog.dismiss();
                // Copies the raw URL as plain text and confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(stringDecrypt("", 109));
                ClipData clip = ClipData
                    .newPlainText(stringDecrypt("", 109), url);
                cmb.setPrimaryClip(clip);
                Toast.makeText(context, stringDecrypt("", 109), Toast.LENGTH_SHORT).show();
            });
        });

        dialog.show();
        // The width is set after show so it overrides the size applied when the window appeared.
        // Integer division runs first, so 1080 px gives 1080/10*9 = 972, and 1085 also gives 108*9
        // = 972.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels / 10 * 9;
        dialog.getWindow().setAttributes(params);
      });
    // Builds one row map per label, pairing the label in sList with the blank description at the
    // same index. SwitchListAdapter renders the rows and hands the clicked row's map back to the
    // listener.
    String[] sList = new String[] {stringDecrypt("", 109),stringDecrypt("", 109),stringDecrypt("", 109)};
    String[] dList = new String[] {"","",""};
    ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    for (int i = 0; i < sList.length; i++) {
      HashMap<String, Object> map = new HashMap<>();
      map.put(stringDecrypt("", 109), sList[i]);
      map.put(stringDecrypt("", 109), dList[i]);
      data.add(map);
    }
    BaseAdapter<HashMap<String, Object>> adp = new SwitchListAdapter(data);
    adp.setOnItemClickListener((v, m, position) -> onSwitchItemSelected(sList, v, m, position));
    binding.switchRv.setAdapter(adp);
    // Tapping the backdrop hides the panel; tapping the icon card morphs into it.
    binding.switchLayout.setOnClickListener(v -> hideSwitchLayout(v));
    binding.iconCard.setOnClickListener(v -> showSwitchLayout(v));
    initData();
  }

  /**
   * Empty hook, called last in initActivity.
   */
  private void initData() {}

  /**
   * Decodes the guessed download name and keeps only the part after the last '/' or '\'. For
   * example, a decoded value of dir/file.zip yields file.zip. If the decoded value ends in a
   * separator or is '.' or '..', the input is returned undecoded.
   */
  private static String decodeFileName(String name) {
    String decoded = StringDecoder.decode(name);
    // Math.max picks whichever separator comes later; when neither is found, -1 + 1 keeps the
    // whole string.
    int slash = Math.max(decoded.lastIndexOf('/'), decoded.lastIndexOf('\\'));
    String base = decoded.substring(slash + 1);
    if (base.isEmpty() || base.equals(".") || base.equals("..")) {
      return name;
    }
    return base;
  }

  @Override
  public void onBackPressed() {
    // Steps back through WebView history first and closes the activity only when there is no
    // earlier page.
    if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
      mAgentWeb.getWebCreator().getWebView().goBack();
    } else {
      finish();
    }
  }

  /**
   * Closes the panel the same way hideSwitchLayout does before checking which row was picked.
   */
  private void onSwitchItemSelected(
      String[] s, View v, HashMap<String, Object> m, int i) {
    binding.switchLayout.setVisibility(LinearLayout.INVISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.switchCard, binding.iconCard);
    if (s[0].equals(m.get(stringDecrypt("", 109)))) {}
    if (s[1].equals(m.get(stringDecrypt("", 109)))) {}
  }

  private void hideSwitchLayout(View v) {
    binding.switchLayout.setVisibility(LinearLayout.INVISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.switchCard, binding.iconCard);
  }

  /**
   * The reverse of hideSwitchLayout: the icon card is the start view and the switch card is the
   * target.
   */
  private void showSwitchLayout(View v) {
    binding.switchLayout.setVisibility(LinearLayout.VISIBLE);
    PopupUtil.transformView(
        binding.getRoot(), binding.iconCard, binding.switchCard);
  }

  // Decodes a hex string and reverses its chained XOR encoding.
  public static String stringDecrypt(String key, int token) {
     try {
         // Each pair of characters becomes one byte. The first character's index in the lookup
         // string is the high nibble and the second's is the low nibble; a trailing odd character
         // is ignored.
         byte[] data = new byte[key.length() / 2];

         for (int i = 0; i < data.length; i++) {
             int pos = 2 * i;
             data[i] = (byte) (("".indexOf(key.toCharArray()[pos]) << 4) | "".indexOf(key.toCharArray()[pos + 1]));
         }

         // For token 109 the per-byte mask is 109 ^ 63 = 82. Each later byte is the previous
         // decoded byte XOR the stored byte XOR that mask, so decoding must run front to back.
         byte bt = (byte) (token ^ 63);
         byte b3 = (byte) (data[0] ^ 124);
         data[0] = b3;

         for (int i = 1; i < data.length; i++) {
             b3 = (byte) (b3 ^ data[i] ^ bt);
             data[i] = b3;
         }

         return new String(data, "");

       } 
         catch (Exception e) 
       {
             // Any failure, including a key too short to yield a first byte, is printed and
             // results in an empty string.
             e.printStackTrace();
             return "";
       }
   }

  /**
   * Static entry that forwards to the private instance method.
   */
  public static void hideSwitchLayout(BrowserActivity activity, View view) {
    activity.hideSwitchLayout(view);
  }
}
