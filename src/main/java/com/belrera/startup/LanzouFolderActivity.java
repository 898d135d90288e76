/*
 * Shows a remote folder listing with pull-to-refresh and load-more. A refresh clears the shared
 * lists and downloads the page whose URL comes from an intent extra. It cuts values out of that
 * page's text into fields, builds one map per entry, then posts the values as a form and hands the
 * reply to a separate callback. Load-more raises pg, downloads the page again and posts the same
 * form with the new pg. Text cut from the page can appear in a card that opens a bottom sheet with
 * close and copy buttons, and string constants are decoded at run time by chained-XOR helpers.
 */
package com.belrera.startup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityLanzouFolderBinding;
import com.belrera.startup.databinding.DialogTextBinding;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import http.FormRequest;
import net.HttpRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import util.PopupUtil;
import util.ResponseCallback;

/**
 * The binding and context fields used throughout are not declared here, so they come from
 * BaseActivity.
 */
public class LanzouFolderActivity extends BaseActivity<ActivityLanzouFolderBinding> {
    /**
     * fid, uid, pg, rep, t, k, up and lx are filled by refreshFolder from the first page and
     * posted unchanged by both refresh and load-more, except pg, which load-more moves up and
     * down.
     */
    private String fid;
    private String uid;
    private String pg;
    private String rep;
    private String t;
    private String k;
    private String up;
    private String vip;
    private String lx;
    private String str;
    HashMap<String, Object> map = new HashMap<>();
    /**
     * Receives the parsed folder entries; refreshFolder empties it before each new fetch.
     */
    public ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Entries parsed during the current refresh; the same map objects are also added to listmap,
     * so the two lists share them.
     */
    private ArrayList<HashMap<String, Object>> folder = new ArrayList<>();
    HashMap<String, Object> map1 = new HashMap<>();
    ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
    @Override
    public void initActivity(Bundle savedInstanceState) {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.statusBarColor(R.color.blue);
        immersionBar.fullScreen(true);
        immersionBar.navigationBarDarkIcon(false);
        // Dark status-bar text is used unless uiMode equals exactly 33, so every other uiMode
        // value gets dark text.
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();
        binding.back.setOnClickListener(v -> onBackClick(v));
        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
        // initData starts an automatic refresh, so the first network fetch begins during setup.
        initData();
        binding.contentCard.setOnClickListener(v -> showInfo(v));
    }

    private void initData() {
        // Both listeners reuse the same field values: load-more depends on pg and the other fields
        // set by a previous refresh.
        this.binding.srl.setOnRefreshListener(refreshLayout -> refreshFolder(refreshLayout));
        this.binding.srl.setOnLoadMoreListener(refreshLayout -> loadMoreFolder(refreshLayout));
        // autoRefresh fires the refresh listener, which runs refreshFolder without user input.
        this.binding.srl.autoRefresh();
    }

