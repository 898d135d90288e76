package app.handlers;

import com.belrera.startup.AtlasCallback2;

import java.util.HashMap;

import codec.StringDecoder;

/**
 * Builds one map entry and appends it to shortVideoAdapter. parts needs at least two elements and
 * rawId must be non-null. Otherwise an exception is thrown, printed, and nothing is added.
 */
public final class AddVideoRunnable implements Runnable {
    public final AtlasCallback2 owner;
    public final String rawId;
    public final String[] parts;

    public AddVideoRunnable(AtlasCallback2 atlasCallback2, String str, String[] strArr) {
        this.owner = atlasCallback2;
        this.rawId = str;
        this.parts = strArr;
    }

    @Override
    public final void run() {
        String str = this.rawId;
        String[] strArr = this.parts;
        AtlasCallback2 atlasCallback2 = this.owner;
        atlasCallback2.getClass();
        try {
            HashMap hashMap = new HashMap();
            hashMap.put(AtlasCallback2.stringDecrypt("6d5049"), StringDecoder.decode(AtlasCallback2.stringDecrypt("704b5753") + str.replace(AtlasCallback2.stringDecrypt("44"), "")));
            hashMap.put(AtlasCallback2.stringDecrypt("6c5a5e42"), strArr[0]);
            hashMap.put(AtlasCallback2.stringDecrypt("6b4d4448"), strArr[1]);
            atlasCallback2.activity.this$0.shortVideoAdapter.addData(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
