package com.torrerel.enterprise.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the part of Android's activity manager for a run under Robolectric: starts the activities
 * the program starts, drops the ones it finishes, and shows, taps, types and goes back on the top one.
 */
public class ScreenHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;

    public ScreenHost(PrintStream out) {
        this.out = out;
        // A device has an ANDROID_ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
    }

    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs what is due on the main thread, waiting for background work (the server's answers) too,
     * and follows started and finished activities until all rests for a second.
     */
    public void settle() throws ClassNotFoundException {
        int quiet = 0;
        for (int round = 0; round < 100 && quiet < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    changed = true;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && isOurs(next.getComponent().getClassName())) {
                if (top() != null) {
                    stack.get(stack.size() - 1).pause();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, next).setup());
                changed = true;
            } else if (next != null) {
                out.println("   (started outside the app: " + next + ")");
            }
            quiet = changed ? 0 : quiet + 1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean isOurs(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The view to act on: a shown popup or dialog first, then the top activity. */
    private View root() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public void tap(String target) throws ClassNotFoundException {
        View view = find(root(), target);
        if (view == null) {
            view = find(top().getWindow().getDecorView(), target);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String target, String text) throws ClassNotFoundException {
        View view = find(root(), target);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + target);
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** Swipes a ViewPager on to its next page. */
    public void swipe(String target) throws ClassNotFoundException {
        View view = find(root(), target);
        if (!(view instanceof ViewPager)) {
            throw new IllegalArgumentException("no pager: " + target);
        }
        ViewPager pager = (ViewPager) view;
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
    }

    public void back() throws ClassNotFoundException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            Activity activity = top();
            if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                activity.onBackPressed();
            }
        }
        settle();
    }

    /** A view by its id name or by its text. */
    private View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (idName(view).equals(target)
                || view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the top activity's visible texts and controls with their ids. */
    public void print() {
        Activity activity = top();
        out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity != null) {
            print(root(), "  ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String line = null;
        if (view instanceof EditText) {
            line = "field " + id + ": \"" + ((EditText) view).getText() + "\" (" + ((EditText) view).getHint() + ")";
        } else if (view instanceof CompoundButton) {
            line = "check " + id + ": " + ((CompoundButton) view).getText() + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (view.isClickable() ? "button " : "text ") + id + ": " + ((TextView) view).getText();
        } else if (view.hasOnClickListeners() && !id.isEmpty()) {
            line = (view instanceof ImageView ? "image button " : "control ") + id;
        }
        if (line != null) {
            out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Saves the top screen as a PNG (Robolectric's native graphics draw it). */
    public void save(File file) throws IOException {
        View root = root();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("   (saved " + file + ")");
    }
}
