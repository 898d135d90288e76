/*
 * Launches one activity of the app under Robolectric as a command-line tool, lets its start-up
 * work run for a set number of real seconds, then prints every visible text in the window and its
 * open dialogs and saves a PNG of the screen. System properties steer each step in order: "first"
 * fills FirstActivity's public static fields before anything starts, "activity" and "extras" pick
 * the intent, "seconds" sets the wait, and "png" names the output file. The window is 360x640 dp
 * at xhdpi, so the picture is 720x1280 pixels once laid out.
 */
package com.belrera.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test run (surefire leaves it out unless named):
 * launches the app on Robolectric as Android does, lets its start-up run, prints the texts the
 * screen and its dialogs show and writes a PNG of the window.
 * -Dactivity=fully.qualified.Activity starts that activity instead, with -Dextras=key=value,key=value;
 * -Dfirst='{"field": value}' fills FirstActivity's static config and lists first (as its start-up would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property must be a JSON object, and "{}" sets nothing. getField only finds public
        // fields, and set(null, ...) only works on static ones, so each key must name a public
        // static field of FirstActivity. Gson reads each value through the field's generic type,
        // so a list-of-maps field gets maps as elements rather than untyped JSON trees.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(System.getProperty("first", "{}"))
                .getAsJsonObject().entrySet()) {
            Field field = FirstActivity.class.getField(entry.getKey());
            field.set(null, new Gson().fromJson(entry.getValue(), field.getGenericType()));
        }
        Intent intent;
        String name = System.getProperty("activity", "");
        // With no activity named, the app's own launcher entry is found through the package
        // manager from the manifest, as a home screen would find it; found.get(0) throws if the
        // package declares none, and the first match wins when there are several.
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                    found.get(0).activityInfo.name));
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            // Extras are split on commas and each pair is cut at its first '=', so "id=7,url=a=b"
            // gives id "7" and url "a=b". Every extra is a String. Pairs without '=' are skipped,
            // which also covers the default "", since it splits into one empty piece.
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
        }
        // asSubclass fails with ClassCastException if the named class is not an Activity; setup()
        // runs the full create, start, resume and visible sequence.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long seconds = Long.getLong("seconds", 3);
        // The sleep lets background threads such as network calls make real progress, while
        // idleFor moves the paused main looper forward by the same 50 ms, so their posted results
        // and delayed runnables run. With the default 3 seconds this is about 60 rounds.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The shown-dialog list can include dialogs that were later dismissed, so only those still
        // showing are printed and drawn.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // still yields a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && view.getWidth() > 0) {
                // An alpha of 100 out of 255 dims the whole screen the way a dialog's background
                // does. Then each dialog is drawn centred: a 600-pixel-wide dialog on the
                // 720-pixel screen is shifted right by (720 - 600) / 2 = 60. save and restore keep
                // one dialog's shift from adding to the next.
                canvas.drawColor(Color.argb(100, 0, 0, 0));
                canvas.save();
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // A relative name is resolved against the working directory. PNG is lossless, so the
        // quality argument of 100 has no effect.
        String png = System.getProperty("png", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE ends the walk for its whole
     * subtree. Every TextView subclass with text, including buttons and edit fields, prints one
     * indented line with its simple class name.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
