package com.belrera.startup;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.AppListAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ActivitySearchAppBinding;

import java.util.ArrayList;
import java.util.HashMap;

import app.handlers.AdapterItemClickListener;

import util.PopupUtil;
import util.ResponseCallback;

public final class SearchAppCallback extends ResponseCallback {
    public final SearchAppActivity$1 outer;

    public SearchAppCallback(SearchAppActivity$1 activity$1) {
        super(1);
        this.outer = activity$1;
    }

    @Override
    public final void onResult(int code, Object data) {
        String result = (String) data;
        PopupUtil.loadingDialog.dismiss();
        this.outer.activity.map = (HashMap) new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺯﺵتﻝ(result, new MapTypeToken1().ﺯﺵتﻝ);
        this.outer.activity.listmap = (ArrayList) new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺯﺵتﻝ(new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺙلﺩج(this.outer.activity.map.get(decryptString(""))), new AppListTypeToken().ﺯﺵتﻝ);
        TransitionManager.beginDelayedTransition(((ActivitySearchAppBinding) this.outer.activity.binding).rv, new Slide(80).setDuration(400));
        BaseAdapter adapter = new AppListAdapter(this.outer.activity.listmap);
        adapter.setOnItemClickListener(new AdapterItemClickListener(this, this.outer.captured));
        ((ActivitySearchAppBinding) this.outer.activity.binding).rv.setAdapter(adapter);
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
        PopupUtil.loadingDialog.dismiss();
    }
}
