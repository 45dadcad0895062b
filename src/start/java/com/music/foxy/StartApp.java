/*
 * Runs the app once under Robolectric as a launcher would. RobolectricHost.start brings up a
 * StandInServer on a JSON data file. The manifest's launcher activity is then resolved, built
 * through its full lifecycle and given time by RobolectricHost.settle to finish pending work. The
 * texts of the visible view tree are printed to standard output, the decor view is drawn into a
 * bitmap and written as a PNG, and the server is stopped last.
 */
package com.music.foxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import foxy.server.StandInServer;

/**
 * The start, not a test: starts the stand-in server, points the app's settings at it, creates the
 * launcher activity from the manifest as the host does, prints what the screen shows and saves a
 * PNG of it to target/start-screen.png. Data file: -Dstart.data=FILE (default the sample).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data file comes from the start.data system property and otherwise falls back to the
        // sample file, relative to the working directory.
        String data = System.getProperty("start.data", "stubs/foxy/server/sample-data.json");
        StandInServer server = RobolectricHost.start(new File(data));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity matches the launcher intent against the manifest, so the class opened is
        // whichever activity the manifest declares for MAIN and LAUNCHER in this package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launcherClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        RobolectricHost.settle();

        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
        // class lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and adds two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with all its children. Only TextViews with non-empty text are
     * printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
