/*
 * Boots the app as a launcher would: the launcher Intent is resolved from the manifest and the
 * activity is built from it. With -Dstart.user set, it also signs in and builds the activity that
 * the login started. It then walks the decor view for visible texts and draws the same view into a
 * PNG; NATIVE graphics mode is what gives real pixels. The screen size comes from the Config
 * qualifiers.
 */
package shell;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testutil.AppTest;

/**
 * The README's start: the launcher activity found through the manifest, with the API stand-in running; prints the
 * visible texts and writes target/start.png. With -Dstart.user=MOBILE:PASSWORD it signs in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {
    @Test
    public void launcherActivityStartsAndShows() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when no activity declares the launcher category.
        assertNotNull("the manifest names a launcher", launch);
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity activity = launcher;
        // The value must be a mobile number and a password joined by a colon. Without a colon the
        // [1] below throws, and anything after a second colon is dropped.
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            ((TextView) launcher.findViewById(com.app.rudrapayment.R.id.et_mobile)).setText(user.split(":")[0]);
            ((TextView) launcher.findViewById(com.app.rudrapayment.R.id.et_password)).setText(user.split(":")[1]);
            launcher.findViewById(com.app.rudrapayment.R.id.btn_login).performClick();
            waitFor(launcher::isFinishing);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The wall-clock deadline turns waitFor into a 3-second run of the main looper, which
            // gives the signed-in screen time to load its data before capture.
            long end = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts of " + activity.getClass().getSimpleName() + ":\n" + texts);
        // The bitmap takes the laid-out decor view's size, which is about 720×1280 px at
        // w360dp-h640dp-xhdpi (density 2); a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence; a hint is printed, in brackets, only for an empty field.
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append("  [").append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
