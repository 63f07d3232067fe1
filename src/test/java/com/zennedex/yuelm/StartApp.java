/*
 * Runs the app from its launcher activity under Robolectric and reports the screen it lands on. A
 * BackendServer is started on a free port only when no backend is named, and only that one is
 * stopped at the end. The splash is polled against a wall-clock deadline until it starts another
 * activity, which is then built from that intent and idled. The landed screen's visible texts are
 * gathered depth-first, and the screen is drawn at 1080x1920 into a PNG.
 */
package com.zennedex.yuelm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: builds SpalshActivity as a tap on the app's icon would, against the backend named by
 * -Dyuelm.server (or an in-process stand-in), lets the splash run, prints the screen it lands on
 * with its visible texts and writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = null;
        // With no backend named, port 0 lets the system choose a free port, and the url is put in
        // the property for the rest of the run; otherwise server stays null, so the final stop
        // leaves an outside backend alone.
        if (System.getProperty("yuelm.server") == null) {
            server = BackendServer.start(0);
            System.setProperty("yuelm.server", server.url());
        }
        // Granting these on the shadow application up front makes permission checks by the splash
        // and the next screen report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Activity activity = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        Intent next = null;
        // Each round moves the main looper clock on 200 ms, then sleeps 20 ms of real time so
        // replies from other threads can be posted; since every round takes at least 20 ms, the 15
        // s deadline allows at most about 750 rounds.
        long deadline = System.currentTimeMillis() + 15000;
        // The assignment in the condition keeps the first started intent; if the deadline passes,
        // next stays null and the splash itself is printed and drawn.
        while (System.currentTimeMillis() < deadline && (next = shadowOf(activity).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        if (next != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            // Fifty idle rounds with 20 ms sleeps give the landed screen about a second of real
            // time to load before its texts are read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Landed on: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        // The decor view must be measured and laid out before draw, or it has no size and the
        // bitmap stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target when it is
        // absent.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Preorder walk: a view that is not VISIBLE is skipped together with all its children, and
     * only non-empty texts are added, in on-screen tree order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
