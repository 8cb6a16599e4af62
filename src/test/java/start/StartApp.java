package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sos.AppSettings;
import dashboard.DashboardServer;
import es.zaltaren.sdk.ZaltarenSdk;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the dashboard stand-in and the app's launcher under
 * Robolectric, then follows the user's input, given as -Dinput="step;step;...", each step one of
 * type:viewId=text, tap:viewId, tap:"visible text" or wait:millis. After the steps it prints the
 * visible views with their ids and texts and saves a screenshot to target/screen.png. Not part of
 * the test run: it runs only when named, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Activity current;

    @Test
    public void run() throws Exception {
        DashboardServer dashboard = new DashboardServer(Paths.get("stubs/dashboard/seed.json"),
                Integer.getInteger("port", 8089));
        dashboard.start();
        new AppSettings(RuntimeEnvironment.getApplication()).setDashboardUrl(dashboard.url());
        // The user allows location when Android asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        for (String step : System.getProperty("input", "").split(";")) {
            if (!step.isBlank()) {
                perform(step.trim());
            }
        }
        idle(500);
        System.out.println("Screen: " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView(), "  ");
        screenshot(current.getWindow().getDecorView());
        dashboard.stop();
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void perform(String step) throws Exception {
        String kind = step.substring(0, step.indexOf(':'));
        String argument = step.substring(step.indexOf(':') + 1);
        if (kind.equals("wait")) {
            idle(Long.parseLong(argument));
        } else if (kind.equals("type")) {
            ((TextView) find(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
        } else if (kind.equals("tap")) {
            View target = find(argument);
            // A text inside a row taps the row that listens.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            idle(1000);
        }
        // A screen that the step opened becomes the current one.
        for (Intent next = shadowOf(current).getNextStartedActivity(); next != null;
                next = shadowOf(current).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                open(next);
                idle(1000);
            }
        }
    }

    private View find(String name) {
        if (name.startsWith("\"")) {
            return findText(current.getWindow().getDecorView(), name.substring(1, name.length() - 1));
        }
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        return current.findViewById(id);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (android.content.res.Resources.NotFoundException generated) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
