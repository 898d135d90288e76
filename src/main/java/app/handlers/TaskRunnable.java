package app.handlers;

import com.belrera.startup.AtlasGetCallback;
import com.belrera.startup.AtlasGetLinkCallback;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.belrera.xkrjk.fragment.AppListFragment;

import codec.StringDecoder;
import net.HttpRequest;

/**
 * Takes two untyped arguments. Index 0 expects an AtlasGetCallback and a String. Any other index
 * expects an AppListFragment and its FragmentAppListBinding.
 */
public final class TaskRunnable implements Runnable {
    public final int index;
    public final Object primary;
    public final Object secondary;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.index = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                AtlasGetCallback callback = (AtlasGetCallback) this.primary;
                String str = (String) this.secondary;
                callback.getClass();
                HttpRequest httpRequest = new HttpRequest();
                // str must be non-null, or replace throws. The original str, not the edited one,
                // is handed to AtlasGetLinkCallback with the request.
                httpRequest.url = StringDecoder.decode(AtlasGetCallback.stringDecrypt("62180400") + str.replace(AtlasGetCallback.stringDecrypt("56"), ""));
                httpRequest.build().enqueue(new AtlasGetLinkCallback(callback, str));
                return;
            default:
                AppListFragment.reloadList((AppListFragment) this.primary, (FragmentAppListBinding) this.secondary);
                return;
        }
    }
}