    private void refreshFolder(RefreshLayout refreshLayout) {
        // Clearing all three lists first keeps a refresh from appending onto entries from the
        // previous load.
        listmap.clear();
        list.clear();
        folder.clear();
        try {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = getIntent().getStringExtra(stringDecrypt("", 49));
            httpRequest.addHeader(stringDecrypt("", 49), WebSettings.getDefaultUserAgent(context));
            // The GET reply arrives as a String in onResult; onFailed only ends the refresh as
            // unsuccessful.
            httpRequest.build().enqueue(new ResponseCallback(1) {
                @Override
                public void onFailed() {
                    binding.srl.finishRefresh(false);
                }

                @Override
                public void onResult(int what, Object obj) {
                    String str = (String) obj;
                    try {
                        // folder_id is a slice of the page between two markers; most of the fields
                        // below are cut from inside this slice, not from the whole page.
                        String folder_id = PopupUtil.extract(str, decryptRefreshString(""), decryptRefreshString(""));
                        lx = PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString(""));
                        fid = PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString(""));
                        uid = PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString(""));
                        // The start marker for pg is built in two steps: a key is cut from
                        // folder_id, a decoded suffix is appended, and that combined text is then
                        // searched for in the full page.
                        pg = PopupUtil.extract(str, PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString("")) + decryptRefreshString(""), decryptRefreshString(""));
                        rep = PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString(""));
                        t = PopupUtil.extract(str, PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString("")) + decryptRefreshString(""), decryptRefreshString(""));
                        k = PopupUtil.extract(str, PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString("")) + decryptRefreshString(""), decryptRefreshString(""));
                        up = PopupUtil.extract(folder_id, decryptRefreshString(""), decryptRefreshString(""));
                        // The card is shown only when the page contains the marker; otherwise it
                        // is hidden, so a stale card from an earlier refresh disappears.
                        if (str.contains(decryptRefreshString(""))) {
                            // The delayed transition animates the card's appearance over 400 ms
                            // instead of popping it in.
                            TransitionManager.beginDelayedTransition(binding.getRoot(), new AutoTransition().setDuration(400L));
                            binding.contentCard.setVisibility(View.VISIBLE);
                            binding.content.setText(PopupUtil.extract(str, decryptRefreshString(""), decryptRefreshString("")));
                        } else {
                            binding.contentCard.setVisibility(View.GONE);
                        }
                        try {
                            if (str.contains(decryptRefreshString(""))) {
                                // Text following the marker is split into entry strings; each
                                // entry becomes one map.
                                String[] entries = PopupUtil.extract(str, decryptRefreshString(""), "").split(decryptRefreshString(""));
                                int length = entries.length;
                                if (entries.length != 0) {
                                    int i = 0;
                                    while (i < length) {
                                        String entry = entries[i];
                                        HashMap hashMap = new HashMap();
                                        String text2 = decryptRefreshString("");
                                        hashMap.put(text2, PopupUtil.extract(entry, decryptRefreshString(""), decryptRefreshString("")));
                                        String linksize = decryptRefreshString("");
                                        hashMap.put(linksize, PopupUtil.extract(entry, decryptRefreshString(""), decryptRefreshString("")));
                                        String wjline = decryptRefreshString("");
                                        hashMap.put(wjline, PopupUtil.extract(entry, decryptRefreshString(""), decryptRefreshString("")));
                                        // Besides the three extracted values, every entry map also
                                        // gets one constant key/value pair, identical for all
                                        // entries.
                                        hashMap.put(decryptRefreshString(""), decryptRefreshString(""));
                                        folder.add(hashMap);
                                        i++;
                                    }
                                    listmap.addAll(folder);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FormRequest formRequest = new FormRequest();
                        // The POST URL is a decoded prefix, a piece cut from an intent extra and a
                        // decoded suffix; if that extra is missing, requireNonNull throws and the
                        // outer catch ends the refresh as failed.
                        formRequest.url = decryptRefreshString("") + PopupUtil.extract(Objects.requireNonNull(getIntent().getStringExtra(decryptRefreshString(""))), decryptRefreshString(""), decryptRefreshString("")) + decryptRefreshString("");
                        formRequest.addHeader(decryptRefreshString(""), WebSettings.getDefaultUserAgent(context));
                        formRequest.addParam(decryptRefreshString(""), lx);
                        formRequest.addParam(decryptRefreshString(""), fid);
                        formRequest.addParam(decryptRefreshString(""), uid);
                        formRequest.addParam(decryptRefreshString(""), pg);
                        formRequest.addParam(decryptRefreshString(""), rep);
                        formRequest.addParam(decryptRefreshString(""), t);
                        formRequest.addParam(decryptRefreshString(""), k);
                        formRequest.addParam(decryptRefreshString(""), up);
                        // This method ends the refresh itself only on failure paths; the reply is
                        // passed to LanzouFolderRefreshCallback together with this activity.
                        formRequest.build().enqueue(new LanzouFolderRefreshCallback(LanzouFolderActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        binding.srl.finishRefresh(false);
                    }
                }

                // Decodes an obfuscated string literal of this callback.
                public static String decryptRefreshString(String s) {
                    // Each pair of input characters becomes one byte: the first character's
                    // position in a lookup string gives the high four bits, the second's gives the
                    // low four. The bytes are then chained with XOR against salt 88, after the
                    // first byte is XORed with 0x66.
                    try {
                        // An odd trailing character is dropped; input shorter than two characters
                        // gives an empty array, so bytes[0] throws and the catch returns an empty
                        // string.
                        int length = s.length() / 2;
                        char[] chars = s.toCharArray();
                        byte[] bytes = new byte[length];
                        for (int index = 0; index < length; index++) {
                            int offset = index * 2;
                            int high = "".indexOf(chars[offset]) << 4;
                            bytes[index] = (byte) ("".indexOf(chars[offset + 1]) | high);
                        }
                        byte salt = (byte) 88;
                        byte current = (byte) (bytes[0] ^ 0x66);
                        bytes[0] = current;
                        for (int index = 1; index < length; index++) {
                            // Each output byte depends on the previous output, for example c1 = c0
                            // ^ b1 ^ 88 and then c2 = c1 ^ b2 ^ 88, so one wrong byte corrupts
                            // everything after it.
                            current = (byte) (current ^ bytes[index] ^ salt);
                            bytes[index] = current;
                        }
                        return new String(bytes, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreFolder(RefreshLayout refreshEvent) {
        try {
            // pg is raised before sending, for example from "2" to "3"; if pg was never set or is
            // not numeric, parseInt throws NumberFormatException and the catch below ends
            // load-more as failed.
            pg = String.valueOf(Integer.parseInt(pg) + 1);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = getIntent().getStringExtra(stringDecrypt("", 49));
            httpRequest.addHeader(stringDecrypt("", 49), WebSettings.getDefaultUserAgent(context));
            // The page is downloaded again before each load-more post, though only the stored
            // fields and the new pg go into the form.
            httpRequest.build().enqueue(new ResponseCallback(1) {
                @Override
                public void onFailed() {
                    // A failed fetch rolls pg back, for example from "3" to "2", so the next
                    // load-more asks for the same value again.
                    pg = String.valueOf(Integer.parseInt(pg) - 1);
                    binding.srl.finishLoadMore(false);
                }

                @Override
                public void onResult(int what, Object obj) {
                    String str = (String) obj;
                    try {
                        PopupUtil.extract(str, decryptLoadMoreString(""), decryptLoadMoreString(""));
                        FormRequest formRequest = new FormRequest();
                        formRequest.url = decryptLoadMoreString("") + PopupUtil.extract(Objects.requireNonNull(getIntent().getStringExtra(decryptLoadMoreString(""))), decryptLoadMoreString(""), decryptLoadMoreString("")) + decryptLoadMoreString("");
                        formRequest.addHeader(decryptLoadMoreString(""), WebSettings.getDefaultUserAgent(context));
                        formRequest.addParam(decryptLoadMoreString(""), lx);
                        formRequest.addParam(decryptLoadMoreString(""), fid);
                        formRequest.addParam(decryptLoadMoreString(""), uid);
                        formRequest.addParam(decryptLoadMoreString(""), pg);
                        formRequest.addParam(decryptLoadMoreString(""), rep);
                        formRequest.addParam(decryptLoadMoreString(""), t);
                        formRequest.addParam(decryptLoadMoreString(""), k);
                        formRequest.addParam(decryptLoadMoreString(""), up);
                        // The load-more reply goes to LanzouFolderCallback, a different class from
                        // the one the refresh path uses.
                        formRequest.build().enqueue(new LanzouFolderCallback(LanzouFolderActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Decodes an obfuscated string literal of this callback.
                public static String decryptLoadMoreString(String s) {
                    // The decoding is the same as in decryptRefreshString, except that the salt is
                    // 116 and the first byte is XORed with 0x0a.
                    try {
                        int length = s.length() / 2;
                        char[] chars = s.toCharArray();
                        byte[] bytes = new byte[length];
                        for (int index = 0; index < length; index++) {
                            int offset = index * 2;
                            int high = "".indexOf(chars[offset]) << 4;
                            bytes[index] = (byte) ("".indexOf(chars[offset + 1]) | high);
                        }
                        byte salt = (byte) 116;
                        byte current = (byte) (bytes[0] ^ 0xa);
                        bytes[0] = current;
                        for (int index = 1; index < length; index++) {
                            current = (byte) (current ^ bytes[index] ^ salt);
                            bytes[index] = current;
                        }
                        return new String(bytes, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            refreshEvent.finishLoadMore(false);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Shows the card's current text in a bottom sheet whose buttons either just close it or copy
     * the text and then close it.
     */
    private void showInfo(View v) {
        DialogTextBinding dialogBinding = DialogTextBinding.inflate(LayoutInflater.from(this.context));
        BottomSheetDialog dialog = new BottomSheetDialog(this.context, R.style.BottomSheetEdit);
        dialog.setContentView(dialogBinding.getRoot());
        // The sheet container exists only once the dialog is shown, so expanding it is deferred to
        // the show listener.
        dialog.setOnShowListener(dialog1 -> configureSheet(dialog, dialogBinding, dialog1));
        dialog.show();
        // Window animations are set on the window after show(), when getWindow is used to reach
        // it.
        dialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);

        PopupUtil.setRoundCorners(this.context, dialogBinding.getRoot(), 24, 24, 0, 0);
        // The text is read from the card at the moment of opening, so it matches whatever the last
        // refresh put there.
        dialogBinding.subTitle.setText(String.valueOf(this.binding.content.getText()));
        dialogBinding.button1.setOnClickListener(view -> dismissDialog(dialog, view));
        dialogBinding.button2.setOnClickListener(view -> copyText(dialog, view));
    }

    private void configureSheet(BottomSheetDialog dialog, DialogTextBinding binding, DialogInterface dialog1) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        // Fails fast with a NullPointerException if the dialog has no standard bottom-sheet
        // container.
        Objects.requireNonNull(bottomSheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        // Opens the sheet fully expanded instead of in its collapsed height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View p1, int p2) {
            }
            @Override
            public void onSlide(@NonNull View p1, float p2) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.line.getLayoutParams();
                // The line's width follows the slide offset: an offset of -1 gives 0 dp, 0 gives
                // 40 dp and 1 gives 80 dp.
                params.width = PopupUtil.dpToPx(LanzouFolderActivity.this.context, (p2 + 1F) * 40F);
                binding.line.setLayoutParams(params);
            }
        });
    }

    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private void copyText(BottomSheetDialog dialog, View v) {
        // The dialog is closed before copying; the service name, clip label and toast text all
        // come from stringDecrypt with key 49.
        dialog.dismiss();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(stringDecrypt("", 49));
        ClipData clip = ClipData.newPlainText(stringDecrypt("", 49), String.valueOf(binding.content.getText()));
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this.context, stringDecrypt("", 49), Toast.LENGTH_SHORT).show();
    }

    /**
     * The decoding matches the callback helpers, but the salt comes from the argument: i ^ 0x2b,
     * so for i = 49 (0x31) the salt is 0x1a, or 26. The first byte is XORed with 0x51.
     */
    public static String stringDecrypt(String str, int i) {
        try {
            int length = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int offset = index * 2;
                int high = "".indexOf(chars[offset]) << 4;
                // A character missing from the lookup string gives -1, and ORing in -1 makes that
                // byte 0xFF whatever the high bits were.
                bytes[index] = (byte) ("".indexOf(chars[offset + 1]) | high);
            }
            byte salt = (byte) (i ^ 0x2b);
            byte current = (byte) (bytes[0] ^ 0x51);
            bytes[0] = current;
            for (int index = 1; index < length; index++) {
                current = (byte) (current ^ bytes[index] ^ salt);
                bytes[index] = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Static forwarder that lets code outside this class run the private copyText on a given
     * activity.
     */
    public static void copyContent(LanzouFolderActivity activity, BottomSheetDialog dialog, View view) {
        activity.copyText(dialog, view);
    }

    /**
     * Static forwarder to the private onBackClick, which simply performs the normal back action.
     */
    public static void goBack(LanzouFolderActivity activity, View view) {
        activity.onBackClick(view);
    }
}
