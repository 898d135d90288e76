/*
 * Dispatches a view click to one of six handlers chosen by an index fixed at construction. Each
 * branch casts the untyped payload to the type it expects. Indexes 0, 2, 3 and 4, and every other
 * value, forward to static handlers on activities and fragments. Index 1 builds and starts an
 * intent from a config value itself. A payload that does not match its index fails with
 * ClassCastException only when the view is clicked.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.startup.ConfigRequestCallback;
import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.fragment.FourFragment;
import com.belrera.xkrjk.fragment.SniffAudioFragment;
import com.belrera.xkrjk.fragment.TwoFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int index;
    public final Object payload;

    public ActionClickListener(int i, Object obj) {
        this.index = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                AppDetailsActivity.onBackClick((AppDetailsActivity) this.payload, view);
                return;
            case 1:
                ConfigRequestCallback callback = (ConfigRequestCallback) this.payload;
                // Throws NullPointerException here, outside the try, when the payload is null.
                callback.getClass();
                try {
                    // String.valueOf turns a missing config entry into the text "null", so parsing
                    // still yields a Uri. Any exception while building or starting the intent is
                    // printed and swallowed.
                    Uri uri = Uri.parse(String.valueOf(FirstActivity.config.get(ConfigRequestCallback.stringDecrypt("df206a1f3a77141d41080a510e0044"))));
                    Intent intent = new Intent();
                    intent.setAction(ConfigRequestCallback.stringDecrypt("5b5a5f434853581f12524f445e4f0f1a5742485354152d4a5947"));
                    intent.setData(uri);
                    // The intent is started from the callback's firstActivity, not from the
                    // clicked view's context.
                    callback.firstActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                SearchActivity.onShowSwitchClick((SearchActivity) this.payload, view);
                return;
            case 3:
                FourFragment.openDownloads((FourFragment) this.payload, view);
                return;
            case 4:
                SniffAudioFragment.onSheetClick((BottomSheetDialog) this.payload, view);
                return;
            // Any index other than 0 to 4, including negatives, lands here.
            default:
                TwoFragment.onSearchClick((TwoFragment) this.payload, view);
                return;
        }
    }
}
