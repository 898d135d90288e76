package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Ends a background task on the main thread: dismisses the loading dialog that PopupUtil shows. */
public class TaskHandler extends Handler {
    public final Context context;

    public TaskHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (PopupUtil.loadingDialog != null) {
            PopupUtil.loadingDialog.dismiss();
        }
    }
}
