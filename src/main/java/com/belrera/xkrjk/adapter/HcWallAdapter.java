/*
 * Shows image rows, each from a map entry. On bind, the value under a key produced by
 * stringDecrypt is loaded with Glide into the row's image, with a 300 ms cross-fade. Every
 * position reports its own view type.
 */
package com.belrera.xkrjk.adapter;

import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemImageBinding;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class HcWallAdapter extends BaseAdapter<HashMap<String, Object>> {
	public HcWallAdapter(ArrayList<HashMap<String, Object>> data) {
		super(data);
	}

	/**
	 * Uses the same pair-to-byte decoding and XOR chain as DownAdapter.stringDecrypt. Here keyInt
	 * is mixed with 0x2f and the first byte with 0x3e.
	 */
	public static String stringDecrypt(String data, int keyInt) {
		String key = "";
		try {
			int len = data.length() / 2;
			char[] dataChars = data.toCharArray();
			byte[] xored = new byte[len];
			byte keyByte = (byte) (keyInt ^ 0x2f);

			for (int i = 0, j = 0; j < len; i += 2, j++)
				xored[j] = (byte) ((key.indexOf(dataChars[i]) << 4 | key.indexOf(dataChars[i + 1])));
			// 每个字节与前一个已解出的字节及密钥异或
			byte last = (byte) (xored[0] ^ 0x3e);
			xored[0] = last;
			for (int i = 1; i < len; i++) {
				last = (byte) (last ^ xored[i] ^ keyByte);
				xored[i] = last;
			}
			return new String(xored, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
		return ItemImageBinding.class;
	}

	@Override
	public void onBindView(ViewBinding holder, HashMap<String, Object> bean, int position, int viewType, ArrayList<HashMap<String, Object>> data) {
		ItemImageBinding customHolder = (ItemImageBinding) holder;
		// dontTransform skips Glide's scaling transforms, and IMMEDIATE priority moves this load
		// ahead of other queued requests.
		Glide.with(context).load(bean.get(stringDecrypt("", 50))).dontTransform().priority(Priority.IMMEDIATE).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(customHolder.image);
	}

	@Override
	public int getItemViewType(int position, HashMap<String, Object> bean) {
		// Each position has its own view type, so a row's view is reused only for that same
		// position.
		return position;
	}
}
