package app.handlers;

import com.belrera.startup.ShortVideoCallback;

import java.util.HashMap;

import codec.StringDecoder;

/**
 * Adds one video to ShortVideoActivity's list: its link beside the content type and length that
 * ShortVideoCallback received. info needs two entries and url must not be null; otherwise the
 * failure is printed and nothing is added.
 */
public final class ShortVideoRunnable implements Runnable {
    public final ShortVideoCallback owner;
    public final String url;
    public final String[] info;

    public ShortVideoRunnable(ShortVideoCallback owner, String url, String[] info) {
        this.owner = owner;
        this.url = url;
        this.info = info;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        try {
            HashMap item = new HashMap<>();
            item.put(ShortVideoCallback.decryptString(""), StringDecoder.decode(ShortVideoCallback.decryptString("") + url.replace(ShortVideoCallback.decryptString(""), "")));
            item.put(ShortVideoCallback.decryptString(""), info[0]);
            item.put(ShortVideoCallback.decryptString(""), info[1]);
            owner.outer.shortVideoAdapter.addData(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
