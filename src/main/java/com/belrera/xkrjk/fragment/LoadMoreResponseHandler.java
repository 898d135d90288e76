package com.belrera.xkrjk.fragment;

import com.belrera.startup.databinding.FragmentAppListBinding;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;

import util.ResponseCallback;

/**
 * Answer to the app list's next-page request: the same response as AppListLoadCallback's, whose
 * items are appended to the list.
 */
public final class LoadMoreResponseHandler extends ResponseCallback {
    public final AppListFragment fragment;
    public final FragmentAppListBinding binding;

    public LoadMoreResponseHandler(AppListFragment fragment, FragmentAppListBinding binding) {
        super(1);
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public final void onSuccess(int requestId, Object result) {
        binding.srl.finishLoadMore(true);
        try {
            HashMap<String, Object> map = new Gson().fromJson((String) result, new HashMapTypeToken().getType());
            ArrayList<HashMap<String, Object>> more = new Gson().fromJson(new Gson().toJson(map.get(AppListLoadCallback.decodeString(""))), new ListMapTypeToken().getType());
            fragment.listmap.addAll(more);
            if (binding.rv.getAdapter() != null) {
                binding.rv.getAdapter().notifyItemRangeInserted(fragment.listmap.size() - more.size(), more.size());
            }
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError() {
        binding.srl.finishLoadMore(false);
    }
}
