package app.handlers;

import com.belrera.startup.AtlasGetLinkCallback;

import java.util.HashMap;

import codec.StringDecoder;

/**
 * Builds one map entry and appends it to shortVideoAdapter. parts needs at least two elements and
 * rawId must be non-null. Otherwise an exception is thrown, printed, and nothing is added.
 */
public final class AddVideoRunnable implements Runnable {
    public final AtlasGetLinkCallback owner;
    public final String rawId;
    public final String[] parts;

    public AddVideoRunnable(AtlasGetLinkCallback callback, String str, String[] strArr) {
        this.owner = callback;
        this.rawId = str;
        this.parts = strArr;
    }

    @Override
    public final void run() {
        String str = this.rawId;
        String[] strArr = this.parts;
        AtlasGetLinkCallback callback = this.owner;
        callback.getClass();
        try {
            HashMap hashMap = new HashMap();
            hashMap.put(AtlasGetLinkCallback.stringDecrypt("6d5049"), StringDecoder.decode(AtlasGetLinkCallback.stringDecrypt("704b5753") + str.replace(AtlasGetLinkCallback.stringDecrypt("44"), "")));
            hashMap.put(AtlasGetLinkCallback.stringDecrypt("6c5a5e42"), strArr[0]);
            hashMap.put(AtlasGetLinkCallback.stringDecrypt("6b4d4448"), strArr[1]);
            callback.outer.activity.shortVideoAdapter.addData(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
