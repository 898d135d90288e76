/*
 * Turns a search response into the app list of SearchAppActivity. It closes the shared loading
 * dialog, parses the JSON into the activity's map, and takes the entry under a decrypted key as
 * listmap. It then installs a fresh AppListAdapter whose click listener gets this callback and the
 * captured int. Each result replaces the list and adapter rather than appending to them.
 */
package com.belrera.startup;

import android.view.Gravity;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.AppListAdapter;
import com.belrera.xkrjk.base.BaseAdapter;

import app.handlers.AdapterItemClickListener;

import util.PopupUtil;
import util.ResponseCallback;

public final class SearchAppCallback extends ResponseCallback {
    /**
     * Both fields are fixed at construction and passed on to the item click listener built in
     * onResult.
     */
    public final SearchAppActivity activity;
    public final int captured;

    public SearchAppCallback(SearchAppActivity activity, int captured) {
        super(1);
        this.activity = activity;
        this.captured = captured;
    }

    @Override
    public final void onResult(int code, Object data) {
        String result = (String) data;
        // The dialog is dismissed first, so it closes even if the parsing below throws. No
        // exception is caught in this method.
        PopupUtil.loadingDialog.dismiss();
        this.activity.map = new com.google.gson.Gson().fromJson(result, new SearchAppMapToken().getType());
        // The extracted value is serialised and parsed again to get typed maps. If the key is
        // missing, null reaches the adapter as the list.
        this.activity.listmap = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(this.activity.map.get(decryptString(""))), new AppListTypeToken().getType());
        TransitionManager.beginDelayedTransition(this.activity.binding.rv, new Slide(Gravity.BOTTOM).setDuration(400));
        BaseAdapter adapter = new AppListAdapter(this.activity.listmap);
        adapter.setOnItemClickListener(new AdapterItemClickListener(this, this.captured));
        this.activity.binding.rv.setAdapter(adapter);
    }

    // Hex-decodes the input and reverses a chained XOR.
    public static String decryptString(String encoded) {
        try {
            int length = encoded.length() / 2;
            byte[] data = new byte[length];
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < length; i++) {
                int val = "".indexOf(chars[2 * i]) << 4;
                val |= "".indexOf(chars[2 * i + 1]);
                data[i] = (byte) (val & 0xff);
            }
            byte k = (byte) (82 & 0xff);
            byte prev = (byte) (data[0] ^ 0x75);
            data[0] = prev;
            for (int i = 1; i < length; i++) {
                // With k = 82, bytes 0x20, 0x30 become 0x20 ^ 0x75 = 0x55, then 0x55 ^ 0x30 ^ 0x52
                // = 0x37.
                prev = (byte) (prev ^ data[i] ^ k);
                data[i] = prev;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final void onFailed() {
        // The same shared dialog is closed on failure, so a loading indicator never stays up after
        // a request ends.
        PopupUtil.loadingDialog.dismiss();
    }
}
