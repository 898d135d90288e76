/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 turns a URL and a two-element result array
 * into a map row and appends it to the short-video adapter of the callback's activity. Any other
 * kind passes an item map and its row binding to the sniff adapter's asynchronous thumbnail
 * loader.
 */
package app.handlers;

import com.belrera.startup.ShortVideoFormCallback;
import com.belrera.xkrjk.adapter.VideoSniffAdapter;
import com.belrera.startup.databinding.ItemVideoSniffBinding;

import java.io.Serializable;
import java.util.HashMap;

import codec.StringDecoder;

/**
 * kind 0: 把一条视频信息加入 shortVideoAdapter
 * 其他: VideoSniffAdapter.loadThumbnailAsync
 */
public final class SniffRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * Serializable, so it can hold either the URL String or the item HashMap.
     */
    public final Serializable text;
    /**
     * A String[] for kind 0, and an item binding for every other kind.
     */
    public final Object extra;

    public SniffRunnable(Object owner,Serializable text, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.extra = extra;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 0:
                // These casts come before the try, so a wrong owner, text or extra type escapes
                // run instead of being logged.
                ShortVideoFormCallback callback = (ShortVideoFormCallback) owner;
                String mainUrl = (String) text;
                String[] results = (String[]) extra;
                try {
                    HashMap listItem = new HashMap<>();
                    // The URL has a decoded substring removed and is appended to a decoded prefix,
                    // and StringDecoder.decode then gives the first value.
                    listItem.put(ShortVideoFormCallback.stringDecrypt("7f6079"), StringDecoder.decode(ShortVideoFormCallback.stringDecrypt("627b6763") + mainUrl.replace(ShortVideoFormCallback.stringDecrypt("56"), "")));
                    listItem.put(ShortVideoFormCallback.stringDecrypt("7e6a6e72"), results[0]);
                    listItem.put(ShortVideoFormCallback.stringDecrypt("797d7478"), results[1]);
                    callback.activity.shortVideoAdapter.addData(listItem);
                } catch (Exception e) {
                    // Any exception, for example from a results array shorter than two, is only
                    // logged, and no row is added.
                    e.printStackTrace();
                }
                break;
            default:
                VideoSniffAdapter.loadThumbnailAsync(
                        (VideoSniffAdapter) owner,
                        (HashMap) text,
                        (ItemVideoSniffBinding) extra);
                break;
        }
    }
}
