/*
 * Routes three unrelated callbacks through one object by casting the single stored target to
 * whatever type each callback needs. Item clicks cast it to LanzouFolderRefreshCallback and, based
 * on fields of the clicked row map, open an external intent, another LanzouFolderActivity, or
 * AppDetailsActivity. Slider label formatting hands the value to a MusicOneFragment. Committed
 * input-method content is repackaged and passed to the target View's receive-content pipeline.
 * Each instance is only usable for the callback whose cast matches its target; any other callback
 * throws ClassCastException.
 */
package app.handlers;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.LanzouFolderActivity;
import com.belrera.startup.LanzouFolderRefreshCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.fragment.MusicOneFragment;

import java.util.HashMap;

import com.google.android.material.slider.LabelFormatter;
import com.google.gson.Gson;
import util.PopupUtil;

// One listener object serving several callback interfaces; each call forwards to the wrapped target.
public final class ItemClickRouter implements InputConnectionCompat.OnCommitContentListener, BaseAdapter.OnItemClickListener, LabelFormatter {
    /**
     * Set once by the constructor; its runtime type decides which of the three callbacks can run
     * without a cast failure.
     */
    public final Object target;

    @Override
    public final void onItemClick(View view, Object data, int position) {
        LanzouFolderRefreshCallback callback = (LanzouFolderRefreshCallback) target;
        // Adapter data is assumed to be the row's HashMap; a different type fails this cast.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        // First case: one row field must equal a fixed value and another must not contain a
        // marker; the row is then opened through an action-plus-URI intent instead of an in-app
        // screen.
        if (String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))).equals(LanzouFolderRefreshCallback.stringDecrypt(""))
                && !String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))).contains(LanzouFolderRefreshCallback.stringDecrypt(""))) {
            // Any failure, such as no activity handling the intent, is only printed, so the click
            // silently does nothing.
            try {
                Intent intent = new Intent();
                intent.setAction(LanzouFolderRefreshCallback.stringDecrypt(""));
                intent.setData(Uri.parse(String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt("")))));
                callback.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))).contains(LanzouFolderRefreshCallback.stringDecrypt(""))) {
            LanzouFolderActivity lf = callback.activity;
            Intent intent = new Intent(lf.context, LanzouFolderActivity.class);
            // The new screen's key is a prefix, a piece cut from the current screen's string
            // extra, a separator, and the row value, so folder screens chain by reusing the
            // parent's extra.
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), LanzouFolderRefreshCallback.stringDecrypt("") + PopupUtil.extract(
                    lf.getIntent().getStringExtra(LanzouFolderRefreshCallback.stringDecrypt("")), LanzouFolderRefreshCallback.stringDecrypt(""), LanzouFolderRefreshCallback.stringDecrypt("")) + LanzouFolderRefreshCallback.stringDecrypt("") + map.get(LanzouFolderRefreshCallback.stringDecrypt("")));
            // The int extra is carried forward unchanged, defaulting to 0 when the current intent
            // lacks it.
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), lf.getIntent().getIntExtra(LanzouFolderRefreshCallback.stringDecrypt(""), 0));
            lf.startActivity(intent);
        } else {
            // Fallback case: every other row opens the details screen.
            LanzouFolderActivity lf = callback.activity;
            Intent intent = new Intent(lf.context, AppDetailsActivity.class);
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))).replace(LanzouFolderRefreshCallback.stringDecrypt(""), ""));
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))));
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), String.valueOf(map.get(LanzouFolderRefreshCallback.stringDecrypt(""))));
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), LanzouFolderRefreshCallback.stringDecrypt("") + map.get(LanzouFolderRefreshCallback.stringDecrypt("")));
            // Reads from the activity's listmap at the clicked position rather than from the
            // clicked map, so position must be a valid index into that list.
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), LanzouFolderRefreshCallback.stringDecrypt("") + PopupUtil.extract(
                    lf.getIntent().getStringExtra(LanzouFolderRefreshCallback.stringDecrypt("")), LanzouFolderRefreshCallback.stringDecrypt(""), LanzouFolderRefreshCallback.stringDecrypt("")) + LanzouFolderRefreshCallback.stringDecrypt("") + lf.listmap.get(position).get(LanzouFolderRefreshCallback.stringDecrypt("")));
            // The activity's entire list is serialized with Gson into one extra, so the details
            // screen receives all rows, not just the clicked one.
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), (new Gson()).toJson(lf.list));
            intent.putExtra(LanzouFolderRefreshCallback.stringDecrypt(""), lf.getIntent().getIntExtra(LanzouFolderRefreshCallback.stringDecrypt(""), 0));
            lf.startActivity(intent);
        }
    }

    @Override
    public final String getFormattedValue(float value) {
        // The float is truncated toward zero before formatting, e.g. 12.9f becomes 12.
        return ((MusicOneFragment) target).formatTime((int) value);
    }

    public ItemClickRouter(Object obj) {
        target = obj;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Wraps the committed content URI and its description in a one-item ClipData.
        ClipData clip = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        // performReceiveContent returns whatever the view left unconsumed, so this reports true
        // only when the view consumed everything; the link URI and options bundle travel along.
        return ViewCompat.performReceiveContent((View) target, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.getLinkUri()).setExtras(opts).build()) == null;
    }
}
