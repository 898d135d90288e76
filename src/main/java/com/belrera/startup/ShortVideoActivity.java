/*
 * Shows a list of short videos taken from a source that FirstActivity.shortvideo_api selects by
 * the position passed in the intent. initData reads that entry and the intent extras to build a
 * base URL, API type, query parameters and headers, and passes them to getVideoUrl. getVideoUrl
 * sends a GET or a form request depending on the type, cuts a list of links out of the reply and
 * starts a FetchTask for each link, and these fill the adapter's list. In the GET branch the raw
 * reply is also shown in a dialog. String constants are decoded at runtime by three static helpers
 * that differ only in their XOR constants.
 */
package com.belrera.startup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrera.xkrjk.adapter.ShortVideoAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityShortVideoBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import codec.StringDecoder;
import app.handlers.DialogShowListener;
import app.handlers.FetchTask;
import app.handlers.VideoClickListener;
import http.FormRequest;
import net.HttpRequest;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import util.PopupUtil;
import util.ResponseCallback;

public class ShortVideoActivity extends BaseActivity<ActivityShortVideoBinding> {
    public ShortVideoAdapter shortVideoAdapter;

    /**
     * The backing list that ShortVideoAdapter was built with; rows shown in binding.rv come from
     * this list.
     */
    private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();


    @Override
    public void initActivity(Bundle savedInstanceState) {


        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.statusBarColor(R.color.blue);
        immersionBar.fullScreen(true);
        immersionBar.navigationBarDarkIcon(false);
        // Dark status bar text is used for every uiMode value except 33.
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();


        binding.back.setOnClickListener(new VideoClickListener(0, this));

        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
        // A cache of 9999 item views means almost no rows are recycled as the list scrolls, so
        // each fetched video keeps its own view.
        binding.rv.setItemViewCacheSize(9999);
        //设置RecyclerView适配器
        shortVideoAdapter = new ShortVideoAdapter(listmap);
        // Item clicks go to handleItemClick, which forwards to onIgnoreClick; its body is empty,
        // so tapping a row has no effect.
        shortVideoAdapter.setOnItemClickListener(ShortVideoActivity::handleItemClick);


        RecyclerView.ItemAnimator itemAnimator = new SlideInUpAnimator();
        //设置条目添加动画时长
        itemAnimator.setAddDuration(200);
        //为RecyclerView设置条目动画
        binding.rv.setItemAnimator(itemAnimator);
        //适配器与RecyclerView产生关联
        binding.rv.setAdapter(shortVideoAdapter);

        initData();

    }

    /**
     * s is the base URL, Api chooses the request style, param and header are sent as they are, and
     * url is an encoded path that is decoded and appended in the GET branch only. The two branches
     * use separate if statements, so a matching Api value runs each branch whose condition holds.
     */
    private void getVideoUrl(String s, String Api, HashMap<String, String> param, HashMap<String, String> header, String url) {

        if (Api.equals(stringDecrypt("",122))) {

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.params = param;
            httpRequest.headers = header;

            // The final GET URL is the base URL with the decoded path appended.
            httpRequest.url = new StringBuilder(s).append(StringDecoder.decode(url)).toString();

            httpRequest.build().enqueue(new ResponseCallback(1) {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onResult(int code, Object s) {


                    String result = (String) s;

                    AlertDialog dialog = new MaterialAlertDialogBuilder(context).setPositiveButton(PopupUtil.stringDecrypt(""),
                            null).setNegativeButton(PopupUtil.stringDecrypt(""), null).create();
                    dialog.setTitle("");
                    dialog.setMessage(result);

                    // DialogShowListener receives the dialog, context and reply, so it can act
                    // once the dialog is actually showing.
                    dialog.setOnShowListener(new DialogShowListener(dialog, context, result, 2));

                    dialog.show();

                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = context.getResources().getDisplayMetrics().widthPixels / 10 * 9;
                    dialog.getWindow().setAttributes(attributes);
                    dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);

                    try {

                        // Nothing happens to the list unless the reply contains the start marker;
                        // the RecyclerView is only made visible when it does.
                        if (result.contains(decryptHttpString(""))) {
                            binding.rv.setVisibility(View.VISIBLE);

                            String source = PopupUtil.extract(result, decryptHttpString(""), "");

                            String pattern = decryptHttpString("");

                            // String.split treats the pattern as a regular expression and drops
                            // trailing empty pieces, so a reply ending in the separator yields no
                            // empty link.
                            String[] links = source.split(pattern);

                            for (String link : links) {
                                // A new cached pool is created for every link, so each FetchTask
                                // runs on its own executor instead of a shared one.
                                ExecutorService pool = Executors.newCachedThreadPool();
                                // FetchTask receives 1 for links from the GET branch and 0 for
                                // links from the form branch in the same way.
                                pool.execute(new FetchTask(1, ShortVideoActivity.this, link));
                            }

                        }

                } catch (
                Exception e) {
                    e.printStackTrace();
                }


                }

                @Override
                public void onFinish() {
                }
            });


        }

