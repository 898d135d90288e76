/*
 * Serves as both an adapter item-click listener and a tab configuration strategy for the activity
 * it holds. Item clicks go to AppDetailsActivity, and tab setup goes to SearchActivity's first-tab
 * title.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.xkrjk.base.BaseAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

/**
 * onItemClick -> AppDetailsActivity.onItemClick, activity=AppDetailsActivity
 * onConfigureTab:
 * 其他: SearchActivity.setFirstTabTitle       -> activity=SearchActivity
 */
public final class DetailsTabHandler implements BaseAdapter.OnItemClickListener, TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final BaseActivity activity;

    public DetailsTabHandler(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(View view, Object item, int position) {
        // Casts activity to AppDetailsActivity, so an instance built with a SearchActivity must
        // not be registered as an item-click listener.
        AppDetailsActivity.onItemClick((AppDetailsActivity) activity, view, (HashMap) item, position);
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Every kind goes to SearchActivity.
        switch (kind) {
            default:
                // Here activity must be a SearchActivity. Because the two callbacks need different
                // activity types, one instance can fill only one role.
                SearchActivity.setFirstTabTitle((SearchActivity) activity, tab, position);
                break;
        }
    }
}
