package task;

import android.os.Handler;

/** A background task of the given kind that reports its end to the handler as message `kind`. */
public class LoadTask implements Runnable {
    public final int kind;
    public final Handler handler;

    public LoadTask(int kind, Handler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(kind);
    }
}
