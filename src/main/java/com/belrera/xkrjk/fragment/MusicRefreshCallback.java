/*
 * Handles the response to the fragment's first-page request. It ends the refresh indicator, parses
 * the body, replaces the fragment's listmap with the list under a decoded key and installs a new
 * MusicOneAdapter over it with an animated transition. A failed request only ends the refresh as
 * unsuccessful, keeping the current list on screen.
 */
package com.belrera.xkrjk.fragment;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.MusicOneAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.FragmentMusicOneBinding;

import util.ResponseCallback;
import app.handlers.ItemClickHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

public final class MusicRefreshCallback extends ResponseCallback {
    public final MusicOneFragment fragment;
    public final FragmentMusicOneBinding binding;

    public MusicRefreshCallback(MusicOneFragment fragment, FragmentMusicOneBinding binding) {
        super(1);
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void onSuccess(int code, Object response) {
        String result = (String) response;
        // Ends the refresh before parsing, so the indicator stops even for a bad body.
        binding.getRoot().finishRefresh(true);
        try {
            Gson json = new Gson();
            HashMap<String, Object> map = json.fromJson(result, new HashMapTypeToken().getType());
            // The list is replaced, not cleared, and later load-more pages are appended to this
            // new one.
            fragment.listmap = json.fromJson(json.toJson(map.get(decodeRefreshField(""))), new ListMapTypeToken().getType());
            // Starting the transition before setAdapter animates the swap to the new items.
            TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
            BaseAdapter adapter = new MusicOneAdapter(fragment.listmap);
            // The handler gets this callback, whose public fields expose the fragment and binding.
            adapter.setOnItemClickListener(new ItemClickHandler(this));
            binding.rv.setAdapter(adapter);
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Decodes the response key that holds the list of items.
    public static String decodeRefreshField(String input) {
        try {
            int len = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                int idx = i * 2;
                int hi = "".indexOf(chars[idx]) << 4;
                data[i] = (byte) ("".indexOf(chars[idx + 1]) | hi);
            }
            byte k = (byte) 20;
            // Same scheme as the fragment's decoders, with 0x65 for the first byte and 20 as the
            // chain key.
            byte prev = (byte) (data[0] ^ 0x65);
            data[0] = prev;
            for (int i = 1; i < len; i++) {
                prev = (byte) (prev ^ data[i] ^ k);
                data[i] = prev;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onFailure() {
        // Marks the refresh as failed and keeps the current list.
        binding.getRoot().finishRefresh(false);
    }
}