        if (Api.equals(stringDecrypt("",122))) {

            FormRequest formRequest = new FormRequest();
            formRequest.params = param;
            formRequest.headers = header;

            // The form request posts directly to the base URL; the url argument is not used in
            // this branch.
            formRequest.url = s;

            formRequest.build().enqueue(new ResponseCallback(1) {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onResult(int code, Object s) {


                    String result = (String) s;

                    try {
                        if (result.contains(decryptFormString(""))) {
                            binding.rv.setVisibility(View.VISIBLE);

                            String source = PopupUtil.extract(result, decryptFormString(""), "");

                            String pattern = decryptFormString("");

                            String[] links = source.split(pattern);

                            for (String link : links) {
                                ExecutorService pool = Executors.newCachedThreadPool();
                                pool.execute(new FetchTask(0, ShortVideoActivity.this, link));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFinish() {
                }
            });


        }

    }

    /**
     * Same pair-to-byte decoding as the other helpers, with e = key ^ 0x14 and the first byte
     * XORed with 0x17; for key 122, 0x7A ^ 0x14 gives e = 0x6E.
     */
    public static String stringDecrypt(String Data, int key) {

        String key__key = "";

        String key__character = "";

        String key__string = "";

        try {

            int key__length = Data.length() / 2;

            char key__chara[] = Data.toCharArray();

            byte key__byte[] = new byte[key__length];

            for (int i = 0; i < key__length; i++) {

                int l = key__key.indexOf(key__chara[i * 2]) << 4;

                int r = key__key.indexOf(key__chara[i * 2 + 1]);

                key__byte[i] = (byte) (r | l);

            }

            byte e = (byte) (key ^ 0x14);

            key__byte[0] ^= 0x17;

            for (int i = 1; i < key__length; i++) {

                // Chained with the already decoded previous byte, so decoding has to start at
                // index 0.
                key__byte[i] = (byte) (key__byte[i] ^ key__byte[i - 1] ^ e);

            }

            // If decoding throws, the stack trace is printed and key__string keeps its initial
            // value.
            key__string = new String(key__byte, key__character);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return key__string;

    }

    // Decodes the string constants used while handling the HttpRequest response.
    public static String decryptHttpString(String Data) {

        String key__key = "";

        String key__character = "";

        String key__string = "";

        try {

            int key__length = Data.length() / 2;

            char key__chara[] = Data.toCharArray();

            byte key__byte[] = new byte[key__length];

            for (int i = 0; i < key__length; i++) {

                int l = key__key.indexOf(key__chara[i * 2]) << 4;

                int r = key__key.indexOf(key__chara[i * 2 + 1]);

                key__byte[i] = (byte) (r | l);

            }

            // Fixed key: e is 125 and the first byte is XORed with 0x59; the response markers are
            // decoded with this helper.
            byte e = (byte) 125;

            key__byte[0] ^= 0x59;

            for (int i = 1; i < key__length; i++) {

                key__byte[i] = (byte) (key__byte[i] ^ key__byte[i - 1] ^ e);

            }

            key__string = new String(key__byte, key__character);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return key__string;

    }

    // Decodes the string constants used while handling the FormRequest response.
    public static String decryptFormString(String Data) {

        String key__key = "";

        String key__character = "";

        String key__string = "";

        try {

            int key__length = Data.length() / 2;

            char key__chara[] = Data.toCharArray();

            byte key__byte[] = new byte[key__length];

            for (int i = 0; i < key__length; i++) {

                int l = key__key.indexOf(key__chara[i * 2]) << 4;

                int r = key__key.indexOf(key__chara[i * 2 + 1]);

                key__byte[i] = (byte) (r | l);

            }

            // Fixed key: e is 121 and the first byte is XORed with 2; used only for the form
            // branch's markers.
            byte e = (byte) 121;

            key__byte[0] ^= 2;

            for (int i = 1; i < key__length; i++) {

                key__byte[i] = (byte) (key__byte[i] ^ key__byte[i - 1] ^ e);

            }

            key__string = new String(key__byte, key__character);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return key__string;

    }

    private void initData() {

        // An intent without the position extra falls back to entry 0 of
        // FirstActivity.shortvideo_api.
        int position = getIntent().getIntExtra(stringDecrypt("", 122), 0);
        // The parameters and headers are stored as JSON strings and parsed into HashMap<String,
        // String> with Gson; the TypeToken subclass keeps the generic type. Before the headers are
        // parsed, a placeholder in their JSON is replaced with an intent extra decoded by
        // StringDecoder.
        getVideoUrl(String.valueOf(FirstActivity.shortvideo_api.get(position).get(stringDecrypt("",122))),
                String.valueOf(FirstActivity.shortvideo_api.get(position).get(stringDecrypt("",122))),
                new com.google.gson.Gson().fromJson(String.valueOf(FirstActivity.shortvideo_api.get(position).
                                get(stringDecrypt("",122))),
                        new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                        }.getType()),
                new com.google.gson.Gson().fromJson(String.valueOf(FirstActivity.shortvideo_api.get(position).get(stringDecrypt("",122))).replace(stringDecrypt("",122),
                                StringDecoder.decode(getIntent().getStringExtra(stringDecrypt("",122)))),
                        new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                        }.getType()),
                getIntent().getStringExtra(stringDecrypt("",122)));

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private static void onIgnoreClick(View v, HashMap tagName, int position) {
    }

    // Called by the back button listener.
    public static void handleBackClick(ShortVideoActivity activity, View view) {
        // Static bridge that lets VideoClickListener call the private onBackClick, which calls
        // onBackPressed.
        activity.onBackClick(view);
    }

    // Called by the item click listener of the adapter.
    public static void handleItemClick(View view, HashMap tagName, int position) {
        onIgnoreClick(view, tagName, position);
    }

}
