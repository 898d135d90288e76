package app.handlers;

import com.belrera.startup.ShortVideoActivity;
import com.belrera.startup.ShortVideoCallback;
import com.belrera.startup.ShortVideoFormCallback;

import codec.StringDecoder;
import net.HttpRequest;

/**
 * Asks for the head of one link found in ShortVideoActivity's response (run on a pool thread).
 * kind 0: a link of the form response, answered to ShortVideoFormCallback.
 * kind 1: a link of the GET response, answered to ShortVideoCallback.
 * Both callbacks get the original link, not the built URL.
 */
public final class FetchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final String link;

    public FetchTask(int kind, Object owner, String link) {
        this.kind = kind;
        this.owner = owner;
        this.link = link;
    }

    @Override
    public final void run() {
        ShortVideoActivity activity = (ShortVideoActivity) owner;
        HttpRequest request = new HttpRequest();
        switch (kind) {
            case 0:
                request.url = StringDecoder.decode(ShortVideoActivity.decryptFormString("") + link.replace(ShortVideoActivity.decryptFormString(""), ""));
                request.build().enqueue(new ShortVideoFormCallback(activity, link));
                break;
            default:
                request.url = StringDecoder.decode(ShortVideoActivity.decryptHttpString("") + link.replace(ShortVideoActivity.decryptHttpString(""), ""));
                request.build().enqueue(new ShortVideoCallback(activity, link));
                break;
        }
    }
}
