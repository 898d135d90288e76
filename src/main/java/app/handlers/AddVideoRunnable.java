/*
 * Builds one map for a short-video entry from a raw id and a two-element string array. It then
 * appends the map to the adapter reached through the owning AtlasGetLinkCallback.
 */
package app.handlers;

import com.belrera.startup.AtlasGetLinkCallback;

import java.util.HashMap;

import codec.StringDecoder;

public final class AddVideoRunnable implements Runnable {
    public final AtlasGetLinkCallback owner;
    public final String rawId;
    public final String[] parts;

    public AddVideoRunnable(AtlasGetLinkCallback owner, String rawId, String[] parts) {
        this.owner = owner;
        this.rawId = rawId;
        this.parts = parts;
    }

    @Override
    public final void run() {
        // Throws NullPointerException outside the try when owner is null.
        owner.getClass();
        try {
            HashMap item = new HashMap();
            // rawId loses a substring and gains a prefix before StringDecoder.decode. A null
            // rawId, or parts shorter than two, throws inside the try and is only printed, so no
            // item is added.
            item.put(AtlasGetLinkCallback.stringDecrypt("6d5049"), StringDecoder.decode(AtlasGetLinkCallback.stringDecrypt("704b5753") + rawId.replace(AtlasGetLinkCallback.stringDecrypt("44"), "")));
            item.put(AtlasGetLinkCallback.stringDecrypt("6c5a5e42"), parts[0]);
            item.put(AtlasGetLinkCallback.stringDecrypt("6b4d4448"), parts[1]);
            owner.outer.activity.shortVideoAdapter.addData(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
