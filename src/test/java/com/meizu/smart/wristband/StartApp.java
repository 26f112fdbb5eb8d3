/*
 * Walks the app's start chain by hand. It builds the launcher activity and runs its looper work,
 * then builds whatever activity that one started, and stops at the first activity that starts
 * nothing. The last activity's decor view is then walked for visible texts and drawn into a PNG.
 * The fixed qualifiers give the screen 360 by 640 dp at xhdpi, that is 720 by 1280 pixels.
 */
package com.meizu.smart.wristband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the replacement server, starts the manifest's launcher
 * activity, follows the activities it opens, prints the screen shown with its visible texts and
 * writes it to target/start-screen.png. Not a test: Surefire runs it only when named
 * (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * A JUnit rule, so the server is set up around start() with no code in the method itself.
     */
    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent starts the chain that the loop below follows.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Each pass pops the next started activity from the current one's shadow, so the walk ends
        // at the first screen that opens nothing.
        while (intent != null) {
            System.out.println("[start] " + intent.getComponent().getClassName());
            // The class named in the intent is loaded by name, and asSubclass throws if it is not
            // an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Idling runs the work the activity posted, so a screen that starts the next one from
            // posted work is still followed.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[start] screen shown: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        // No clamp is applied to the size here. The decor view has the screen size from the
        // qualifiers, and createBitmap needs a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text wins over the hint. An empty field prints its hint, and a field with neither
            // prints nothing.
            if (textView.getText().length() > 0) {
                System.out.println("[start]   " + view.getClass().getSimpleName() + ": " + textView.getText());
            } else if (textView.getHint() != null) {
                System.out.println("[start]   " + view.getClass().getSimpleName() + " (hint): " + textView.getHint());
            }
        }
        // Depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
