/*
 * Takes a string-array result and runs a ShortVideoRunnable, built from this callback, the stored
 * URL and that array, on the UI thread of ShortVideoActivity. Failures post nothing. decryptString
 * is an unrelated static helper with its own constants.
 */
package com.belrera.startup;

import app.handlers.ShortVideoRunnable;

import util.ResponseCallback;

public final class ShortVideoCallback extends ResponseCallback {
    public final ShortVideoActivity outer;
    public final String url;

    public ShortVideoCallback(ShortVideoActivity activity, String url) {
        super(0);
        this.outer = activity;
        this.url = url;
    }

    @Override
    public final void onResult(int code, Object data) {
        // The cast expects a String[]. Any other result type throws ClassCastException before
        // anything is posted.
        this.outer.runOnUiThread(new ShortVideoRunnable(this, this.url, (String[]) data));
    }

    @Override
    public final void onFailed() {
    }

    // Hex-decodes the input and reverses a chained XOR.
    public static String decryptString(String encoded) {
        try {
            // A trailing odd character is ignored. Empty input fails at data[0] and comes back as
            // an empty string.
            int length = encoded.length() / 2;
            byte[] data = new byte[length];
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < length; i++) {
                int val = "".indexOf(chars[2 * i]) << 4;
                val |= "".indexOf(chars[2 * i + 1]);
                data[i] = (byte) (val & 0xff);
            }
            byte k = (byte) (116 & 0xff);
            byte prev = (byte) (data[0] ^ 0x33);
            data[0] = prev;
            for (int i = 1; i < length; i++) {
                // With k = 116, bytes 0x20, 0x30 become 0x20 ^ 0x33 = 0x13, then 0x13 ^ 0x30 ^
                // 0x74 = 0x57. The running value chains through every byte, so order matters.
                prev = (byte) (prev ^ data[i] ^ k);
                data[i] = prev;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
