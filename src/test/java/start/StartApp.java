/*
 * Runs the app interactively under Robolectric against a local dashboard server. run points both
 * the app settings and the SDK at the server, opens the launcher screen, and then performs each
 * input step in turn. After every step, perform opens any screen of this app that was started and
 * runs the queued service starts and stops. open and runServices keep the state that steps share:
 * the current activity, its controller, and one controller per running service class. windows and
 * find search the current screen's own dialogs before the screen itself, and print and screenshot
 * report the final state.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the dashboard stand-in (with the seed given as -Dseed=,
 * stubs/dashboard/seed.json by default) and the app's launcher under Robolectric, then follows the
 * user's input, given as -Dinput="step;step;...", each step one of type:viewId=text, tap:viewId,
 * tap:"visible text", menu:itemId, gps:lat,lng or wait:millis (as long as a person would wait).
 * Views are looked up in the screen's open dialogs, the newest first, then in the screen. As on a
 * phone, a screen that another one covers is paused and stopped, and the services that the app
 * starts run. After the steps it prints the open dialogs' and the screen's visible views with
 * their ids and texts and the last toast, and saves a screenshot to target/screen.png. Not part of
 * the test run: it runs only when named, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class StartApp {
    /**
     * The activity on top, used for view lookups, menus, started intents and printing.
     */
    private Activity current;
    /**
     * The controller of the current activity, paused and stopped by open when another screen
     * covers it.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * Service controllers keyed by class name, so a repeated start reuses the created service and
     * a stop ends it.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        // The port comes from -Dport and defaults to 8089.
        DashboardServer dashboard = new DashboardServer(Paths.get(System.getProperty("seed", "stubs/dashboard/seed.json")),
                Integer.getInteger("port", 8089));
        dashboard.start();
        // The server URL goes into the app settings and, below, into the SDK configuration, both
        // before the launcher opens.
        new AppSettings(RuntimeEnvironment.getApplication()).setDashboardUrl(dashboard.url());
        // The user allows location when Android asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        runServices();
        // Steps are separated by ';'. Blank ones are skipped and the rest are trimmed, so "tap:ok;
        // wait:500" runs two steps.
        for (String step : System.getProperty("input", "").split(";")) {
            if (!step.isBlank()) {
                perform(step.trim());
            }
        }
        // Gives the last step's work half a second of looper time before the state is printed.
        idle(500);
        System.out.println("Screen: " + current.getClass().getSimpleName());
        for (View window : windows()) {
            // Any window other than the screen's own decor view belongs to a dialog.
            if (window != current.getWindow().getDecorView()) {
                System.out.println("Dialog:");
            }
            print(window, "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        screenshot(current.getWindow().getDecorView());
        dashboard.stop();
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The covered screen is paused before the new one is set up, and stopped only after it,
        // following Android's lifecycle order. It is destroyed only when it is finishing.
        ActivityController<? extends Activity> covered = screen;
        if (covered != null) {
            covered.pause();
        }
        screen = Robolectric.buildActivity(next, intent).setup();
        current = screen.get();
        if (covered != null) {
            covered.stop();
            if (covered.get().isFinishing()) {
                covered.destroy();
            }
        }
    }

    /** The services that the app started run, as Android runs them; then those that it stopped end. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        // Drains every start the app requested. The first start of a class creates its service,
        // and each start, the first included, delivers its intent through startCommand with flags
        // 0 and start id 1.
        for (Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); start != null;
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), start).create());
            }
            services.get(name).withIntent(start).startCommand(0, 1);
        }
        // Stops are handled after starts. A stop for a class that was never started is ignored.
        for (Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); stop != null;
                stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) {
            ServiceController<?> running = services.remove(stop.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
    }

    private void perform(String step) throws Exception {
        // The step kind is the text before the first ':' and the argument is everything after it.
        // A step without ':' makes substring throw.
        String kind = step.substring(0, step.indexOf(':'));
        String argument = step.substring(step.indexOf(':') + 1);
        if (kind.equals("wait")) {
            idle(Long.parseLong(argument));
        } else if (kind.equals("type")) {
            ((TextView) find(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
        } else if (kind.equals("tap")) {
            // find returns null when nothing matches, and the click then fails with a
            // NullPointerException.
            View target = find(argument);
            // A text inside a row taps the row that listens.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            idle(1000);
        } else if (kind.equals("menu")) {
            // getIdentifier resolves the menu item's id name within the app's package.
            shadowOf(current).clickMenuItem(current.getResources().getIdentifier(argument, "id", current.getPackageName()));
            idle(1000);
        } else if (kind.equals("gps")) {
            // The phone's GPS is on and gives this fix, as LauncherTest does.
            LocationManager gps = (LocationManager) current.getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The argument is split at its first comma, so "gps:40.4,-3.7" gives latitude 40.4 and
            // longitude -3.7.
            fix.setLatitude(Double.parseDouble(argument.substring(0, argument.indexOf(','))));
            fix.setLongitude(Double.parseDouble(argument.substring(argument.indexOf(',') + 1)));
            // Wall and elapsed-realtime timestamps are set to now so the reading looks current.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            idle(1000);
        }
        // A screen that the step opened becomes the current one.
        for (Intent next = shadowOf(current).getNextStartedActivity(); next != null;
                next = shadowOf(current).getNextStartedActivity()) {
            // Only this app's screens are opened. Intents with no component or for another package
            // are dropped.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                open(next);
                idle(1000);
            }
        }
        // Services started or stopped by the step or by a newly opened screen run now.
        runServices();
    }

    /** The screen's open dialogs' windows, the newest first, then the screen's. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // Each dialog's context is unwrapped through ContextWrapper layers to find whether it
        // belongs to the current screen. Those of other screens and those no longer showing are
        // left out.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != current) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == current) {
                // Inserting at the front reverses the shown order, so the newest dialog is
                // searched first.
                windows.add(0, dialog.getWindow().getDecorView());
            }
        }
        windows.add(current.getWindow().getDecorView());
        return windows;
    }

    private View find(String name) {
        // A name wrapped in quotes is matched against visible text, with the quotes removed. Any
        // other name is treated as an id name. The first window with a match wins.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        for (View window : windows()) {
            View found = name.startsWith("\"") ? findText(window, name.substring(1, name.length() - 1)) : window.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order for a TextView, or any subclass such as a Button, whose
     * whole text equals the given text. Visibility is not checked.
     */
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

    /**
     * Advances the looper in 50 ms slices while sleeping as long in real time. The total rounds up
     * to the next multiple of 50, so 120 runs three slices and 0 runs none.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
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
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            text += " error \"" + ((TextView) view).getError() + "\"";
        }
        // Only views with an id or a text get a line, but every visible child is still visited,
        // two spaces deeper.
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
        // Each side is at least 1 pixel, because a bitmap cannot have a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value has no effect. The file is written relative to the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
