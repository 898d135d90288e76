package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.LanzouFolderActivity;
import com.belrera.startup.LanzouFolderCallback2;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.fragment.MusicOneFragment;

import java.util.HashMap;

import com.google.android.material.slider.LabelFormatter;
import com.google.gson.Gson;
import util.PopupUtil;

// One listener object serving several callback interfaces; each call forwards to the wrapped target.
public final class ItemClickRouter implements InputConnectionCompat.OnCommitContentListener, BaseAdapter.OnItemClickListener, LabelFormatter {
    public final Object target;

    @Override
    public final void onItemClick(View view, Object data, int position) {
        LanzouFolderCallback2 lffinal = (LanzouFolderCallback2) target;
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))).equals(LanzouFolderCallback2.stringDecrypt(""))
                && !String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))).contains(LanzouFolderCallback2.stringDecrypt(""))) {
            try {
                Intent intent = new Intent();
                intent.setAction(LanzouFolderCallback2.stringDecrypt(""));
                intent.setData(Uri.parse(String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt("")))));
                lffinal.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))).contains(LanzouFolderCallback2.stringDecrypt(""))) {
            LanzouFolderActivity lf = lffinal.activity;
            Intent intent = new Intent(lf.context, LanzouFolderActivity.class);
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), LanzouFolderCallback2.stringDecrypt("") + PopupUtil.extract(
                    lf.getIntent().getStringExtra(LanzouFolderCallback2.stringDecrypt("")), LanzouFolderCallback2.stringDecrypt(""), LanzouFolderCallback2.stringDecrypt("")) + LanzouFolderCallback2.stringDecrypt("") + map.get(LanzouFolderCallback2.stringDecrypt("")));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), lf.getIntent().getIntExtra(LanzouFolderCallback2.stringDecrypt(""), 0));
            lf.startActivity(intent);
        } else {
            LanzouFolderActivity lf = lffinal.activity;
            Intent intent = new Intent(lf.context, AppDetailsActivity.class);
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))).replace(LanzouFolderCallback2.stringDecrypt(""), ""));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), String.valueOf(map.get(LanzouFolderCallback2.stringDecrypt(""))));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), LanzouFolderCallback2.stringDecrypt("") + map.get(LanzouFolderCallback2.stringDecrypt("")));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), LanzouFolderCallback2.stringDecrypt("") + PopupUtil.extract(
                    lf.getIntent().getStringExtra(LanzouFolderCallback2.stringDecrypt("")), LanzouFolderCallback2.stringDecrypt(""), LanzouFolderCallback2.stringDecrypt("")) + LanzouFolderCallback2.stringDecrypt("") + lf.listmap.get(position).get(LanzouFolderCallback2.stringDecrypt("")));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), (new Gson()).toJson(lf.list));
            intent.putExtra(LanzouFolderCallback2.stringDecrypt(""), lf.getIntent().getIntExtra(LanzouFolderCallback2.stringDecrypt(""), 0));
            lf.startActivity(intent);
        }
    }

    @Override
    public final String getFormattedValue(float value) {
        return ((MusicOneFragment) target).formatTime((int) value);
    }

    public ItemClickRouter(Object obj) {
        target = obj;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        ClipData clip = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        return ViewCompat.performReceiveContent((View) target, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.getLinkUri()).setExtras(opts).build()) == null;
    }
}
