package listeners;

import android.view.View;

import com.belrera.xkrjk.base.BaseAdapter;

/**
 * Sticker item clicks: kind 0 does nothing, like the other wall screens' item clicks.
 */
public final class StickerItemClickListener implements BaseAdapter.OnItemClickListener {
    public final int kind;

    public StickerItemClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onItemClick(View view, Object item, int position) {
    }
}
