/*
 * Dispatches a view click to one of four actions chosen by the kind code fixed at construction,
 * casting the shared target field to whatever type that action needs. Kind 0 queues a download for
 * every entry in the form callback's activity list and then opens DownActivity. Kinds 1 and 2
 * forward to static handlers, and every other value dismisses a bottom sheet.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.arialyy.aria.core.Aria;
import com.belrera.startup.AtlasFormCallback;
import com.belrera.startup.DownActivity;
import com.belrera.startup.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nbnb.xkrjl1.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.FileUtils;

/**
 * 通用简单 View.OnClickListener。
 * kind 0: AtlasActivity 批量下载 target=AtlasFormCallback
 * kind 1: DownActivity.onBackClicked(view) target=DownActivity
 * kind 2: MainActivity.dismissPermissionDialog(view) target=AlertDialog
 * 其他: BottomSheetDialog.dismiss()
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Any value other than 0, 1 or 2 falls to the dismiss branch,
     * so target's runtime type must match kind or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            default:
                ((BottomSheetDialog) target).dismiss();
                break;
            case 1:
                DownActivity.onBackClicked(((DownActivity) target), v);
                break;
            case 2:
                MainActivity.dismissPermissionDialog(((AlertDialog) target), v);
                break;
            case 0:
                AtlasFormCallback callback = (AtlasFormCallback)target;
                for(int i = 0; i < callback.activity.listmap.size(); ++i) {
                    // The same map value from each entry is used as both the download source and
                    // the extend field. The file path also appends the index i, so paths queued in
                    // one click stay distinct even when the formatted time repeats.
                    Aria.download(callback.activity.context).load(String.valueOf(callback.activity.listmap.get(i).get(AtlasFormCallback.stringDecrypt("7c7069")))).ignoreCheckPermissions().ignoreFilePathOccupy().setExtendField(String.valueOf(callback.activity.listmap.get(i).get(AtlasFormCallback.stringDecrypt("7c7069")))).setFilePath(FileUtils.getStorageRoot() + AtlasFormCallback.stringDecrypt("26") + callback.activity.getString(R.string.app_name) + AtlasFormCallback.stringDecrypt("26bd09522e1979df11537b71753f") + (new SimpleDateFormat(AtlasFormCallback.stringDecrypt("4177123777372977"))).format(new Date()) + i + AtlasFormCallback.stringDecrypt("2729697e")).create();
                }
                // Opens the download screen only after the loop has queued every entry.
                callback.activity.startActivity(new Intent(callback.activity.context, DownActivity.class));
                break;
        }
    }
}
