/*
 * Builds a request URL from name and enqueues it, handing the response to a new AtlasCallback that
 * carries both the form callback and the original name.
 */
package app.handlers;

import com.belrera.startup.AtlasFormCallback;
import com.belrera.startup.AtlasCallback;

import codec.StringDecoder;
import net.HttpRequest;

/**
 * 请求解码后的链接，结果交给 AtlasCallback 处理。
 */
public final class AtlasFormLinkTask implements Runnable {
    public final AtlasFormCallback owner;
    public final String name;

    public AtlasFormLinkTask(AtlasFormCallback owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void run() {
        HttpRequest request = new HttpRequest();
        // A decoded substring is stripped from name, and the rest is appended to a decoded prefix
        // before the whole string goes through StringDecoder.decode.
        request.url = StringDecoder.decode(AtlasFormCallback.stringDecrypt("616b7773")+name.replace(AtlasFormCallback.stringDecrypt("55"),""));
        request.build().enqueue(new AtlasCallback(owner, name));
    }
}
