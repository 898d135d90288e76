/*
 * Handles the reply to the startup configuration request made by FirstActivity. On success it
 * decrypts the body, either whole or from a field nested three maps deep, and parses it with Gson
 * into FirstActivity's static config map and lists. It then fills the splash views and starts that
 * activity's once-per-second timer. On a parse failure or a network error it counts a try on
 * FirstActivity.tries and either opens the server picker preselected at that count or, at six
 * tries, finishes the task's activities.
 */
package com.belrera.startup;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import util.ResponseCallback;
import crypto.CryptoUtil;
import app.handlers.ActionClickListener;
import app.handlers.NavClickListener;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

    public final class ConfigRequestCallback extends ResponseCallback {

        /**
         * Activity whose dialog, binding, timer and try counter this callback reads and changes;
         * initActivity creates the loading dialog before it enqueues the request.
         */
        public final FirstActivity firstActivity;

        public ConfigRequestCallback(FirstActivity activity) {
            super(1);
            firstActivity = activity;
        }

        @Override
        public final void onResult(int callbackId, Object extra) {
            String response = (String) extra;
            // Dismissed before parsing, so the dialog is gone whichever branch follows.
            firstActivity.loadDialog.dismiss();
            try {
                HashMap<String, Object> hashMap;
                //没加密的
                if (response.contains(stringDecrypt(""))) {
                    HashMap<Object, Object> version = (HashMap<Object, Object>) new Gson().fromJson(response, new MapTypeToken().getType());
                    // Each level is re-serialised and parsed again so it becomes a HashMap the
                    // next get can read; a missing key yields null, the next get throws
                    // NullPointerException and the catch below treats it as a failed response.
                    HashMap<Object, Object> phApp = (HashMap<Object, Object>) new Gson().fromJson(new Gson().toJson(version.get(stringDecrypt(""))), new MapTypeToken().getType());
                    HashMap<Object, Object> ver5 = (HashMap<Object, Object>) new Gson().fromJson(new Gson().toJson(phApp.get(stringDecrypt(""))), new MapTypeToken().getType());
                    // CryptoUtil.decrypt receives the ciphertext and two decoded strings, and its
                    // plaintext is parsed as the config map; it is the call here that can raise
                    // UnsupportedEncodingException.
                    hashMap = (HashMap<String, Object>) new Gson().fromJson(CryptoUtil.decrypt(String.valueOf(ver5.get(stringDecrypt(""))), stringDecrypt(""), stringDecrypt("")), new MapTypeToken().getType());
                } else {
                    hashMap = (HashMap<String, Object>) new Gson().fromJson(CryptoUtil.decrypt(response.trim(), stringDecrypt(""), stringDecrypt("")), new MapTypeToken().getType());
                }

                // The static fields are replaced rather than merged, so other screens see only
                // this response.
                FirstActivity.config = hashMap;
                // Each list comes from its own config key by the same round trip; a missing key
                // makes that field null rather than an empty list.
                FirstActivity.inform = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.fourItem = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.task = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.banner = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.app_top = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.lanzou = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                FirstActivity.homeTools = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(new Gson().toJson(FirstActivity.config.get(stringDecrypt(""))), new ListMapTypeToken().getType());
                // Starts a 400 ms automatic transition on the root so the view changes below
                // animate.
                TransitionManager.beginDelayedTransition(firstActivity.binding.getRoot(), new AutoTransition().setDuration(400));

                // A missing key loads the literal text "null" as the image URL, because
                // String.valueOf turns a null value into that text.
                Glide.with(firstActivity.context)
                        .load(String.valueOf(FirstActivity.config.get(stringDecrypt(""))))
                        .dontTransform()
                        .priority(Priority.IMMEDIATE)
                        .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)))
                        .into(firstActivity.binding.image);
                firstActivity.binding.image.setOnClickListener(new ActionClickListener(1, this));
                firstActivity.binding.name.setText(String.valueOf(FirstActivity.config.get(stringDecrypt(""))));
                firstActivity.binding.date.setText(String.valueOf(FirstActivity.config.get(stringDecrypt(""))));
                // A value that is not an integer string throws NumberFormatException, which is
                // handled like a bad response even though the views above are already filled.
                firstActivity.duration = Integer.parseInt(String.valueOf(FirstActivity.config.get(stringDecrypt(""))));
                // First tick one second after success, then one every second.
                firstActivity.timer.schedule(firstActivity.timerTask, 1000, 1000);
                firstActivity.binding.materialbutton1.setOnClickListener(new NavClickListener(1, this));
            } catch (JsonParseException | NumberFormatException | NullPointerException |
                     UnsupportedEncodingException e) {
                e.printStackTrace();
                // After urls[0] fails, tries goes from 0 to 1, so the picker opens with the second
                // server checked; the sixth counted failure closes the app instead.
                firstActivity.tries++;
                if (firstActivity.tries >= 6) {
                    firstActivity.loadDialog.dismiss();
                    firstActivity.finishAffinity();
                } else {
                    firstActivity.loadDialog.dismiss();
                    firstActivity.chooseServer(firstActivity.tries);
                }

            }
        }

        //解密字符串
        public static String stringDecrypt(String src) {
            // Reads src as character pairs, each pair giving one byte from the two characters'
            // positions in a lookup alphabet (high nibble, then low); an odd trailing character is
            // ignored. The first byte is XORed with 0x3A and each later byte with 85 and the
            // already decoded byte before it. Any exception is printed and an empty string
            // returned.
            try {
                int bLen = src.length() / 2;
                char[] c = src.toCharArray();
                byte[] b = new byte[bLen];
                for (int i = 0, j = 0; i < bLen; i++) {
                    b[i] = (byte) (("".indexOf(c[j++]) << 4) | "".indexOf(c[j++]));
                }
                byte k = (byte) (85);
                b[0] = (byte) (b[0] ^ 0x3a);
                for (int i = 1; i < bLen; i++) {
                    // b[i - 1] is already decoded here, so one wrong input byte corrupts every
                    // byte after it.
                    b[i] = (byte) (b[i] ^ b[i - 1] ^ k);
                }
                return new String(b, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public final void onError() {
            // Same try accounting as a parse failure in onResult, so network errors and bad
            // responses share the six-try limit.
            firstActivity.tries++;
            if (firstActivity.tries >= 6) {
                firstActivity.loadDialog.dismiss();
                firstActivity.finishAffinity();
            } else {
                firstActivity.loadDialog.dismiss();
                firstActivity.chooseServer(firstActivity.tries);
            }
        }
    }
