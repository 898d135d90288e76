/*
 * Runs the splash screen that fetches startup configuration and lets the user switch servers when
 * a fetch fails. initActivity styles the system bars and cards, shows a modal loading dialog and
 * requests the first of six URLs with a ConfigRequestCallback. That callback fills the static
 * config fields, dismisses the dialog, and on failure calls chooseServer with the running try
 * count. chooseServer offers the six titled URLs, requests the chosen one and resets tries to its
 * index. URLs, titles and dialog text all come from stringDecrypt.
 */
package com.belrera.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import util.PopupUtil;
import net.HttpRequest;

import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityFirstBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends BaseActivity<ActivityFirstBinding> {

    /**
     * Shared static state for other screens; each successful response replaces config, inform,
     * fourItem, task, banner, app_top, lanzou and homeTools.
     */
    public static ArrayList<HashMap<String, Object>> inform = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> fourItem = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> shortvideo_api = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> atlas_api = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> lanzou = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> task = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> app_top = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> banner = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> homeTools = new ArrayList<>();
    public static ArrayList<String> hotTools = new ArrayList<>();
    public static HashMap<String, Object> config = new HashMap<>();

    /**
     * Also the number of entries chooseServer copies from urls and titles, so both arrays need at
     * least this many.
     */
    private final int MAX_TRIES = 6;
    /**
     * Starts at 0 for urls[0]; the callback increments it on each failure and chooseServer sets it
     * to the chosen index.
     */
    int tries;

    AlertDialog loadDialog;
    @Override
    public void initActivity(Bundle savedInstanceState) {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        MaterialButton materialbutton1 = binding.materialbutton1;
        //以按钮作为标题栏视图
        if (materialbutton1 != null) {
            immersionBar.titleBar(materialbutton1);
        }
        immersionBar.statusBarColor(android.R.color.transparent);
        immersionBar.fullScreen(true);
        // Configuration.uiMode 33 is UI_MODE_TYPE_NORMAL combined with UI_MODE_NIGHT_YES, so icons
        // and status text stay dark unless the mode is exactly that.
        immersionBar.navigationBarDarkIcon(getResources().getConfiguration().uiMode != 33);
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();

        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);

        // Shown before the request so the callback always has a dialog to dismiss.
        LoadingDialog(context);

        //第一个URL
        makeHttpRequest(urls[0]);

    }


    public void makeHttpRequest(String url) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        // Each call builds a fresh request and callback; nothing cancels an earlier one.
        request.build().enqueue(new ConfigRequestCallback(this));
    }


    private void LoadingDialog(Context _context) {
        try {
            // The service name is decoded at runtime; when nothing has focus getCurrentFocus
            // returns null, the exception is caught and the keyboard is left as it is.
            InputMethodManager imm = (InputMethodManager) _context.getSystemService(stringDecrypt("", 72));
            imm.hideSoftInputFromWindow(((Activity) _context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadDialog = new MaterialAlertDialogBuilder(_context).create();
        View view = View.inflate(_context, R.layout.dialog_loading, null);
        loadDialog.setView(view);
        // Not cancelable, so it stays until the callback dismisses it.
        loadDialog.setCancelable(false);
        loadDialog.show();
        Window window = loadDialog.getWindow();
        Objects.requireNonNull(window);
        // its background colour is an erased constant (Color.parseColor("") throws): the theme's stays
        WindowManager.LayoutParams lp = loadDialog.getWindow().getAttributes();
        // Division happens first: on a 1080-pixel-wide screen, 1080 / 5 * 3 gives 648, and height
        // also uses width, so the dialog is square.
        lp.width = _context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
        lp.height = _context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
        lp.dimAmount = 0.6f;
        loadDialog.getWindow().setAttributes(lp);
        loadDialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }

    /**
     * Indexed in step with titles; index 0 is tried first.
     */
    private String[] urls = {
            stringDecrypt("", 72),
            stringDecrypt("", 72),
            stringDecrypt("", 72),
            stringDecrypt("", 72),
            stringDecrypt("", 72),
            stringDecrypt("", 72)};
    private String[] titles = {stringDecrypt("", 72), stringDecrypt("", 72), stringDecrypt("", 72), stringDecrypt("", 72), stringDecrypt("", 72), stringDecrypt("", 72)};

    final void chooseServer(final int checked) {
        final String[] labels = new String[MAX_TRIES];
        final String[] values = new String[MAX_TRIES];
        for (int i = 0; i < MAX_TRIES; i++) {
            labels[i] = titles[i];
            values[i] = urls[i];
        }

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setPositiveButton(stringDecrypt("", 72), (d, w) -> {
                    // checked preselects a row, and from the callback it is always 1 to 5, so a
                    // row is normally set here.
                    int sel = ((AlertDialog) d).getListView().getCheckedItemPosition();
                    if (sel != ListView.INVALID_POSITION) {
                        makeHttpRequest(values[sel]);
                        // Choosing the last entry sets tries to 5, so one more failure reaches six
                        // and finishes the activities.
                        tries = sel;
                    }
                })
                .setNegativeButton(stringDecrypt("", 72), (d, w) -> FirstActivity.this.finishAffinity())
                .setSingleChoiceItems(labels, checked, null)
                .setCancelable(false)
                .create();

        dialog.setTitle(stringDecrypt("", 72));
        dialog.show();

        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // On a 1080-pixel-wide screen, 1080 / 10 * 9 gives 972 pixels.
        params.width = context.getResources().getDisplayMetrics().widthPixels / 10 * 9;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }

    //解密字符串
    public static String stringDecrypt(String src, int key) {
        try {
            // Same pair-to-byte decoding as the callback's version, but with first-byte mask 0x68
            // and chain key key ^ 0x2E; every call here passes 72, giving 0x66.
            int bLen = src.length() / 2;
            char[] c = src.toCharArray();
            byte[] b = new byte[bLen];
            for (int i = 0, j = 0; i < bLen; i++) {
                b[i] = (byte) (("".indexOf(c[j++]) << 4) | "".indexOf(c[j++]));
            }
            byte k = (byte) (key ^ 0x2e);
            b[0] = (byte) (b[0] ^ 0x68);
            for (int i = 1; i < bLen; i++) {
                b[i] = (byte) (b[i] ^ b[i - 1] ^ k);
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Default until the callback parses the value from the config.
     */
    public int duration = 5;
    public Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        @SuppressLint("")
        public final void run() {
            // Timer runs this on its own thread, so each tick posts a new CountdownRunnable to the
            // UI thread; only the callback schedules it, after a successful response.
            CountdownRunnable countdown = new CountdownRunnable(1, FirstActivity.this);
            runOnUiThread(countdown);
        }
    };

}
