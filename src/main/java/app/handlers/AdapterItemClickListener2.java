/*
 * Routes adapter item clicks to a static handler picked by kind, passing the view, the item cast
 * to a raw HashMap, and the position.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.AtlasActivity;
import com.belrera.startup.TaskActivity;
import com.belrera.xkrjk.base.BaseAdapter;

import java.util.HashMap;

/**
 * 统一的 BaseAdapter.OnItemClickListener。
 * kind 0: AtlasActivity.handleItemClick(view, map, pos)
 * kind 1: TaskActivity.emptyClickHandler(view, map, pos)
 * 其他: 空实现
 */
public final class AdapterItemClickListener2 implements BaseAdapter.OnItemClickListener {
    public final int kind;

    public AdapterItemClickListener2(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(View view, Object item, int position) {
        switch (kind) {
            case 0:
                // The item cast throws ClassCastException if the adapter supplies a non-map
                // object.
                AtlasActivity.handleItemClick(view, (HashMap) item, position);
                break;
            case 1:
                TaskActivity.emptyClickHandler(view, (HashMap) item, position);
                break;
            // Any kind other than 0 or 1 ignores the click.
            default:
                break;
        }
    }
}
