/*
 * Handles a load-more page for LanzouFolderActivity. It parses the JSON response into the
 * activity's map1, pulls out the list stored under the key from decryptKey, and appends that list
 * to the activity's listmap. The RecyclerView then animates only the new rows. The callback writes
 * straight into the activity's shared fields, so listmap must already hold the earlier pages and
 * be the list the adapter shows.
 */
package com.belrera.startup;

import android.view.Gravity;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import java.util.Objects;

import util.ResponseCallback;

public final class LanzouFolderCallback extends ResponseCallback {
    public final LanzouFolderActivity outer;

    public LanzouFolderCallback(LanzouFolderActivity activity) {
        super(1);
        this.outer = activity;
    }

    @Override
    public final void onResult(int code, Object data) {
        String result = (String) data;
        try {
            LanzouFolderActivity activity = this.outer;
            // Load-more is marked successful before parsing. If parsing fails, the catch then
            // calls finishLoadMore(false) as a second call.
            activity.binding.srl.finishLoadMore(true);
            activity.map1 = new com.google.gson.Gson().fromJson(result, new FolderMoreMapToken().getType());
            // The extracted value is turned back into JSON and parsed again so Gson yields typed
            // maps instead of its default nested objects. A missing key gives null, which leads to
            // the caught NullPointerException.
            activity.listmap1 = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(activity.map1.get(decryptKey())), new ListMapResultToken().getType());
            TransitionManager.beginDelayedTransition(activity.binding.rv, new Slide(Gravity.BOTTOM).setDuration(400));
            activity.listmap.addAll(activity.listmap1);
            // The start index is the old size. For example, 20 existing rows plus 10 new ones give
            // a size of 30, so rows 20 to 29 are reported as inserted. A null adapter throws
            // inside requireNonNull and is caught below.
            Objects.requireNonNull(activity.binding.rv.getAdapter()).notifyItemRangeInserted(activity.listmap.size() - activity.listmap1.size(), activity.listmap1.size());
        } catch (com.google.gson.JsonParseException | NullPointerException e) {
            e.printStackTrace();
            this.outer.binding.srl.finishLoadMore(false);
        }
    }

    // Hex-decodes a fixed string and reverses a chained XOR.
    public static String decryptKey() {
        try {
            byte[] bytes = new byte[4];
            // Exactly 8 characters are read into 4 bytes. A shorter source throws an index
            // exception, and the method returns an empty string.
            char[] chars = "".toCharArray();
            for (int i = 0; i < 4; i++) {
                int val = "".indexOf(chars[i * 2]) << 4;
                val |= "".indexOf(chars[i * 2 + 1]);
                bytes[i] = (byte) (val & 0xff);
            }
            byte k = (byte) (18 & 0xff);
            byte prev = (byte) (bytes[0] ^ 0x53);
            bytes[0] = prev;
            for (int i = 1; i < 4; i++) {
                // With k = 18, bytes 0x20, 0x30 become 0x20 ^ 0x53 = 0x73, then 0x73 ^ 0x30 ^ 0x12
                // = 0x51.
                prev = (byte) (prev ^ bytes[i] ^ k);
                bytes[i] = prev;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final void onFailed() {
        this.outer.binding.srl.finishLoadMore(false);
    }
}
