/*
 * Host part of the start and of the job tests, not part of the app: Robolectric plays Android, the
 * stand-ins in stubs/ play the payment server and the card reader, and this class plays the user
 * (taps by visible text, typing, reading the screen). The app's own classes run unchanged.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import za.co.evbetix.paymentpebble.RequestPermissionActivity;
import za.co.evbetix.paymentpebble.WorkflowActivity;

public class AppHost {

    public final ActivityController<WorkflowActivity> controller;
    public final WorkflowActivity activity;

    private AppHost(ActivityController<WorkflowActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts WorkflowActivity as Android would, answering the permission round trip as a user who grants (or denies audio). */
    public static AppHost launch(Bundle lormevoBundle, boolean grantAudio) {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("host.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        // Frames only when the host moves the clock: a repeating animation (the PIN keypad blink) would otherwise never let the looper idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        List<String> granted = new ArrayList<>();
        granted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        granted.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        granted.add(Manifest.permission.READ_PHONE_STATE);
        if (grantAudio) granted.add(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        Intent intent = new Intent(app, WorkflowActivity.class);
        if (lormevoBundle != null) intent.putExtra("lormevoBundle", lormevoBundle);
        AppHost host = new AppHost(Robolectric.buildActivity(WorkflowActivity.class, intent));
        host.controller.create().start().resume().visible();
        ShadowActivity shadow = shadowOf(host.activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request != null && RequestPermissionActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            // The permission screen answers with one boolean extra per permission.
            Intent answer = new Intent();
            answer.putExtra(Manifest.permission.RECORD_AUDIO, grantAudio);
            answer.putExtra(Manifest.permission.ACCESS_COARSE_LOCATION, true);
            answer.putExtra(Manifest.permission.ACCESS_FINE_LOCATION, true);
            answer.putExtra(Manifest.permission.READ_PHONE_STATE, true);
            host.controller.pause();
            shadow.receiveResult(request.intent, Activity.RESULT_OK, answer);
            host.controller.resume();
        }
        host.settle();
        return host;
    }

    /** Runs the main looper in step with real time for the given time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        // Robolectric does not draw the window, and view animations advance only when drawn: move them on with the clock.
        List<View> animated = new ArrayList<>();
        for (View root : roots()) animated(root, animated);
        for (View v : animated) {
            android.view.animation.Animation a = v.getAnimation();
            if (a != null && !a.hasEnded()) a.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), new android.view.animation.Transformation());
        }
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void animated(View v, List<View> out) {
        if (v.getAnimation() != null) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) animated(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits until the screen has not changed for a second (at most 30 s). */
    public void settle() {
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 30000;
        while (System.currentTimeMillis() < end) {
            step();
            String now = String.join("|", texts());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return;
            }
        }
    }

    /** Waits until the condition holds (at most 30 s). */
    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 30000);
    }

    /** Waits until the condition holds (at most the given time). */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            step();
        }
        return condition.getAsBoolean();
    }

    /** Waits until a text is shown (at most 30 s). */
    public boolean waitForText(String text) {
        return waitFor(() -> texts().contains(text));
    }

    /** The texts of the visible views, in drawing order; a page shows the data it was loaded with, or its link. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) collect(root, out);
        return out;
    }

    /** The activity's window, then the dialogs that are showing over it. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) v);
            String shown = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data
                    : page.getLastLoadData() != null ? page.getLastLoadData().data : page.getLastLoadedUrl();
            if (shown != null) out.add(shown);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The last visible view showing exactly this text (the topmost, as popups come last). */
    public TextView find(String text) {
        List<TextView> found = new ArrayList<>();
        for (View root : roots()) findAll(root, text, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void findAll(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) findAll(g.getChildAt(i), text, out);
        }
    }

    /** Taps the view that shows this text: the view itself, the clickable parent, the list row, or the view drawn under it. */
    public void tap(String text) {
        // Screens and popups attach their listeners a moment after they show.
        waitFor(() -> target(find(text)) != null || viewUnder(find(text)) != null, 5000);
        TextView view = find(text);
        if (view == null) throw new IllegalStateException("No \"" + text + "\" on screen: " + texts());
        View v = target(view);
        // A label over a view that takes its taps, such as the message count over its envelope: that view is hit first.
        View under = view.isClickable() ? null : viewUnder(view);
        if (under != null && (v == null || inside(under, v))) v = under;
        if (v == null || v.hasOnClickListeners()) {
            (v == null ? view : v).performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    /** The view that takes a tap on this one: itself or a parent with a click listener, or the list row holding it. */
    private static View target(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if ((v.isClickable() && v.hasOnClickListeners()) || v.getParent() instanceof AdapterView) return v;
        }
        return null;
    }

    /** The clickable view, other than a group, whose bounds hold the centre of the given view, topmost first. */
    private View viewUnder(View top) {
        if (top == null) return null;
        int[] at = new int[2];
        top.getLocationOnScreen(at);
        int x = at[0] + top.getWidth() / 2, y = at[1] + top.getHeight() / 2;
        List<View> all = new ArrayList<>();
        for (View root : roots()) visible(root, all);
        Collections.reverse(all);
        for (View v : all) {
            if (v == top || !v.hasOnClickListeners() || v instanceof ViewGroup) continue;
            v.getLocationOnScreen(at);
            if (x >= at[0] && x < at[0] + v.getWidth() && y >= at[1] && y < at[1] + v.getHeight()) return v;
        }
        return null;
    }

    private static boolean inside(View v, View group) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) return true;
        }
        return false;
    }

    private static void visible(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Touches (down, then up) the view that shows this text, for keys that answer touches rather than clicks. */
    public void touch(String text) {
        TextView view = find(text);
        if (view == null) throw new IllegalStateException("No \"" + text + "\" on screen: " + texts());
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Touches the key with this tag on a keypad whose keys show no text (the card PIN keypad: 1-9, 10 Cancel, 11, 12 Submit). */
    public void touchKey(int tag) {
        if (!waitFor(() -> key(activity.getWindow().getDecorView(), tag) != null)) {
            throw new IllegalStateException("No key " + tag + " on screen: " + texts());
        }
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        key(activity.getWindow().getDecorView(), tag).dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private static View key(View v, int tag) {
        if (v instanceof android.widget.Button && Integer.valueOf(tag).equals(v.getTag()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Focuses the n-th visible, enabled field of the screen (from 0), so that type() goes there. */
    public void focusField(int n) {
        List<EditText> fields = new ArrayList<>();
        fields(activity.getWindow().getDecorView(), fields);
        fields.get(n).requestFocus();
    }

    private static void fields(View v, List<EditText> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText && v.isEnabled()) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Types text into the focused field, or the first visible field. */
    public void type(String text) {
        View focus = activity.getWindow().getDecorView().findFocus();
        EditText field = focus instanceof EditText ? (EditText) focus : firstField(activity.getWindow().getDecorView());
        if (field == null) throw new IllegalStateException("No field to type into: " + texts());
        field.requestFocus();
        field.append(text);
        settle();
    }

    private static EditText firstField(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstField(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Presses Back. */
    public void back() {
        activity.onBackPressed();
        settle();
    }

    /** Writes a PNG of the screen. */
    public void snapshot(File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Leaves the app as Android would when the user goes away: the activity pauses, stops and is destroyed. */
    public void close() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result that the activity set for its caller, or null. */
    public Bundle resultBundle() {
        Intent data = shadowOf(activity).getResultIntent();
        return data == null ? null : data.getBundleExtra("PaymentPebbleApplicationResponse");
    }
}
