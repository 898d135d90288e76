/*
 * Shows the details of one app entry handed over in intent extras and lets the user download it,
 * preview related entries or open its link. `initData` first fills the texts and image straight
 * from the extras, then fetches a page and overwrites the name, download label and info text with
 * pieces cut out by `PopupUtil.extract`. The download button branches: it may redirect to
 * `TaskActivity`, open a three-button dialog, or start an intent built from an extra. A URL loaded
 * into the WebView ends in its download callback, which queues an Aria task and opens
 * `DownActivity`. A JSON list from the extras is sampled into up to five recommendations whose
 * taps reopen this activity with that entry's data.
 */
package com.belrera.startup;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belrera.xkrjk.adapter.AppListAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityAppDetailsBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import codec.StringDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import utils.FileUtils;
import util.PopupUtil;
import util.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppDetailsActivity extends BaseActivity<ActivityAppDetailsBinding> {


    /**
     * Full entry pool parsed from a JSON extra in `initActivity`. `openDetails` serialises it
     * again into every child intent, so each details screen it opens receives the same pool.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Sampled entries shown by the recommendation adapter. `openDetails` reads it by adapter
     * position, so its order must match what the adapter displays.
     */
    private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    /**
     * Written by the WebView download callback with the URL it received.
     */
    private String url;
    
    
    /**
     * Fills the views from extras first, so the screen has content while the page request is
     * running. The network result then replaces some of these values.
     */
    private void initData() {
        binding.name.setText(getIntent().getStringExtra(stringDecrypt("", 102)));
        binding.content.setText(getIntent().getStringExtra(stringDecrypt("", 102)));
        binding.size.setText(getIntent().getStringExtra(stringDecrypt("", 102)));
        
        // `dontTransform` with `SIZE_ORIGINAL` keeps the image uncropped at full resolution; the
        // fade lasts 300 ms.
        Glide.with(context).load(getIntent().getStringExtra(stringDecrypt("", 102))).dontTransform().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).priority(Priority.IMMEDIATE).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(binding.image);
        
        HttpRequest httpRequest = new HttpRequest();
        
        httpRequest.url = getIntent().getStringExtra(stringDecrypt("", 102));
        
        // Sends the device's default WebView user agent, so the server receives the same header a
        // page loaded in the WebView would.
        httpRequest.addHeader(stringDecrypt("", 102), WebSettings.getDefaultUserAgent(context));
        
        httpRequest.build().enqueue(new ResponseCallback(1) {
            
            @SuppressLint("")
            @Override
            public void onSuccess(int statusCode, Object response) {
                String response2 = (String) response;
                
                // Begins the transition before the texts change, so the layout change caused by
                // the new text lengths is animated.
                TransitionManager.beginDelayedTransition(binding.getRoot(), new AutoTransition());
                
                // A failed extraction or lookup is only logged. Fields set before the failing step
                // keep their new values; later ones keep what `initData` put there.
                try {
                    binding.name.setText(PopupUtil.extract(response2, decrypt(""), decrypt("")));
                    
                    binding.download.setText(PopupUtil.extract(response2, decrypt(""), decrypt("")));
                    
                    String string2 = PopupUtil.extract(response2, decrypt(""), decrypt(""));
                    
                    // Removes whatever `StringDecoder.prefix` reports for the block, trims the
                    // rest and extracts from it again. The result is rendered as compact HTML
                    // rather than plain text.
                    binding.info.setText(HtmlCompat.fromHtml(PopupUtil.extract(string2.replace(StringDecoder.prefix(string2), "").trim(), decrypt(""), ""), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    
                    RequestManager requestManager = Glide.with(AppDetailsActivity.this);
                    // Looks up the icon in `FirstActivity.lanzou` by an int extra that defaults to
                    // 0. An index outside the list throws and lands in the catch below.
                    Object icon = FirstActivity.lanzou.get(getIntent().getIntExtra(decrypt(""), 0)).get(decrypt(""));
                    requestManager.asDrawable().load(icon).dontTransform().priority(Priority.IMMEDIATE).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(binding.infoImage);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hex-decodes the input and undoes a chained XOR.
            public static String decrypt(String encrypted) {try {int len = encrypted.length() / 2;char[] chars = encrypted.toCharArray();byte[] bytes = new byte[len];for (int i = 0; i < len; i++) { int first = "".indexOf(chars[i * 2]) << 4; int second = "".indexOf(chars[i * 2 + 1]); bytes[i] = (byte) (first | second); }byte key = (byte) 8;byte prev = (byte) (bytes[0] ^ 0x5e);bytes[0] = prev;for (int i = 1; i < len; i++) { prev = (byte) (prev ^ bytes[i] ^ key); bytes[i] = prev; }return new String(bytes, "");} catch (Exception e) { e.printStackTrace();return "";}}
                        
            // Nothing to close here, unlike `loadWebPage`, which shows a loading dialog before its
            // request.
            @Override
            public void onFinish() { 
            }
        });
    }
    
    
    private void goBack(View view) {onBackPressed();}
    
    
    /**
     * Dismisses the dialog first, then copies a string extra as plain-text clip data and confirms
     * with a short toast.
     */
    private void copyLink(AlertDialog dialog, View view) {
        dialog.dismiss();
        
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(stringDecrypt("", 102));
        
        ClipData clipData = ClipData.newPlainText(stringDecrypt("", 102), getIntent().getStringExtra(stringDecrypt("", 102)));
        
        clipboardManager.setPrimaryClip(clipData);
        
        Toast.makeText(context, stringDecrypt("", 102), Toast.LENGTH_SHORT).show();
    }
    
    
    /**
     * Shows the shared loading dialog, then requests a page whose URL is an extra with one
     * substring replaced. `onFinish` and the WebView download callback both dismiss that dialog
     * later, so `showLoading` must run before the request is enqueued.
     */
    private void loadWebPage(AlertDialog dialog, View view) {
        dialog.dismiss();
        
        PopupUtil.showLoading(this);
        
        HttpRequest httpRequest = new HttpRequest();
        
        httpRequest.url = getIntent().getStringExtra(stringDecrypt("", 102)).replace(stringDecrypt("", 102), stringDecrypt("", 102));
        
        httpRequest.addHeader(stringDecrypt("", 102), WebSettings.getDefaultUserAgent(this));
        
        httpRequest.build().enqueue(new ResponseCallback(1) {
            
            @SuppressLint("")
            @Override
            public void onSuccess(int statusCode, Object response) {
                String response2 = (String) response;
                
                try {
                    // Joins two extracted pieces into one URL and loads it in the WebView. If the
                    // page triggers a download, the listener set in `initActivity` takes over from
                    // there.
                    binding.webview.loadUrl(PopupUtil.extract(response2, decrypt(""), decrypt("")) + PopupUtil.extract(response2, decrypt(""), decrypt("")));
                } catch (Exception e) {
                    e.printStackTrace();
                    
                    // If extraction throws, falls back to starting an intent with a URI taken from
                    // an extra. `String.valueOf` turns a missing extra into the text "null"
                    // instead of passing null to `Uri.parse`.
                    Uri uri = Uri.parse(String.valueOf(getIntent().getStringExtra(decrypt(""))));
                    Intent intent = new Intent();
                    intent.setAction(decrypt(""));
                    intent.setData(uri);
                    startActivity(intent);
                }
            }

            // Hex-decodes the input and undoes a chained XOR.
            public static String decrypt(String encrypted) {try {int len = encrypted.length() / 2;char[] chars = encrypted.toCharArray();byte[] bytes = new byte[len];for (int i = 0; i < len; i++) { int first = "".indexOf(chars[i * 2]) << 4; int second = "".indexOf(chars[i * 2 + 1]); bytes[i] = (byte) (first | second); }byte key = (byte) 114;byte prev = (byte) (bytes[0] ^ 0x58);bytes[0] = prev;for (int i = 1; i < len; i++) { prev = (byte) (prev ^ bytes[i] ^ key); bytes[i] = prev; }return new String(bytes, "");} catch (Exception e) { e.printStackTrace();return "";}}
                        
            @Override
            public void onFinish() {
                // Runs after the request ends, so the loading dialog closes even when extraction
                // failed and the fallback intent was started.
                PopupUtil.loadingDialog.dismiss();
            }
        });
    }
    
    
    /**
     * Closes the dialog, then starts an intent whose action is a decoded constant and whose data
     * is the URI from an extra.
     */
    private void openInBrowser(AlertDialog dialog, View view) {
        dialog.dismiss();
        
        Uri uri = Uri.parse(getIntent().getStringExtra(stringDecrypt("", 102)));
        Intent intent = new Intent();
        intent.setAction(stringDecrypt("", 102));
        intent.setData(uri);
        startActivity(intent);
    }
    
    
    /**
     * Chooses one of three paths: the task screen when a required local file is missing, a choice
     * dialog when the name has a given ending, or an intent started directly.
     */
    private void handleDownload(View view) {
        
        // The local-file check only applies when the entry's field in `FirstActivity.lanzou`
        // equals a decoded constant. The entry is picked by the same int extra used for the icon.
        if (stringDecrypt("", 102).equals(FirstActivity.lanzou.get(getIntent().getIntExtra(stringDecrypt("", 102), 0)).get(stringDecrypt("", 102)))) {
            
            // The path is the app files directory, then a decoded separator, then a value from
            // `FirstActivity.config`. If that key is absent, string concatenation appends the text
            // "null". A directory at this path fails the check just like a missing file.
            String path = context.getFilesDir() + stringDecrypt("", 102) + FirstActivity.config.get(stringDecrypt("", 102));
            // Without the required local file, open the task screen instead.
            if (new File(path).exists() ? !new File(path).isFile() : true) {
                startActivity(new Intent(context, TaskActivity.class));
                return;
            }
        }
        
        // Only names ending with a decoded suffix get the three-way choice; any other name goes
        // straight to the intent in the else branch.
        if (String.valueOf(binding.name.getText()).endsWith(stringDecrypt("", 102))) {
            // The buttons are created with null listeners and wired in `onShow`, because
            // `getButton` returns them only once the dialog is shown. Click listeners set on the
            // buttons themselves replace the auto-dismiss, so each handler closes the dialog
            // itself.
            AlertDialog dialog = new MaterialAlertDialogBuilder(this).setPositiveButton(stringDecrypt("", 102), null).setNegativeButton(stringDecrypt("", 102), null).setNeutralButton(stringDecrypt("", 102), null).create();
            
            dialog.setTitle(stringDecrypt("", 102));
            dialog.setMessage(stringDecrypt("", 102));
            
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dInterface) {
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    
                    positiveButton.setOnClickListener(v -> loadWebPage(dialog, v));
                    
                    negativeButton.setOnClickListener(v -> openInBrowser(dialog, v));
                    
                    neutralButton.setOnClickListener(v -> copyLink(dialog, v));
                }
            });
            dialog.show();
            // Window attributes are changed after `show()` so they override the width the dialog
            // set when it appeared. The division truncates before multiplying: 1080 px gives 108 ×
            // 9 = 972, and 1085 px also gives 972.
            WindowManager.LayoutParams m = dialog.getWindow().getAttributes();
            
            m.width = getResources().getDisplayMetrics().widthPixels / 10 * 9;
            dialog.getWindow().setAttributes(m);
        } else {
            
            Uri uri = Uri.parse(getIntent().getStringExtra(stringDecrypt("", 102)));
            Intent intent = new Intent();
            intent.setAction(stringDecrypt("", 102));
            intent.setData(uri);
            startActivity(intent);
        }
    }
    
    
    /**
     * Reopens this activity for a tapped recommendation. Most extras are copied from the tapped
     * map; one has a decoded substring removed. Another joins text extracted from this screen's
     * own extra with a field of `listmap` at `_position`.
     */
    private void openDetails(View view, HashMap<String, Object> _data, int _position) {
        
        Intent intent = new Intent(context, AppDetailsActivity.class);
        
        intent.putExtra(stringDecrypt("", 102), String.valueOf(_data.get(stringDecrypt("", 102))).replace(stringDecrypt("", 102), ""));
        
        intent.putExtra(stringDecrypt("", 102), String.valueOf(_data.get(stringDecrypt("", 102))));
        
        intent.putExtra(stringDecrypt("", 102), String.valueOf(_data.get(stringDecrypt("", 102))));
        
        intent.putExtra(stringDecrypt("", 102), stringDecrypt("", 102) + _data.get(stringDecrypt("", 102)));
        
        intent.putExtra(stringDecrypt("", 102), stringDecrypt("", 102) + PopupUtil.extract(getIntent().getStringExtra(stringDecrypt("", 102)), stringDecrypt("", 102), stringDecrypt("", 102)) + stringDecrypt("", 102) + listmap.get((int) _position).get(stringDecrypt("", 102)));
        
        // Passes the whole pool, not only the sample, so the next screen can draw its own
        // recommendations.
        intent.putExtra(stringDecrypt("", 102), new Gson().toJson(list));
        
        startActivity(intent);
    }
    
    /**
     * Order matters here: `initData` needs `binding`, and the WebView listeners must be in place
     * before a dialog choice can load a page. The adapter is attached last, so it receives
     * `listmap` after sampling.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.statusBarColor(R.color.blue);
        immersionBar.fullScreen(true);
        immersionBar.navigationBarDarkIcon(false);
        // Dark status-bar text unless `uiMode` is exactly 33 (night mode yes, 0x20, with normal UI
        // type, 0x01). Any other flag combination, including night mode with another UI type,
        // still gets dark text.
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();
        
        binding.back.setOnClickListener(v -> goBack(v));
        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
        PopupUtil.setRoundCorners(context, binding.bottom, 24, 24, 0, 0);
        
        initData();
        
        binding.webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String contentType, long contentLength) {
                
                // Stores the URL on the activity, because inside this anonymous class `url` names
                // the callback parameter.
                AppDetailsActivity.this.url = url;
                // Wrapped in a try so a failure while dismissing cannot stop the download from
                // being queued.
                try {PopupUtil.loadingDialog.dismiss();} catch (Exception e) {e.printStackTrace();}
                
                // Keeps only the last path segment of the shown name; for example "a/b.apk"
                // becomes "b.apk".
                String fileName = new File(String.valueOf(binding.name.getText())).getName();
                
                // Queues the download with Aria, skipping its permission and file-path-in-use
                // checks. It stores an extra in the task's extend field and saves to storage root
                // + separator + app name + separator + file name, then opens the download screen.
                Aria.download(context).load(url).ignoreCheckPermissions().ignoreFilePathOccupy().setExtendField(getIntent().getStringExtra(stringDecrypt("", 102))).setFilePath(FileUtils.getStorageRoot() + stringDecrypt("", 102) + getString(R.string.app_name) + stringDecrypt("", 102) + fileName).create();
                
                Intent intent = new Intent(context, DownActivity.class);
                startActivity(intent);
            }
        });
        
        // Loads every followed link in this same WebView and returns true, so navigation and
        // redirects stay in the app instead of going to another one.
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        
        binding.download.setOnClickListener(v -> handleDownload(v));
        
        // Gson returns null for a null extra. Reading `size()` then throws a NullPointerException,
        // which the catch below handles.
        list = new Gson().fromJson(getIntent().getStringExtra(stringDecrypt("", 102)), new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
        // Pick up to five entries from the list at random.
        try {
            // With fewer than five entries every index is used in random order; otherwise five
            // distinct indices are drawn. For each slot a random index is drawn. If any earlier
            // slot (j < i) already holds it, `i--` plus `break` redraws the same slot; otherwise
            // the index is written. Example with three entries: draws 2, 2 (redrawn), 0, 1 give
            // [2, 0, 1].
            if (list.size() < 5) {
                int[] randomArry = new int[(int) list.size()];
                // For an empty list the array has length 0, so this write throws
                // `ArrayIndexOutOfBoundsException`. The catch then hides the section and `listmap`
                // stays empty.
                randomArry[0] = 0;
                for (int i = 0; i < (int) list.size(); i++) {
                    int _index = (int) (Math.random() * list.size());
                    for (int j = 0; j <= i; j++) {
                        if (randomArry[j] == _index && j < i) {
                            i--;
                            break;
                        }
                        randomArry[i] = _index;
                    }
                }
                // Copies only five decoded keys from each chosen entry into a fresh map, in drawn
                // order. The adapter sees only those fields.
                for (int z = 0; z < (int) list.size(); z++) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    listmap.add(item);
                }
            } else {
                int[] randomArry = new int[5];
                randomArry[0] = 0;
                for (int i = 0; i < 5; i++) {
                    int _index = (int) (Math.random() * list.size());
                    for (int j = 0; j <= i; j++) {
                        if (randomArry[j] == _index && j < i) {
                            i--;
                            break;
                        }
                        randomArry[i] = _index;
                    }
                }
                for (int z = 0; z < 5; z++) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    item.put(stringDecrypt("", 102), list.get((int) randomArry[(int) z]).get(stringDecrypt("", 102)));
                    listmap.add(item);
                }
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // Hides the recommendation section when the pool is missing or empty. The adapter is
            // still attached with whatever `listmap` holds.
            binding.hot.setVisibility(View.GONE);
        }
        
        AppListAdapter adapter = new AppListAdapter(listmap);
        // The adapter's position indexes `listmap`, which `openDetails` relies on when it builds
        // the child extras.
        adapter.setOnItemClickListener((_view, _data, _position) -> openDetails(_view, _data, _position));
        binding.rv.setAdapter(adapter);
    }

// Hex-decodes the input and undoes a chained XOR keyed by the given value.
public static String stringDecrypt(String encrypted, int key) {try {int len = encrypted.length() / 2;char[] chars = encrypted.toCharArray();byte[] bytes = new byte[len];for (int i = 0; i < len; i++) { int first = "".indexOf(chars[i * 2]) << 4; int second = "".indexOf(chars[i * 2 + 1]); bytes[i] = (byte) (first | second); }byte mask = (byte) (key ^ 0x1f);byte prev = (byte) (bytes[0] ^ 0x7c);bytes[0] = prev;for (int i = 1; i < len; i++) { prev = (byte) (prev ^ bytes[i] ^ mask); bytes[i] = prev; }return new String(bytes, "");} catch (Exception e) { e.printStackTrace();return "";}}

    /**
     * Static entry points that take the activity explicitly and forward to its private handlers,
     * so callers outside this class can reach them.
     */
    public static void onBackClick(AppDetailsActivity activity, View view) {
        activity.goBack(view);
    }

    public static void onWebOpenClick(AppDetailsActivity activity, AlertDialog dialog, View view) {
        activity.openInBrowser(dialog, view);
    }

    public static void onCopyClick(AppDetailsActivity activity, AlertDialog dialog, View view) {
        activity.copyLink(dialog, view);
    }

    public static void onItemClick(AppDetailsActivity activity, View view, HashMap<String, Object> data, int position) {
        activity.openDetails(view, data, position);
    }
}
