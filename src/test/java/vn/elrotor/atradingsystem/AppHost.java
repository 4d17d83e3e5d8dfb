package vn.elrotor.atradingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part that Robolectric leaves out: a back stack that starts the activities the app
 * asks for, resumes the one below when the top finishes (with its result), and runs the main
 * looper with its clock kept near real time, since the sockets answer on real threads.
 */
public class AppHost {
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean paused;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public Activity launch(Intent intent) {
        return launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
            stack.peek().paused = true;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(new Entry(controller, requestCode));
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Re-creates the top activity from its saved state, as a rotation does, and returns the new one. */
    public Activity recreate() {
        stack.peek().controller.recreate();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the app until the condition holds, following activity starts and finishes. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - last)));
            last = now;
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts of the visible TextViews under a view, in layout order, one per line. */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * The oldest start not yet followed. Robolectric hands the newest first; Android starts them in
     * the order they were made, all of them (a start without a component, such as a permission
     * request, is passed over).
     */
    private ShadowActivity.IntentForResult nextStart(Activity top) {
        Deque<ShadowActivity.IntentForResult> newer = new ArrayDeque<>();
        for (ShadowActivity.IntentForResult start; (start = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            newer.push(start);
        }
        starts.addAll(newer);
        return starts.poll();
    }

    private void follow() {
        // a finished activity below the top is destroyed too, as Android does
        stack.removeIf(entry -> {
            Activity activity = entry.controller.get();
            if (entry == stack.peek() || !activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            entry.controller.stop().destroy();
            return true;
        });
        for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
            Activity top = top();
            ShadowActivity.IntentForResult next = nextStart(top);
            if (next != null) {
                if (next.intent.getComponent() != null) {
                    launch(next.intent, next.requestCode);
                }
                continue;
            }
            if (top.isFinishing() || top.isDestroyed()) {
                Entry done = stack.pop();
                ShadowActivity finished = shadowOf(top);
                if (!top.isDestroyed()) {
                    if (!done.paused) {
                        done.controller.pause();
                    }
                    done.controller.stop().destroy();
                }
                if (!stack.isEmpty()) {
                    Activity below = top();
                    if (done.requestCode >= 0) {
                        shadowOf(below).callOnActivityResult(done.requestCode, finished.getResultCode(), finished.getResultIntent());
                    }
                    if (!below.isFinishing()) {
                        stack.peek().controller.resume();
                        stack.peek().paused = false;
                    }
                }
                continue;
            }
            return;
        }
    }
}
