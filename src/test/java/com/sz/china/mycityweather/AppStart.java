package com.sz.china.mycityweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a phone does, Robolectric being its host: the backend replacement
 * (stubs/server) and a phone's Wi-Fi on, the launcher activity built from the package's launch
 * intent, then each activity the app starts built from its intent, and one that finishes paused,
 * stopped and destroyed. Each screen's class and visible texts are printed, and a PNG of it is
 * saved in the folder that the system property "screens" names (target/screens). Where the app
 * waits for the user, it prints that screen and stops, unless the system property "taps" names
 * views (id names, comma-separated) to tap in order ("allow" allows what the system asks for).
 * No test of the app (its name ends in no "Test"); README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart {
    /** Real time that a screen stays unchanged, with no activity started, before it counts as waiting. */
    private static final long QUIET_MS = 1500;
    /** Looper time each screen gets at least, so that postDelayed launches come. */
    private static final long MIN_LOOPER_MS = 5000;
    private static final long MAX_WAIT_MS = 30000;
    /**
     * The location client's scan span (BaiduMapManager, LocationService): the app posts its
     * located place with the second fix after the user allows location, one scan span later.
     */
    private static final long SCAN_SPAN_MS = 9000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Class<?>> screens = new ArrayList<>();
    private final File dir;
    private int shot;
    private int toasts;
    /** The top screen as it was printed last. */
    private String printed;
    /** The system's permission request that the user has not answered yet. */
    private Intent asked;
    /** Looper time (uptime) before which no wait ends, so that the located place comes after "allow". */
    private long locatedBy;

    public AppStart() {
        this(null);
    }

    /** Saves the PNGs in dir, none where dir is null. */
    AppStart(File dir) {
        this.dir = dir;
    }

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void start() throws Exception {
        File to = new File(System.getProperty("screens", "target/screens"));
        to.mkdirs();
        for (File old : to.listFiles((d, n) -> n.endsWith(".png"))) {
            old.delete();
        }
        String taps = System.getProperty("taps", "").trim();
        new AppStart(to).run(taps.isEmpty() ? new ArrayList<String>() : Arrays.asList(taps.split("\\s*,\\s*")));
    }

    /** Starts the app from its launcher and taps the views named, in order; returns the activities shown. */
    List<Class<?>> run(List<String> taps) throws Exception {
        // Native graphics look up their JNI classes on first use; first used on one of the app's
        // image threads, the lookup can fail and the JVM aborts: so they are used here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        AppTestSupport.online();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start " + launch);
        open(launch);
        int next = 0;
        while (true) {
            Intent started = waitForStart();
            if (started != null) {
                if (resolve(started) != null) {
                    print("starts the next screen");
                    open(started);
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    asked = started;
                    System.out.println("the system asks the user for " + Arrays.toString(
                            started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (the tap \"allow\" allows)");
                } else {
                    System.out.println("starts " + started + " outside the app (not followed)");
                }
            } else if (top().isFinishing()) {
                print("finishes");
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("the app has closed");
                    break;
                }
                stack.peek().restart().start().resume();
            } else if (next < taps.size()) {
                print("waits for the user");
                tap(taps.get(next++));
            } else {
                print("waits for the user");
                System.out.println("stopped: the app waits for the user (-Dtaps=<id names of views> taps views)");
                break;
            }
        }
        return screens;
    }

    /** The user leaves the app: the top screen is paused and stopped, and every screen destroyed. */
    void close() {
        stack.peek().pause().stop();
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
    }

    /** The top screen. */
    Activity top() {
        return stack.peek().get();
    }

    /** The visible texts of the top screen, its dialogs included. */
    String shown() {
        return texts(windows());
    }

    /** Builds the activity from the intent as the system does: the one before paused, then stopped. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = resolve(intent);
        ActivityController<? extends Activity> before = stack.peek();
        if (before != null) {
            before.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        stack.push(c);
        screens.add(cls);
        System.out.println("-> " + cls.getName());
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        if (before != null) {
            before.stop();
            if (before.get().isFinishing()) {
                before.destroy();
                stack.remove(before);
            }
        }
    }

    /** The app's activity that the intent starts, or null. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        return name == null ? null : (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Runs the main looper, its clock 5 times faster than real time, until the app starts an
     * activity (returned), or until the top screen has stayed the same for QUIET_MS, after
     * MIN_LOOPER_MS and one scan span after "allow": then it waits for the user (null).
     */
    private Intent waitForStart() throws Exception {
        long least = Math.max(MIN_LOOPER_MS, locatedBy - SystemClock.uptimeMillis());
        String last = null;
        long now = System.currentTimeMillis();
        long since = now;
        long end = now + MAX_WAIT_MS;
        for (long looper = 0; ; looper += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            String screen = shown();
            now = System.currentTimeMillis();
            if (!screen.equals(last)) {
                last = screen;
                since = now;
            } else if ((now - since >= QUIET_MS || now > end) && looper >= least) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    /** The top activity's window and the windows it shows over it (dialogs, pop-ups), bottom first. */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = top().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        shown.add(decor);
        for (View v : all) {
            Object token = ((WindowManager.LayoutParams) v.getLayoutParams()).token;
            if (v != decor && v.getVisibility() == View.VISIBLE && token != null
                    && (token == top().getWindow().getAttributes().token || token == decor.getWindowToken())) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** Prints the top screen (class, texts, new toasts) unless unchanged since printed, and saves its PNG. */
    private void print(String state) throws Exception {
        Activity a = top();
        List<View> windows = windows();
        View base = windows.get(0);
        if (base.getWidth() == 0) {
            // finished in onCreate, the activity was never shown: laid out here as it would be
            int w = app.getResources().getDisplayMetrics().widthPixels;
            int h = app.getResources().getDisplayMetrics().heightPixels;
            base.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            base.layout(0, 0, w, h);
            state = "finishes in onCreate, not shown; " + state;
        }
        String screen = a + texts(windows);
        if (screen.equals(printed)) {
            return;
        }
        printed = screen;
        String png = "";
        if (dir != null) {
            File file = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            draw(windows, file);
            png = "  [" + file.getPath() + "]";
        }
        System.out.println("== " + a.getClass().getName() + ": " + state + png);
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("   -- over it, a dialog:");
            }
            List<String> out = new ArrayList<>();
            collect(windows.get(i), new Rect(0, 0, windows.get(i).getWidth(), windows.get(i).getHeight()), 0, 0, out);
            for (String t : out) {
                System.out.println("   | " + t.replace('\n', ' '));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String texts(List<View> windows) {
        List<String> out = new ArrayList<>();
        for (View w : windows) {
            collect(w, new Rect(0, 0, w.getWidth(), w.getHeight()), 0, 0, out);
        }
        return String.join("\n", out);
    }

    /** The texts of the shown views inside clip; x, y: the view's place in its window. */
    private static void collect(View v, Rect clip, int x, int y, List<String> out) {
        Rect r = new Rect(x, y, x + v.getWidth(), y + v.getHeight());
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0 || !r.intersect(clip)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        } else if (!(v instanceof ViewGroup) && v.getClass().getName().startsWith("com.sz.china.mycityweather.")) {
            r.offset(-x, -y);
            drawnTexts(v, r, out);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                collect(c, g.getClipChildren() ? r : clip, x + c.getLeft() - v.getScrollX() + (int) c.getTranslationX(),
                        y + c.getTop() - v.getScrollY() + (int) c.getTranslationY(), out);
            }
        }
    }

    /** The texts that one of the app's own views draws (a dial, a chart) inside its shown part. */
    private static void drawnTexts(View v, final Rect shown, List<String> out) {
        final StringBuilder drawn = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            private void text(CharSequence text, float x, float y) {
                float[] p = {x, y};
                getMatrix().mapPoints(p);
                if (text.toString().trim().length() > 0 && shown.contains((int) p[0], (int) p[1])) {
                    drawn.append(drawn.length() > 0 ? " " : "").append(text.toString().trim());
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                text(text, x, y);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                text(text.substring(start, end), x, y);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                text(text.subSequence(start, end), x, y);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                text(new String(text, index, count), x, y);
            }
        };
        v.draw(canvas);
        if (drawn.length() > 0) {
            out.add(drawn.toString());
        }
    }

    /** Draws the windows as a phone shows them: dialogs centred, the screen dimmed behind the top one that asks. */
    private void draw(List<View> windows, File png) throws Exception {
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        int dim = 0;
        for (int i = 1; i < windows.size(); i++) {
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                dim = i;
            }
        }
        for (int i = 1; i < windows.size(); i++) {
            View w = windows.get(i);
            if (i == dim) {
                canvas.drawARGB((int) (((WindowManager.LayoutParams) w.getLayoutParams()).dimAmount * 255), 0, 0, 0);
            }
            int save = canvas.save();
            canvas.translate((base.getWidth() - w.getWidth()) / 2f, (base.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the shown view of that id name, in the top window first. */
    private void tap(String idName) {
        if (idName.equals("allow") && asked != null) {
            String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length]; // each PackageManager.PERMISSION_GRANTED
            System.out.println("the user allows " + Arrays.toString(names));
            shadowOf(app).grantPermissions(names);
            shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            asked = null;
            locatedBy = SystemClock.uptimeMillis() + SCAN_SPAN_MS + MIN_LOOPER_MS;
            return;
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                System.out.println("tap " + idName);
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view " + idName + " to tap on " + top().getClass().getName());
    }
}
