/*
 * Flashes a TextView or View with a background colour for 500 ms, logs errors, and shows dialogs
 * whose positive button can run a callback. The TextView flash uses two weak maps keyed by view.
 * One holds the colour to restore, the other the latest restore task, so overlapping flashes end
 * with the first saved colour. Shared tab text sizes, a chart font size and an animation duration
 * sit alongside.
 */
package vn.elrotor.atradingsystem.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ViewUtils {


    public static final int selectedTabTextSize = 14;
    public static final int unselectedTabTextSize = 12;
    public static final float chartValueFontSize = 8;
    public static final int chartAnimateDuration = 500;

    /**
     * Weak keys let a destroyed TextView be collected even while its entry is pending.
     */
    private static final Map<TextView, Integer> highlightOriginalColors = new WeakHashMap<>();
    /**
     * Only the task stored here may restore. Older tasks find a different one and return.
     */
    private static final Map<TextView, Runnable> highlightPendingRestores = new WeakHashMap<>();

    public static void highLightView(final TextView textView, int color) {
        // Saves the current text colour, or the one from before a pending highlight while the text
        // is still white from it, so it can be restored 500 ms later.
        Integer savedColor = highlightOriginalColors.get(textView);
        // Example: black text is flashed, so black is saved and the text turns white. A second
        // flash within 500 ms sees white plus the saved black, so it keeps black rather than
        // saving white.
        final int reverseTextColor = savedColor != null && textView.getCurrentTextColor() == Color.WHITE
                ? savedColor : textView.getCurrentTextColor();
        highlightOriginalColors.put(textView, reverseTextColor);
        textView.setBackgroundColor(color);
        textView.setTextColor(Color.WHITE);
        Runnable restore = new Runnable() {
            @Override
            public void run() {
                // A superseded task returns here, so it cannot clear a newer flash before that
                // flash's own 500 ms has passed.
                if (highlightPendingRestores.get(textView) != this) {
                    return;
                }
                highlightPendingRestores.remove(textView);
                highlightOriginalColors.remove(textView);
                textView.setBackgroundResource(0);
                textView.setTextColor(reverseTextColor);
            }
        };
        highlightPendingRestores.put(textView, restore);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(restore, 500);
    }

    /**
     * Chosen only when the argument's static type is not TextView. There is no bookkeeping, so
     * each call clears the background 500 ms after that call.
     */
    public static void highLightView(final View view, int color) {
        view.setBackgroundColor(color);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(0);
            }
        }, 500);
    }

    public static void showErrorMessage(String tags, String message) {
        // Only logs at debug level and shows nothing to the user.
        Log.d(tags, message);
    }

    public static void showErrorMessage(Context context, String message) {
        new StandardDialog.StandardDialogBuilder(context).setMessage(message).show();
    }

    /**
     * message must be non-null. iOnClick is passed on as the positive-button callback and may be
     * null, in which case pressing the button does nothing extra.
     */
    public static void showSystemMessage(Context context, SystemMessage message, IOnClick iOnClick) {
        new StandardDialog.StandardDialogBuilder(context).setMessage(message.getMessage()).onPositive(new StandardDialog.ButtonCallback() {
            @Override
            public void onClick(StandardDialog dialog, DialogAction which) {
                if (iOnClick != null) {
                    iOnClick.onClick();
                }
            }
        }).show();
    }

    /**
     * Callback run from showSystemMessage's positive button.
     */
    public static interface IOnClick {
        void onClick();
    }
}
