/*
 * Dispatches a click by index to seven actions. Index 0 queues an Aria download for each entry in
 * the atlas list and then opens DownActivity. Indexes 1 to 5 forward to static handlers, and any
 * other index runs a TaskItem. The payload's type must match the index, since each branch casts
 * it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.belrera.startup.AtlasActivity;
import com.belrera.startup.AtlasGetCallback;
import com.belrera.startup.DownActivity;
import com.belrera.startup.LanzouFolderActivity;
import com.belrera.startup.MainActivity;
import com.belrera.xkrjk.adapter.BannerAdapter;
import com.belrera.xkrjk.fragment.FourFragment;
import com.belrera.xkrjk.fragment.OneFragment;
import com.nbnb.xkrjl1.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import banner.BannerHolder;
import task.TaskItem;
import utils.FileUtils;

public final class SwitchClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public SwitchClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                AtlasGetCallback callback = (AtlasGetCallback) this.payload;
                // The list is read from the AtlasActivity held by the callback, not from the
                // clicked view.
                AtlasActivity atlasActivity = callback.activity;
                // Queue every entry of the list for download, then open the download screen.
                for (int i = 0; i < atlasActivity.listmap.size(); i++) {
                    // Each task uses the entry's value as both URL and extend field. Its path is
                    // the storage root, an app-named folder, a formatted timestamp and the loop
                    // index. Entries queued in one call whose timestamp text is equal still differ
                    // by index, and new Date() is taken per entry.
                    Aria.download(atlasActivity.context)
                            .load(String.valueOf(atlasActivity.listmap.get(i).get(AtlasGetCallback.stringDecrypt("7f031a"))))
                            .ignoreCheckPermissions()
                            .ignoreFilePathOccupy()
                            .setExtendField(String.valueOf(atlasActivity.listmap.get(i).get(AtlasGetCallback.stringDecrypt("7f031a"))))
                            .setFilePath(FileUtils.getStorageRoot()
                                    + AtlasGetCallback.stringDecrypt("25") + atlasActivity.getString(R.string.app_name)
                                    + AtlasGetCallback.stringDecrypt("25ce7a215d6a0aac62200802064c")
                                    + new SimpleDateFormat(AtlasGetCallback.stringDecrypt("4204614404445a04")).format(new Date())
                                    + i + AtlasGetCallback.stringDecrypt("245a1a0d"))
                            .create();
                }
                // DownActivity opens even when listmap is empty and nothing was queued.
                atlasActivity.startActivity(new Intent(atlasActivity.context, DownActivity.class));
                return;
            case 1:
                LanzouFolderActivity.goBack((LanzouFolderActivity) this.payload, view);
                return;
            case 2:
                MainActivity.openConfigLink((MainActivity) this.payload, view);
                return;
            case 3:
                BannerAdapter.onBannerClick((BannerHolder) this.payload, view);
                return;
            case 4:
                FourFragment.shareConfigChooser((FourFragment) this.payload, view);
                return;
            case 5:
                OneFragment.onViewClick((OneFragment) this.payload, view);
                return;
            // Any index above 5, or below 0, runs the TaskItem.
            default:
                ((TaskItem) this.payload).execute();
                return;
        }
    }
}
