/*
 * Launches the app's real launcher activity under Robolectric with a stub server already
 * listening, then lets it run. The static launcher name comes from a text scan of the manifest in
 * one @BeforeClass method, and start() reads it. A deque serves as a back stack: settle() pushes
 * screens that the top one starts and pops finished ones, passing their results down. Optional
 * taps then drive the top screen. Finally the visible texts are printed in tree order and the top
 * window is laid out and drawn to a fixed-size PNG.
 */
package com.dorratra.app.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratra.app.stubs.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start: Robolectric creates the Application that the manifest names, then
 * this starts the activity that the manifest's MAIN/LAUNCHER filter names, prints the texts and
 * buttons that its screen shows and saves a screenshot to target/screen.png. Run it with the
 * README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Holds the last manifest activity whose body names both MAIN and LAUNCHER. It stays null if
     * none matches, and then Class.forName in start() throws.
     */
    private static String launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        // The stand-in of the app's servers (stubs/server), where the keys library and the proxy
        // setting of surefire's argLine point.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @BeforeClass
    public static void findLauncher() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Group 1 is the double-quoted android:name value. Group 2 is everything up to the next
        // </activity>. The tempered dot with DOTALL lets that body span lines without running into
        // a later activity.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>((?:(?!</activity>).)*)</activity>", Pattern.DOTALL).matcher(manifest);
        while (m.find()) {
            // Both strings only have to appear somewhere in the same activity body. The
            // intent-filter's structure is not checked.
            if (m.group(2).contains("android.intent.action.MAIN") && m.group(2).contains("android.intent.category.LAUNCHER")) {
                launcher = m.group(1);
            }
        }
        System.out.println("Launcher from the manifest: " + launcher);
    }

    @Test
    public void start() throws Exception {
        Class<? extends Activity> cls = Class.forName(launcher).asSubclass(Activity.class);
        Deque<Activity> screens = new ArrayDeque<>();
        // setup() takes the activity through create, start, resume and visible, so its first
        // screen is ready for settle().
        screens.push(Robolectric.buildActivity(cls).setup().get());
        settle(screens);
        // -Dstart.press=id1,id2 taps those views (by resource id name) in turn, as a user would.
        for (String name : System.getProperty("start.press", "").split(",")) {
            if (!name.trim().isEmpty()) {
                Activity top = screens.peek();
                // The lookup always targets the current top screen, so a tap that opened a new
                // screen sends the next name to that new screen.
                View view = top.findViewById(top.getResources().getIdentifier(name.trim(), "id", top.getPackageName()));
                System.out.println("Tap " + name.trim() + (view == null ? ": not on the screen" : ""));
                if (view != null) {
                    view.performClick();
                    settle(screens);
                }
            }
        }
        Activity shown = screens.peek();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        print(root, "  ");
        // The root is measured and laid out at exactly 1080×1920 before drawing. Without this the
        // decor view may have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Runs posted work, opens the screens that the top one starts and closes finished ones. */
    private static void settle(Deque<Activity> screens) throws Exception {
        // Runs a fixed 50 rounds of about 100 ms each, roughly 5 s. It never stops early, and each
        // round handles at most one push or one pop. The real sleep gives work on other threads,
        // such as calls to the stub server, time to post back to the main looper.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            Activity top = screens.peek();
            // getNextStartedActivity hands each recorded start only once, so a started screen is
            // pushed a single time. Intents with no component, such as implicit ones, are skipped
            // because there is no class to build.
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(cls, next).setup().get());
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop();
                ShadowActivity shadow = Shadows.shadowOf(top);
                // The finished screen's result code and data go to the screen beneath it, keyed by
                // the intent that started it, as onActivityResult would receive them.
                Shadows.shadowOf(screens.peek()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Clickable text views, buttons among them, are labelled as buttons. Empty texts are not
        // printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "button" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed unchanged, so the output is a flat list in tree order
                // rather than a nested outline.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
