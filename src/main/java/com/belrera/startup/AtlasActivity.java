/*
 * Screen that shows a list through ShortVideoAdapter and loads its content from an API entry
 * chosen by index. initActivity sets up the bar, cards, list and animation, then calls initData.
 * That method reads the request settings from FirstActivity.atlas_api at the intent's index and
 * passes them to getVideoUrl. getVideoUrl picks one of two request builders by the method field,
 * and the callbacks it starts receive this activity. stringDecrypt turns the encoded literals used
 * as keys and values back into text.
 */
package com.belrera.startup;

import android.os.Bundle;
import android.view.View;

import codec.StringDecoder;

import com.belrera.xkrjk.adapter.ShortVideoAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityAtlasBinding;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import app.handlers.AdapterItemClickListener2;
import handlers.BackClickListener;
import http.FormRequest;
import net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import com.google.gson.Gson;
import util.PopupUtil;

public class AtlasActivity extends BaseActivity<ActivityAtlasBinding> {
    public ShortVideoAdapter shortVideoAdapter;
    /**
     * Handed to the adapter at construction, so rows shown are the entries of this list.
     */
    public ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();

    private void goBack(View view) {
        onBackPressed();
    }

    @Override // com.belrera.xkrjk.base.BaseActivity
    public void initActivity(Bundle bundle) {
        ImmersionBar with = ImmersionBar.with(this);
        with.transparentBar();
        with.statusBarColor(R.color.blue);
        with.fullScreen(true);
        with.navigationBarDarkIcon(false);
        with.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        with.init();
        this.binding.back.setOnClickListener(new BackClickListener(0, this));
        PopupUtil.setRoundCorners(this.context, this.binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(this.context, this.binding.cardTwo, 24, 24, 24, 24);
        // A cache size this large keeps practically every off-screen row cached instead of
        // recycled, trading memory for no rebinding.
        this.binding.rv.setItemViewCacheSize(9999);
        this.shortVideoAdapter = new ShortVideoAdapter(this.listmap);
        this.shortVideoAdapter.setOnItemClickListener(new AdapterItemClickListener2(0));
        SlideInUpAnimator slideInUpAnimator = new SlideInUpAnimator();
        // New rows slide in over 200 ms.
        slideInUpAnimator.setAddDuration(200L);
        this.binding.rv.setItemAnimator(slideInUpAnimator);
        this.binding.rv.setAdapter(this.shortVideoAdapter);
        initData();
    }

    private void initData() {
        // Defaults to 0 when absent; the value must be a valid index into atlas_api or the lookups
        // below throw.
        int position = getIntent().getIntExtra(stringDecrypt("", 84), 0);
        // The entry supplies URL, method, headers JSON parsed to a map, and params JSON with a
        // placeholder replaced by the decoded intent extra before parsing; the raw path extra is
        // passed last.
        getVideoUrl(String.valueOf(FirstActivity.atlas_api.get(position).get(stringDecrypt("", 84))), String.valueOf(FirstActivity.atlas_api.get(position).get(stringDecrypt("", 84))), new Gson().fromJson(String.valueOf(FirstActivity.atlas_api.get(position).get(stringDecrypt("", 84))), new AtlasHeadersToken().getType()), new Gson().fromJson(String.valueOf(FirstActivity.atlas_api.get(position).get(stringDecrypt("", 84))).replace(stringDecrypt("", 84), StringDecoder.decode(getIntent().getStringExtra(stringDecrypt("", 84)))), new AtlasParamsToken().getType()), getIntent().getStringExtra(stringDecrypt("", 84)));
    }

    /**
     * Empty handler; handleItemClick reaches it but nothing happens.
     */
    private static void onItemClick(View v, HashMap h, int i) {
    }

    private void getVideoUrl(String url, String method, HashMap<String, String> headers, HashMap<String, String> params, String path) {
        // The two checks are independent ifs; a method matching neither sends no request.
        if (method.equals(stringDecrypt("", 84))) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.headers = headers;
            httpRequest.params = params;
            // Only this request appends the decoded path to the URL; the form request below uses
            // the bare URL.
            httpRequest.url = new StringBuilder(url).append(StringDecoder.decode(path)).toString();
            httpRequest.build().enqueue(new AtlasGetCallback(this));
        }
        if (method.equals(stringDecrypt("", 84))) {
            FormRequest formRequest = new FormRequest();
            formRequest.headers = headers;
            formRequest.params = params;
            formRequest.url = url;
            formRequest.build().enqueue(new AtlasFormCallback(this));
        }
    }

    public static void handleBackClick(AtlasActivity activity, View v) {
        activity.goBack(v);
    }

    /**
     * Static bridge to the private no-op onItemClick.
     */
    public static void handleItemClick(View v, HashMap h, int i) {
        onItemClick(v, h, i);
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String stringDecrypt(String str, int key) {
        try {
            // Two characters make one byte, so a trailing odd character is ignored.
            int length = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int pos = index * 2;
                // Each character's position in the lookup string gives its 4-bit value; the first
                // of the pair becomes the high nibble.
                int high = "".indexOf(chars[pos]) << 4;
                bytes[index] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // For key 84 the mask is 0x54 ^ 0x42 = 0x16.
            byte mask = (byte) (key ^ 0x42);
            // Input under two characters leaves the array empty, so this access throws and the
            // catch returns an empty string.
            byte previous = (byte) (bytes[0] ^ 0x4d);
            bytes[0] = previous;
            for (int index = 1; index < length; index++) {
                // Each output byte is the previous output XOR the current input XOR the mask, e.g.
                // 0x10 ^ 0x20 ^ 0x16 = 0x26, so one bad byte corrupts all later ones.
                previous = (byte) (previous ^ bytes[index] ^ mask);
                bytes[index] = previous;
            }
            // The charset is named by a string; an unknown name throws and falls into the catch.
            return new String(bytes, "");
        } catch (Exception e) {
            // Every failure is printed and turned into an empty string rather than rethrown.
            e.printStackTrace();
            return "";
        }
    }
}
