/*
 * Routes a click using an index and two untyped objects fixed at construction. Index 0 calls
 * AppDetailsActivity's web-open handler with its AlertDialog. Any other index forwards a page
 * click to BaseBannerAdapter with its view holder.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrera.startup.AppDetailsActivity;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public final class BannerClickListener implements View.OnClickListener {
    public final int index;
    public final Object primary;
    public final Object secondary;

    public BannerClickListener(int i, Object obj, Object obj2) {
        this.index = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final void onClick(View view) {
        // Both objects are cast only here, so a wrong pairing fails on click with
        // ClassCastException.
        switch (this.index) {
            case 0:
                AppDetailsActivity.onWebOpenClick((AppDetailsActivity) this.primary, (AlertDialog) this.secondary, view);
                return;
            default:
                BaseBannerAdapter.onPageClick((BaseBannerAdapter) this.primary, (BaseViewHolder) this.secondary, view);
                return;
        }
    }
}
