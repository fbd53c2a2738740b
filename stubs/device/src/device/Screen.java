// Stands in for the TV device and its remote (Robolectric is the host): reads the screen (views, rows,
// screenshots) and taps what the remote points at.
package device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the user sees of a window, and what a tap on it does. */
final class Screen {

    private Screen() {
    }

    /** An id by name, the app's first, then the framework's. */
    static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Visible, not empty, and not a page of a pager scrolled off the screen. */
    private static boolean shown(View v) {
        ViewParent p = v.getParent();
        if (p instanceof ViewPager) {
            int left = ((ViewPager) p).getScrollX(), right = left + ((ViewPager) p).getWidth();
            if (v.getRight() <= left || v.getLeft() >= right) {
                return false;
            }
        }
        return v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0;
    }

    /** The views of a window, in order; only the visible ones when shownOnly. */
    static List<View> views(View root, boolean shownOnly) {
        List<View> out = new ArrayList<>();
        collect(root, shownOnly, out);
        return out;
    }

    private static void collect(View v, boolean shownOnly, List<View> out) {
        if (shownOnly && !shown(v)) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), shownOnly, out);
            }
        }
    }

    /** The first view with that id name; else (byText) with that text, then one containing it. */
    static View find(View root, String target, boolean byText) {
        List<View> all = views(root, true);
        for (int pass = 0; pass < (byText ? 3 : 1); pass++) {
            for (View v : all) {
                String text = v instanceof TextView ? ((TextView) v).getText().toString().trim()
                        : v.getContentDescription() == null ? "" : v.getContentDescription().toString().trim();
                if (pass == 0 ? target.equals(idName(v)) : pass == 1 ? target.equals(text)
                        : !text.isEmpty() && text.contains(target)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A tap: the view or its nearest clickable ancestor; in a list row, the row (or its clickable part). */
    static void click(View v) {
        for (View x = v; ; ) {
            ViewParent parent = x.getParent();
            if (x.isClickable() || x.hasOnClickListeners()) {
                if (!x.isEnabled()) {
                    throw new IllegalStateException("that view is disabled");
                }
                x.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(x);
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView) {
                for (View part : views(x, true)) {
                    if (part.isClickable() || part.hasOnClickListeners()) {
                        click(part);
                        return;
                    }
                }
            }
            if (!(parent instanceof View)) {
                throw new IllegalStateException("nothing clickable there");
            }
            x = (View) parent;
        }
    }

    /** A finger's touch down and up at the view's centre, through its own touch dispatch (touch listeners run). */
    static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Every shown view with a text, or with an id unless it only lays others out; list rows marked [position]. */
    static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 1, out);
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (!shown(v)) {
            return;
        }
        String line = describe(v);
        ViewParent parent = v.getParent();
        int row = parent instanceof RecyclerView ? ((RecyclerView) parent).getChildAdapterPosition(v)
                : parent instanceof AdapterView ? ((AdapterView<?>) parent).getPositionForView(v) : -2;
        if (row != -2 || line != null) {
            out.append("  ".repeat(depth)).append(row != -2 ? "[" + row + "]" : "")
                    .append(row != -2 && line != null ? " " : "").append(line == null ? "" : line).append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth, out);
            }
        }
    }

    private static String describe(View v) {
        String id = idName(v);
        StringBuilder s = new StringBuilder();
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            s.append(" \"").append(text(e.getText())).append('"');
            if (e.getHint() != null) {
                s.append(" hint=\"").append(text(e.getHint())).append('"');
            }
            if (e.getError() != null) {
                s.append(" error=\"").append(text(e.getError())).append('"');
            }
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(text(((TextView) v).getText())).append('"').append(v.isSelected() ? " (selected)" : "");
        }
        if (v instanceof CompoundButton) {
            s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof Spinner) {
            s.append(" selected=\"").append(((Spinner) v).getSelectedItem()).append('"');
        }
        if (v instanceof VideoView) {
            s.append(((VideoView) v).isPlaying() ? " (playing)" : " (not playing)");
        }
        if (v instanceof ViewPager) {
            s.append(" (page ").append(((ViewPager) v).getCurrentItem()).append(')');
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            s.append(" (").append(((RecyclerView) v).getAdapter().getItemCount()).append(" items)");
        }
        if (v instanceof AdapterView && !(v instanceof Spinner)) {
            s.append(" (").append(((AdapterView<?>) v).getCount()).append(" items)");
        }
        boolean layout = v instanceof ViewGroup && !v.isClickable() && !(v instanceof AdapterView
                || v instanceof RecyclerView || v instanceof ViewPager || v instanceof TabLayout);
        if (s.length() == 0 && (id == null || layout)) {
            return null;
        }
        if (!v.isEnabled()) {
            s.append(" (disabled)");
        }
        String type = v.getClass().getSimpleName().replaceFirst("^(AppCompat|Material)", "");
        return type + (id == null ? "" : " #" + id) + s;
    }

    private static String text(CharSequence text) {
        String s = text.toString().replaceAll("\\s*\\n\\s*", " / ").trim();
        return s.length() > 120 ? s.substring(0, 119) + "…" : s;
    }

    /** Draws the activity's window, and the dialog's over it (dimmed behind, centred), into a PNG. */
    static void shot(Activity activity, Dialog dialog, String file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** An exception as one line: the step's own complaint, or where in the app it was thrown. */
    static String error(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length > 0 && trace[0].getClassName().startsWith("device.")) {
            return e.getMessage();
        }
        for (StackTraceElement frame : trace) {
            if (frame.getClassName().startsWith("com.calrorix.")) {
                return e + " (at " + frame + ")";
            }
        }
        return e + (trace.length > 0 ? " (at " + trace[0] + ")" : "");
    }
}
