package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.transition.TransitionManager;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;
import com.google.android.material.transition.MaterialContainerTransform;
import com.nbnb.xkrjl1.R;

import java.util.HashMap;
import java.util.Locale;

/** The app's shared text and view helpers. */
public class PopupUtil {
    /** The loading dialog that showLoading shows last; the callers dismiss it. */
    public static AlertDialog loadingDialog;

    /**
     * The text between the first start marker and the next end marker after it; an empty end
     * marker means "to the end of the text". A missing marker gives null.
     */
    public static String extract(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = end.isEmpty() ? text.length() : text.indexOf(end, from);
        return to < 0 ? null : text.substring(from, to);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Rounds the view's corners (top left, top right, bottom right, bottom left, in dp). */
    public static void setRoundCorners(Context context, View view, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        ShapeAppearanceModel model = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, dpToPx(context, topLeft))
                .setTopRightCorner(CornerFamily.ROUNDED, dpToPx(context, topRight))
                .setBottomRightCorner(CornerFamily.ROUNDED, dpToPx(context, bottomRight))
                .setBottomLeftCorner(CornerFamily.ROUNDED, dpToPx(context, bottomLeft))
                .build();
        if (view instanceof Shapeable) {
            ((Shapeable) view).setShapeAppearanceModel(model);
            return;
        }
        Drawable background = view.getBackground();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(model);
        drawable.setFillColor(ColorStateList.valueOf(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor()
                : MaterialColors.getColor(context, R.attr.colorSurface, Color.WHITE)));
        view.setBackground(drawable);
    }

    /** Morphs the shown view into the hidden one with a container transform inside root. */
    public static void transformView(View root, View from, View to) {
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setStartView(from);
        transform.setEndView(to);
        transform.addTarget(to);
        transform.setScrimColor(Color.TRANSPARENT);
        TransitionManager.beginDelayedTransition((ViewGroup) root, transform);
        from.setVisibility(View.INVISIBLE);
        to.setVisibility(View.VISIBLE);
    }

    /** Shows a loading dialog that cannot be cancelled; the caller dismisses it. */
    public static void showLoading(Context context) {
        loadingDialog = new MaterialAlertDialogBuilder(context).setView(R.layout.dialog_loading).create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        attributes.width = context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
        attributes.height = context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
        attributes.dimAmount = 0.6f;
        loadingDialog.getWindow().setAttributes(attributes);
        loadingDialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }

    /** A byte count as text, such as 12.34MB. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** A frame of the video at url, or null when it cannot be read. Runs off the main thread. */
    public static Bitmap createThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<>());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The callers' hidden-string helper: like every decrypt helper of the app, its alphabet and
    // charset were erased, so each constant comes out as "".
    public static String stringDecrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (("".indexOf(hex.charAt(i * 2)) << 4) | "".indexOf(hex.charAt(i * 2 + 1)));
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
