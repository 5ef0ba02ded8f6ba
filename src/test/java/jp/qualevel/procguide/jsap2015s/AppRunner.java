/*
 * Launches one activity of the app under Robolectric and reports what it shows. It starts the
 * event service from TestStandIns and binds the sync service. It then builds the activity named by
 * the activity property, or the launcher if none is named, and lets main-thread work run for about
 * two seconds. Finally it prints every visible text and writes the window as a PNG. The service is
 * stopped in finally, even if the activity fails to start.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import eventservice.EventService;
import jp.qualevel.procguide.TestStandIns;

/**
 * Starts the app under Robolectric (not a test; run it by name):
 *
 *     mvn test -Dtest=AppRunner [-Dactivity=SettingActivity] [-Dpng=screen.png]
 *
 * The event service stand-in runs where pom.xml points the app; the screen is the manifest's
 * launcher or the named activity. The texts on it are printed and its picture written as a PNG
 * (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        EventService service = TestStandIns.startEventService();
        try {
            Context context = RuntimeEnvironment.getApplication();
            TestStandIns.bindSyncService();
            // An empty property, the default, means no activity was named.
            String name = System.getProperty("activity", "");
            Intent intent = name.isEmpty()
                    ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    : new Intent().setClassName(context, name.contains(".") ? name : context.getPackageName() + "." + name);
            // The class is loaded from the intent's component, so the launcher case and the named
            // case are built the same way.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // let the screen's background work come back
            for (int i = 0; i < 40; i++) {
                // Forty rounds of a 50 ms sleep and a main-looper idle give other threads up to
                // two seconds to post their results.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            View root = activity.getWindow().getDecorView();
            System.out.println("== " + intent.getComponent().getClassName() + ": " + activity.getTitle());
            printTexts(root);

            // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode
            // makes the drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = System.getProperty("png", "target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + png);
        } finally {
            service.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false under a hidden parent too, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as it is. An empty EditText prints its hint in brackets,
            // and other empty views print nothing.
            if (text.length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
