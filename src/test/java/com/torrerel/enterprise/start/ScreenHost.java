package com.torrerel.enterprise.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Plays the part of Android's activity manager for a run under Robolectric: starts the activities
 * the program starts (by class, or as the manifest's intent filters resolve them), hands results back
 * to the screen that asked, resumes the screen below when the top one finishes, and shows, taps, types,
 * goes back and answers pickers on the top one.
 */
public class ScreenHost {
    /** A screen on the back stack, and whom it hands its result to. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent request;
        final List<Runnable> results = new ArrayList<>();
        boolean paused;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** Finished screens, paused; destroyed at the first quiet round after the screen below resumed. */
    private final List<Screen> finished = new ArrayList<>();
    private final PrintStream out;
    /** The last activity of another app started for a result, and the screen that waits for it. */
    private ShadowActivity.IntentForResult outside;
    private Screen outsideCaller;
    private int toastsShown;
    /** An activity shown here: its shadow reads the activities started (one list for all). */
    private Activity shown;

    public ScreenHost(PrintStream out) {
        this.out = out;
        // A device has an ANDROID_ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        // On a device the apps' external files lie in the external storage (where FileProvider's external-path looks);
        // Robolectric keeps them in another directory until told.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it read first, an earlier test's files directory: this app reads its own.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A phone's media framework opens the videos it finds; Robolectric's MediaPlayer is told what each data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(ScreenHost::mediaInfo);
        // Robolectric's native graphics look up java.nio's buffer classes once, on first use; when several image loaders'
        // threads are first at once, the lookup fails and aborts the JVM. A copy into a buffer here makes the main thread first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(IntBuffer.allocate(1));
    }

    public Activity launch(Intent intent) throws ClassNotFoundException {
        show(intent, intent, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Pauses the top screen and brings up the activity the intent names on it, to its first frame
     * before the server answers the requests it sent, as on a phone.
     */
    private void show(Intent request, Intent intent, Screen caller) throws ClassNotFoundException {
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
            stack.get(stack.size() - 1).controller.pause();
            stack.get(stack.size() - 1).paused = true;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        StubServer.holdAnswers(true);
        try {
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), caller, request));
            shown = top();
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        } finally {
            StubServer.holdAnswers(false);
        }
    }

    /**
     * Runs what is due on the main thread, waiting for background work (the server's answers) too,
     * and follows started and finished activities until all rests for a second.
     */
    public void settle() throws ClassNotFoundException {
        int quiet = 0;
        for (int round = 0; round < 100 && quiet < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            boolean changed = startNext();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    stack.remove(i);
                    if (!screen.paused) {
                        screen.controller.pause();
                        screen.paused = true;
                    }
                    if (screen.caller != null) {
                        ShadowActivity finishing = shadowOf(screen.controller.get());
                        int code = finishing.getResultCode();
                        Intent data = finishing.getResultIntent();
                        screen.caller.results.add(() -> shadowOf(screen.caller.controller.get()).receiveResult(screen.request, code, data));
                    }
                    finished.add(screen);
                    changed = true;
                }
            }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && top.paused) {
                if (top.stopped) {
                    top.controller.restart();
                    top.stopped = false;
                }
                for (Runnable result : top.results) {
                    result.run();
                }
                top.results.clear();
                top.controller.resume();
                top.paused = false;
                changed = true;
            }
            if (quiet >= 3) {
                // the next screen shows and the main thread is idle: screens below it stop
                for (Screen screen : stack) {
                    if (screen != top && !screen.stopped) {
                        screen.controller.stop();
                        screen.stopped = true;
                        changed = true;
                    }
                }
            }
            if (!changed) {
                // the screen below has resumed and the main thread is idle: finished ones go, as on a phone
                for (Screen screen : finished) {
                    if (!screen.stopped) {
                        screen.controller.stop();
                    }
                    screen.controller.destroy();
                    changed = true;
                }
                finished.clear();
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

    /** Shows the activities started since the last look, oldest first; true when one was shown. */
    private boolean startNext() throws ClassNotFoundException {
        if (shown == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(shown).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        boolean any = false;
        for (ShadowActivity.IntentForResult next : started) {
            Screen caller = next.requestCode >= 0 && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            Intent intent = resolve(next.intent);
            if (intent != null) {
                show(next.intent, intent, caller);
                any = true;
            } else {
                out.println("   (started outside the app: " + next.intent + ")");
                if (caller != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    outside = next;
                    outsideCaller = caller;
                }
            }
        }
        return any;
    }

    /** The intent naming the app's activity that answers it (by its class, or the manifest's filters); null when none does. */
    private static Intent resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return isOurs(intent.getComponent().getClassName()) ? intent : null;
        }
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (packageName.equals(info.activityInfo.packageName) && isOurs(info.activityInfo.name)) {
                return new Intent(intent).setClassName(packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    private static boolean isOurs(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers the last activity of another app started for a result with the file, as a picker, camera
     * or crop app does: written to the output Uri the intent names, else handed back as the data Uri.
     * A camera (photo or video) given an output hands back no data, as a phone's camera app does.
     */
    public void pick(File file) throws IOException, ClassNotFoundException {
        if (outside == null) {
            throw new IllegalStateException("no other app waits to pick a file");
        }
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String action = outside.intent.getAction();
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        Intent data = output != null && capture ? null : new Intent();
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (output != null) {
            try (OutputStream stream = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                stream.write(bytes);
            }
            if (data != null) {
                data.setData(output);
            }
        } else {
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        long duration = mp4Duration(bytes);
        if (duration >= 0) {
            // the phone's media framework reads a clip's length from the file; Robolectric's is told it
            DataSource source = output != null ? DataSource.toDataSource(RuntimeEnvironment.getApplication(), output)
                    : DataSource.toDataSource(file.getAbsolutePath());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        }
        Screen caller = outsideCaller;
        Intent request = outside.intent;
        outside = null;
        outsideCaller = null;
        Runnable result = () -> shadowOf(caller.controller.get()).receiveResult(request, Activity.RESULT_OK, data);
        if (caller.paused) {
            caller.results.add(result);
        } else {
            // the other app's screen closes: the caller comes back to the front, and has the result before it resumes
            caller.controller.pause();
            result.run();
            caller.controller.resume();
        }
        settle();
    }

    /** A video's length in milliseconds from its MP4 movie header (moov/mvhd: timescale and duration); -1 for any other file. */
    private static long mp4Duration(byte[] bytes) {
        ByteBuffer in = ByteBuffer.wrap(bytes);
        long end = bytes.length;
        while (in.position() + 8 <= end) {
            int start = in.position();
            long size = in.getInt() & 0xffffffffL;
            String type = new String(bytes, start + 4, 4, StandardCharsets.ISO_8859_1);
            in.position(start + 8);
            size = size == 1 ? in.getLong() : size == 0 ? end - start : size;
            if (size < 8 || start + size > end) {
                return -1;
            }
            if (type.equals("moov")) {
                end = start + size; // its boxes follow
            } else if (type.equals("mvhd")) {
                boolean wide = in.get() == 1; // version 1: 64-bit times and duration
                in.position(in.position() + 3 + (wide ? 16 : 8));
                long timescale = in.getInt() & 0xffffffffL;
                long duration = wide ? in.getLong() : in.getInt() & 0xffffffffL;
                return duration * 1000 / timescale;
            } else {
                in.position((int) (start + size));
            }
        }
        return -1;
    }

    /**
     * A data source as a phone's media framework opens it: an existing file or an http(s) url that the stand-in server
     * or its storage answers, holding an MP4, opens with the length its movie header gives; anything else (null) fails.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource"); // DataSource keeps what it names to itself
        byte[] bytes = StubServer.file(path);
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        try {
            bytes = bytes == null && file.isFile() ? Files.readAllBytes(file.toPath()) : bytes;
        } catch (IOException e) {
            return null;
        }
        long duration = bytes == null ? -1 : mp4Duration(bytes);
        return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
    }

    /** Grants the app the named permissions (CAMERA, RECORD_AUDIO, ...), as the user does in the system's dialog or settings. */
    public void grant(String... names) throws ClassNotFoundException {
        for (String name : names) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + name.trim());
        }
        settle();
    }

    /** The view to act on: a shown popup or dialog of the top activity first, then the top activity. */
    private View root() {
        PopupWindow popup = popup();
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // the newest of the top activity's dialogs (another screen's, shown later, stays behind it)
            if (dialogs.get(i).isShowing() && activityOf(dialogs.get(i).getContext()) == top()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    /** The latest popup, when it shows over the top activity (one left open on a covered screen is behind it); else null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == top() ? popup : null;
    }

    /** The activity a window's context belongs to, through its wrappers (a dialog's theme); null for none. */
    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * What takes a window's touches: the latest layer laid over its content (a later child of the window's view, as
     * the app's own popups are) that takes a touch at its middle, else the window.
     */
    private static View front(View window) {
        for (int i = ((ViewGroup) window).getChildCount() - 1; i > 0; i--) {
            View layer = ((ViewGroup) window).getChildAt(i);
            MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, layer.getWidth() / 2f, layer.getHeight() / 2f, 0);
            boolean taken = layer.getVisibility() == View.VISIBLE && layer.dispatchTouchEvent(touch);
            touch.setAction(MotionEvent.ACTION_CANCEL);
            layer.dispatchTouchEvent(touch);
            touch.recycle();
            if (taken) {
                return layer;
            }
        }
        return window;
    }

    public void tap(String target) throws ClassNotFoundException {
        // a dialog or a focusable popup takes every touch while it shows, the newest in front; a popup that isn't
        // focusable lets them through to the activity
        View window = top().getWindow().getDecorView();
        PopupWindow popup = popup();
        boolean through = popup != null && !popup.isFocusable();
        View front = front(through ? window : root());
        View view = find(through ? root() : front, target);
        if (view == null && through) {
            view = find(front, target);
        }
        if (view == null && front != window) {
            out.println("   (behind the dialog: " + target + ")");
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        View found = view;
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            out.println("   (disabled: " + target + ")");
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0 || !shows(view)) {
            // a phone's user can't find a control that shows nothing on the screen
            out.println("   (not shown: " + target + ")");
            return;
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            // an item of a list or grid: its click goes to the list's item listener
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.isClickable() && (view.hasOnClickListeners() || !touched(found.getRootView(), view, centre(found)))) {
            view.performClick();
        } else {
            // no view from the target up takes the click: a finger's DOWN and UP at its centre, through its window, as on a phone
            float[] at = centre(found);
            long time = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent touch = MotionEvent.obtain(time, time, action, at[0], at[1], 0);
                found.getRootView().dispatchTouchEvent(touch);
                touch.recycle();
            }
        }
        settle();
    }

    /** A view's centre in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Whether the view or one within it at the window's point has a touch listener or, other than the clicked one, takes clicks. */
    private static boolean touched(View view, View clicked, float[] at) {
        int[] from = new int[2];
        view.getLocationInWindow(from);
        if (view.getVisibility() != View.VISIBLE || at[0] < from[0] || at[1] < from[1] || at[0] >= from[0] + view.getWidth()
                || at[1] >= from[1] + view.getHeight()) {
            return false;
        }
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo"); // View keeps its touch listener to itself
        if (view != clicked && view.isClickable() || listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (touched(((ViewGroup) view).getChildAt(i), clicked, at)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a view shows anything: a text or hint, an image, a background or a video's surface, in itself or a visible child. */
    private static boolean shows(View view) {
        if (view.getBackground() != null || view instanceof TextureView || view instanceof SurfaceView || view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && shows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void type(String target, String text) throws ClassNotFoundException {
        View view = find(root(), target);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + target);
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** Swipes a ViewPager on to its next page; any other view takes a finger's drag up across its height, as content scrolls. */
    public void swipe(String target) throws ClassNotFoundException {
        View view = find(root(), target);
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (view != null) {
            int height = view.getHeight();
            for (int[] drag : new int[][] {{MotionEvent.ACTION_DOWN, height - 1}, {MotionEvent.ACTION_MOVE, height - 21},
                    {MotionEvent.ACTION_MOVE, -1}, {MotionEvent.ACTION_UP, -1}}) {
                MotionEvent touch = MotionEvent.obtain(0, 0, drag[0], view.getWidth() / 2f, drag[1], 0);
                view.dispatchTouchEvent(touch);
                touch.recycle();
            }
        } else {
            throw new IllegalArgumentException("nothing to swipe: " + target);
        }
        settle();
    }

    public void back() throws ClassNotFoundException {
        PopupWindow popup = popup();
        if (popup != null) {
            popup.dismiss();
        } else {
            // the key goes down and up in the focused window, as a phone sends it
            View window = root();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** A view by its id name or by its text; an empty name finds the first field (the chat's input has no id). */
    private View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (target.isEmpty() ? view instanceof EditText : idName(view).equals(target)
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

    /** Prints the top activity's visible texts and controls with their ids, and a toast shown since the last print. */
    public void print() {
        Activity activity = top();
        out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity != null) {
            print(root(), "  ");
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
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
        if (top() == null) {
            return;
        }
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
