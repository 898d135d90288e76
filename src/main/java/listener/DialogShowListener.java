/*
 * Defers a dialog's button setup until it shows: the constructor keeps an adapter, a dialog and an
 * entity as plain Objects, and onShow casts them back and hands them, with the shown dialog, to
 * DownAdapter.setupDialogButtons.
 */
package listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.arialyy.aria.core.common.AbsEntity;
import com.belrera.xkrjk.adapter.DownAdapter;

/**
 * index 0 -> DownAdapter.setupDialogButtons: the delete dialog's buttons exist only once it shows.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int index;
    public final Object adapter;
    public final Object dialog;
    public final Object entity;

    public DialogShowListener(Object obj, Object obj2, Object obj3, int i) {
        this.index = i;
        this.adapter = obj;
        this.dialog = obj2;
        this.entity = obj3;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Each cast throws ClassCastException unless that constructor argument had the matching
        // type.
        DownAdapter.setupDialogButtons((DownAdapter) this.adapter, (AlertDialog) this.dialog, (AbsEntity) this.entity, dialogInterface);
    }
}
