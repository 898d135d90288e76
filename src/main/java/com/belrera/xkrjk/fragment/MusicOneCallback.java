package com.belrera.xkrjk.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

import util.PopupUtil;
import util.ResponseCallback;

/**
 * Answer to a click on a song of MusicOneFragment: the song's data goes to playMusic, which closes
 * the loading dialog once the track answers. A failure closes it here.
 */
public final class MusicOneCallback extends ResponseCallback {
    public final MusicRefreshCallback listener;

    public MusicOneCallback(MusicRefreshCallback listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public final void onSuccess(int code, Object response) {
        try {
            HashMap<String, Object> item = new Gson().fromJson((String) response, new HashMapTypeToken().getType());
            listener.fragment.playMusic(item);
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    @Override
    public final void onFailure() {
        PopupUtil.loadingDialog.dismiss();
    }
}
