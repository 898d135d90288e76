/*
 * Handles a tap on a list item whose data is a HashMap, opening either LanzouFolderActivity or
 * AppDetailsActivity from the activity held by the SearchAppCallback. The branch depends on
 * whether the item's value under one key contains a given substring. Both intents carry a URL
 * rebuilt from the activity's url through PopupUtil.extract, plus the position captured at
 * construction.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.LanzouFolderActivity;
import com.belrera.startup.SearchAppCallback;
import com.belrera.xkrjk.base.BaseAdapter;

import java.util.HashMap;

import util.PopupUtil;

public final class AdapterItemClickListener implements BaseAdapter.OnItemClickListener {
    public final SearchAppCallback adapter;
    /**
     * Fixed when the listener is made and sent as an extra; the i passed to onItemClick is used
     * only to index listmap.
     */
    public final int position;

    public AdapterItemClickListener(SearchAppCallback searchAppCallback, int i) {
        this.adapter = searchAppCallback;
        this.position = i;
    }

    @Override
    public final void onItemClick(View view, Object obj, int i) {
        // Unchecked cast, so an item that is not a HashMap throws ClassCastException.
        HashMap map = (HashMap) obj;
        SearchAppCallback searchAppCallback = this.adapter;
        // String.valueOf keeps a missing key from throwing here; a missing value is tested as the
        // text "null".
        if (String.valueOf(map.get(SearchAppCallback.decryptString("014f565a"))).contains(SearchAppCallback.decryptString("932243310d5f01134f"))) {
            Intent intent = new Intent(searchAppCallback.activity.context, LanzouFolderActivity.class);
            // The URL is built from a prefix, then the piece PopupUtil.extract finds between two
            // markers in the activity url, then the second marker, then the clicked map's own
            // value.
            intent.putExtra(SearchAppCallback.decryptString("00554c"), SearchAppCallback.decryptString("1d4e5256") + PopupUtil.extract(searchAppCallback.activity.url, SearchAppCallback.decryptString("1d4e5256"), SearchAppCallback.decryptString("5b1f5e5010")) + SearchAppCallback.decryptString("5b1f5e5010") + map.get(SearchAppCallback.decryptString("1c5f")));
            intent.putExtra(SearchAppCallback.decryptString("054d4e484f4f5453"), this.position);
            searchAppCallback.activity.startActivity(intent);
            return;
        }
        Intent intent2 = new Intent(searchAppCallback.activity.context, AppDetailsActivity.class);
        // A substring is stripped from the looked-up value before it is sent.
        intent2.putExtra(SearchAppCallback.decryptString("014f4f4a5b"), String.valueOf(map.get(SearchAppCallback.decryptString("1b5d5e5a686c5f52"))).replace(SearchAppCallback.decryptString("5b1d4349"), ""));
        intent2.putExtra(SearchAppCallback.decryptString("0648414d"), String.valueOf(map.get(SearchAppCallback.decryptString("0648414d"))));
        intent2.putExtra(SearchAppCallback.decryptString("014f565a"), String.valueOf(map.get(SearchAppCallback.decryptString("014f565a"))));
        intent2.putExtra(SearchAppCallback.decryptString("1c565e5450"), SearchAppCallback.decryptString("1d4e5256511b475214565e5450190b4a5247475252131f5e501014565e54501814585e12") + map.get(SearchAppCallback.decryptString("1c585e")));
        // Unlike the folder branch, the last piece comes from activity.listmap at index i rather
        // than from the clicked map, so both must hold the same item at that index.
        intent2.putExtra(SearchAppCallback.decryptString("00554c"), SearchAppCallback.decryptString("1d4e5256") + PopupUtil.extract(searchAppCallback.activity.url, SearchAppCallback.decryptString("1d4e5256"), SearchAppCallback.decryptString("5b1f5e5010")) + SearchAppCallback.decryptString("5b1f5e5010") + searchAppCallback.activity.listmap.get(i).get(SearchAppCallback.decryptString("1c5f")));
        intent2.putExtra(SearchAppCallback.decryptString("054d4e484f4f5453"), this.position);
        searchAppCallback.activity.startActivity(intent2);
    }
}
