// Stands in for the TV device and its remote (Robolectric is the host): it starts the backend replacement,
// launches the app's launcher activity, feeds the steps as the remote would and prints what the screen shows.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import backend.Backend;
import backend.Mail;

/**
 * The TV: {@link #main} runs {@link #run} under Robolectric (TV screen size, native graphics), which
 * reads steps one a line (from the file named by the property device.steps, else from stdin).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    public static void main(String[] args) {
        // Retrofit then posts its answers to the main looper, as on a device (surefire sets the same).
        System.setProperty("java.vm.name", "Dalvik");
        if (args.length > 0) {
            System.setProperty("device.steps", args[0]);
        }
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's activities, the foreground one first; all but the first are stopped. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    private Backend backend;
    private int toasts;
    private int downloads;
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host's part: the framework's media player accepts any link (ten minutes of media).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        backend = Backend.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        String file = System.getProperty("device.steps");
        InputStream steps = file == null ? System.in : new FileInputStream(file);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(steps, StandardCharsets.UTF_8))) {
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle(300);
            report();
            for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    step(line);
                    settle(300);
                } catch (Exception | Error e) {
                    System.out.println("! " + Screen.error(e));
                }
                report();
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
            }
        } finally {
            backend.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String[] two = arg.split("\\s+", 2);
        switch (w[0]) {
            case "click":
                Screen.click(need(arg, true, View.class));
                break;
            case "type": {
                EditText field = need(two[0], false, EditText.class);
                Screen.tap(field);
                field.requestFocus();
                // The text is set in one go, with no key events for each character, so unlike a
                // real remote's keyboard no key listener on the field sees the typing.
                field.setText(two.length > 1 ? two[1].replace("$code", lastCode()) : "");
                break;
            }
            case "select":
                select(need(two[0], false, Spinner.class), two.length > 1 ? two[1] : "");
                break;
            case "nav":
                nav(Screen.id(app, arg));
                break;
            case "scroll":
                scroll(need(arg, false, RecyclerView.class));
                break;
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) {
                    // Back goes straight to onBackPressed rather than as a key event through the
                    // window, so unlike on a device, views' key listeners never see it.
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "wait":
                settle(arg.isEmpty() ? 2000 : Long.parseLong(arg));
                break;
            case "shot":
                Screen.shot(top(), dialog(), arg);
                System.out.println("saved " + arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step (click, type, select, nav, scroll, back, wait, shot, quit)");
        }
    }

    /** What the user reads in the last mail that carries a code (the backend's outbox is their inbox). */
    private String lastCode() {
        String code = "";
        for (Mail mail : backend.store.outbox) {
            code = mail.code == null ? code : mail.code;
        }
        return code;
    }

    private <T extends View> T need(String target, boolean byText, Class<T> type) {
        View v = Screen.find(root(), target, byText);
        if (v == null) {
            throw new IllegalArgumentException("nothing shown matches \"" + target + "\"");
        }
        if (!type.isInstance(v)) {
            throw new IllegalArgumentException(target + " is a " + v.getClass().getSimpleName() + ", not a " + type.getSimpleName());
        }
        return type.cast(v);
    }

    private void select(Spinner spinner, String text) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < spinner.getCount(); i++) {
                String item = String.valueOf(spinner.getItemAtPosition(i)).trim();
                if (pass == 0 ? item.equals(text) : item.contains(text)) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("the spinner has no item \"" + text + "\"");
    }

    /** A bottom-navigation item is selected; a drawer item is tapped (the app's listener gets it). */
    private void nav(int id) {
        for (View v : Screen.views(root(), false)) {
            if (v instanceof BottomNavigationView && ((BottomNavigationView) v).getMenu().findItem(id) != null) {
                ((BottomNavigationView) v).setSelectedItemId(id);
                return;
            }
            if (v instanceof NavigationView && ((NavigationView) v).getMenu().findItem(id) != null) {
                ((NavigationView) v).getMenu().performIdentifierAction(id, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no navigation item with that id here");
    }

    /** Scrolls as a user would, a screen at a time, until the list cannot go further. */
    private void scroll(RecyclerView list) {
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        boolean reverse = lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getReverseLayout();
        int dir = (list.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) != reverse ? -1 : 1;
        for (int i = 0; i < 100; i++) {
            boolean down = list.canScrollVertically(1), side = list.canScrollHorizontally(dir);
            if (!down && !side) {
                return;
            }
            list.scrollBy(side ? dir * list.getWidth() : 0, down ? list.getHeight() : 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets time pass (the looper's clock keeps up with the real one) while the backend's answers arrive. */
    private void settle(long ms) throws InterruptedException {
        long start = System.currentTimeMillis(), last = start, now;
        do {
            Thread.sleep(20);
            now = System.currentTimeMillis();
            // The main looper's clock moves only here, in 20 ms slices that follow the real clock;
            // between steps nothing runs, unlike a device whose looper never stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
            frame();
        } while (now - start < ms && !stack.isEmpty());
    }

    /** Draws the foreground windows as the display would (pagers and scrollers advance while drawing). */
    private void frame() {
        if (stack.isEmpty()) {
            return;
        }
        View screen = top().getWindow().getDecorView();
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            d.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Brings started activities to the front, removes finished ones and prints what went elsewhere. */
    private void follow() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            launch(intent);
        }
        for (ActivityController<? extends Activity> c : List.copyOf(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c == stack.peek();
                stack.remove(c);
                if (wasTop) {
                    c.pause();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume().topActivityResumed(true);
                    }
                    c.stop();
                }
                c.destroy();
            }
        }
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Download requests are only printed: Robolectric's download manager records them and
        // fetches nothing, unlike a device, which would download the file.
        while (downloads < downloadManager.getRequestCount()) {
            ShadowDownloadManager.ShadowRequest r = shadowOf(downloadManager.getRequest(downloads++));
            System.out.println("* download enqueued: " + r.getUri() + " title=" + r.getTitle()
                    + " description=" + r.getDescription() + " to=" + r.getDestination());
        }
    }

    private void launch(Intent intent) {
        ComponentName target = intent.getComponent();
        Class<? extends Activity> cls = null;
        if (target != null && target.getPackageName().equals(app.getPackageName())) {
            try {
                cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        // An intent outside the app's own package is printed and dropped, where a real device
        // would resolve it and start another app.
        if (cls == null) {
            System.out.println("* intent for another app: action=" + intent.getAction() + " data=" + intent.getData()
                    + (intent.getType() == null ? "" : " type=" + intent.getType()) + extras(intent));
            return;
        }
        // Of the launch flags, only CLEAR_TASK is honoured, by finishing every activity in the
        // stack; other flags such as CLEAR_TOP or SINGLE_TOP have no effect here, unlike on a
        // device.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        System.out.println("* start " + cls.getSimpleName() + extras(intent));
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        // A new instance is always pushed, even when an activity of the same class is already in
        // the stack.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private static String extras(Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (String key : b.keySet()) {
            s.append(' ').append(key).append('=').append(b.get(key));
        }
        return s.toString();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The showing dialog of the foreground activity, if any. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) {
                return d;
            }
        }
        return null;
    }

    /** What the remote reaches: an open dialog, else an open drawer, else the foreground activity's window. */
    private View root() {
        Dialog d = dialog();
        View root = (d == null ? top().getWindow() : d.getWindow()).getDecorView();
        for (View v : Screen.views(root, true)) {
            if (v instanceof DrawerLayout) {
                for (int i = 0; i < ((DrawerLayout) v).getChildCount(); i++) {
                    View child = ((DrawerLayout) v).getChildAt(i);
                    if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                            && ((DrawerLayout) v).isDrawerOpen(child)) {
                        return child;
                    }
                }
            }
        }
        return root;
    }

    private void report() {
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("activity: " + top().getClass().getSimpleName());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog d = dialog();
        if (d != null) {
            System.out.print("dialog:\n" + Screen.dump(d.getWindow().getDecorView()) + "screen: (behind the dialog)\n");
        } else {
            System.out.print("screen:\n" + Screen.dump(top().getWindow().getDecorView()));
        }
        System.out.flush();
    }
}
