/*
 * Builds a one-row map from a URL and two info strings and appends it to the short-video adapter,
 * reached through owner.outer.activity.
 */
package app.handlers;

import com.belrera.startup.AtlasCallback;

import java.util.HashMap;

import codec.StringDecoder;

/**
 * 把一条视频信息加入 shortVideoAdapter。
 */
public final class AddVideoTask implements Runnable {
    public final AtlasCallback owner;
    public final String url;
    public final String[] infoValues;

    public AddVideoTask(AtlasCallback owner, String url, String[] infoValues) {
        this.owner = owner;
        this.url = url;
        this.infoValues = infoValues;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        try {
            HashMap listitem = new HashMap<>();
            // The URL has a decoded substring removed and is appended to a decoded prefix, and
            // StringDecoder.decode then turns the result into the first value.
            listitem.put(AtlasCallback.decryptString("600e17"), StringDecoder.decode(AtlasCallback.decryptString("7d15090d")+url.replace(AtlasCallback.decryptString("49"),"")));
            // infoValues needs at least two elements; otherwise indexing throws and the catch
            // drops the row.
            listitem.put(AtlasCallback.decryptString("6104001c"), infoValues[0]);
            listitem.put(AtlasCallback.decryptString("66131a16"), infoValues[1]);
            owner.outer.activity.shortVideoAdapter.addData(listitem);
        } catch (Exception e) {
            // The failure is only logged, so no row is added and no error reaches the caller.
            e.printStackTrace();
        }
    }
}
