/*
 * Handles the form response of AtlasActivity. When the response holds a marker, the list and the
 * action button slide in from the bottom. One extracted segment is then split into links, and each
 * link goes to its own AtlasFormLinkTask on a fresh cached thread pool. The button's click
 * listener is set afterwards. stringDecrypt turns the hex constants used here and in
 * AtlasFormLinkTask back into text.
 */
package com.belrera.startup;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import app.handlers.ActionClickListener2;
import app.handlers.AtlasFormLinkTask;

import java.util.concurrent.Executors;

import util.PopupUtil;
import util.ResponseCallback;

public final class AtlasFormCallback extends ResponseCallback {
    public final AtlasActivity activity;

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public final void onDataLoaded(int i, Object obj) {
        String response = (String) obj;
        int index = 0;
        try {
            if (response.contains(stringDecrypt(""))) {
                // The delayed transition must start before the visibility changes so those changes
                // are animated over 400 ms.
                TransitionManager.beginDelayedTransition(activity.binding.getRoot(), new Slide(Gravity.BOTTOM).setDuration(400L));
                activity.binding.rv.setVisibility(View.VISIBLE);
                activity.binding.fab.setVisibility(View.VISIBLE);
                String[] split = PopupUtil.extract(response, stringDecrypt(""), "").split(stringDecrypt(""));
                int length = split.length;
                while (index < length) {
                    String item = split[index];
                    // Each item gets a new cached pool, so the requests run at once and this
                    // method returns before any of them finishes.
                    Executors.newCachedThreadPool().execute(new AtlasFormLinkTask(this, item));
                    index++;
                }
                activity.binding.fab.setOnClickListener(new ActionClickListener2(0, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AtlasFormCallback(AtlasActivity activity) {
        super(1);
        this.activity = activity;
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String stringDecrypt(String str) {
        try {
            // Each pair of characters becomes one byte, with the first character's index in the
            // lookup alphabet as the high nibble and the second's as the low; an odd last
            // character is ignored, and empty input fails at bytes[0], is printed, and gives "".
            byte[] bytes = new byte[str.length() / 2];
            char[] chars = str.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) ((("".indexOf(chars[i * 2]) << 4) | "".indexOf(chars[(i * 2) + 1])) & 255);
            }
            bytes[0] = (byte) (bytes[0] ^ '\t');
            // bytes[i] is already decoded when it feeds bytes[i+1]; for example, raw 0x10, 0x20
            // becomes 0x10^0x09 = 0x19, then 0x19^0x20^0x77 = 0x4E.
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) ((bytes[i - 1] ^ bytes[i]) ^ 'w');
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Nothing happens when the request finishes.
     */
    @Override
    public final void onFinish() {
    }
}
