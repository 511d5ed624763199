/*
 * Launches the main activity under Robolectric, using the backend that BackendRule sets up and the
 * Cast shadows named in the Config, then runs the main looper for five seconds so work started by
 * the launch can finish. It then walks the decor view and any dialog windows on screen for
 * non-blank visible texts, prints them, and draws the decor view into a PNG. Nothing is asserted;
 * the printed output and the image are what the run produces.
 */
package tv.accedo.telstratv.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.cast.CastStandIn;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * The program's start, with Robolectric as the host: starts the backend stand-in on this machine,
 * puts the Cast module's stand-in where Google Play services' would be (so the player screen
 * opens), launches the launcher activity as the manifest declares it, lets its first screen
 * settle, then prints the screen's visible texts and writes a screenshot to
 * target/start-screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {CastStandIn.ShadowCastContext.class,
        CastStandIn.ShadowSessionManager.class, CastStandIn.ShadowRemoteMediaClient.class,
        CastStandIn.ShadowCastButtonFactory.class})
public class AppStart {

    // Being a JUnit rule, it is in place before start runs and is ended after it.
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        // Prints the base URL the app will call.
        System.out.println("backend stand-in: " + EndpointConstants.getBaseUrl());
        CastStandIn.reset();
        // setup() takes the activity through create, start, resume and becoming visible before the
        // body runs.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Five seconds of polling, so loads answered after launch reach the screen before the
            // texts are read.
            settle(5000);
            View root = activity.getWindow().getDecorView();
            System.out.println("started " + activity.getClass().getName());
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // Dialog windows have their own decor views outside the activity's, so each one is
            // walked separately after the main tree.
            for (View dialogRoot : dialogRoots(activity)) {
                collectTexts(dialogRoot, texts);
            }
            System.out.println("visible texts:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            writeScreenshot(root, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    /** Runs the main looper while background loads finish. */
    private static void settle(long millis) throws InterruptedException {
        // Idles the main looper every 50 ms until the deadline; the last idle runs whatever was
        // posted during the final sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Keeps only dialog fragments whose dialog and window both exist; without them there is
    // nothing on screen to read.
    private static List<View> dialogRoots(MainActivity activity) {
        List<View> roots = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow() != null) {
                roots.add(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are only whitespace are dropped and the rest are trimmed; the order is
            // depth-first, each parent before its children.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writeScreenshot(View root, File file) throws Exception {
        // At least 1 pixel each way, because createBitmap rejects a zero size, which a root that
        // was never laid out would give.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
