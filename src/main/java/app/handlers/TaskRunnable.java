package app.handlers;

import com.belrera.startup.AtlasActivity$1;
import com.belrera.startup.AtlasCallback2;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.belrera.xkrjk.fragment.AppListFragment;

import codec.StringDecoder;
import net.HttpRequest;

/**
 * Takes two untyped arguments. Index 0 expects an AtlasActivity$1 and a String. Any other index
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
                AtlasActivity$1 atlasActivity$1 = (AtlasActivity$1) this.primary;
                String str = (String) this.secondary;
                atlasActivity$1.getClass();
                HttpRequest httpRequest = new HttpRequest();
                // str must be non-null, or replace throws. The original str, not the edited one,
                // is handed to AtlasCallback2 with the request.
                httpRequest.url = StringDecoder.decode(AtlasActivity$1.stringDecrypt("62180400") + str.replace(AtlasActivity$1.stringDecrypt("56"), ""));
                httpRequest.build().enqueue(new AtlasCallback2(atlasActivity$1, str));
                return;
            default:
                AppListFragment.reloadList((AppListFragment) this.primary, (FragmentAppListBinding) this.secondary);
                return;
        }
    }
}
