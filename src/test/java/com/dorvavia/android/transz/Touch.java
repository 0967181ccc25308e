/*
 * Simulates a finger on a shown view and checks a screen for shown views a user can't see or
 * reach. tap first asks fault whether the target is hidden, zero-sized, off the screen or covered,
 * then sends a down and up pair at its centre through the root view. faults walks the tree through
 * collect and runs the same fault check on each visible view that has an id and shows something.
 * fault works out covering with handler, which tries children in the order the window would hand
 * them a touch. show prints the visible tree and saves a PNG of the root. Each public entry calls
 * Launcher.idle first.
 */
package com.dorvavia.android.transz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A finger on the screen: a tap goes to the view the touch lands on, as the window hands it down,
 * and a screen is checked for the controls and texts a user can't see or reach.
 */
public final class Touch {
    private Touch() {
    }

    /** Taps the middle of the view; fails where it is 0 px, off the screen or under another view. */
    public static void tap(View target) {
        Launcher.idle();
        // A faulty target fails the test here instead of the touch silently landing on some other
        // view.
        String fault = fault(target);
        if (fault != null) {
            throw new AssertionError(fault);
        }
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view; a view at 100,200
        // sized 80x40 is touched at 140,220.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Same point, 50 ms later, with no moves in between, so it is a plain press and not a
        // drag.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // The obtained events go back to the pool only after both dispatches have finished.
        down.recycle();
        up.recycle();
        Launcher.idle();
    }

    /**
     * Prints each shown view's class, id, place, size and text, and saves a picture of the screen
     * (drawn where the test runs with native graphics) as target/screens/NAME.png.
     */
    public static void show(View root, String name) {
        Launcher.idle();
        System.out.println("Screen " + name);
        print(root, "  ");
        File folder = new File("target/screens");
        folder.mkdirs();
        // Bitmap.createBitmap throws on a zero width or height, so a root that has not been laid
        // out still gets a 1x1 picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with everything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        System.out.println(indent + name(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x"
                + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The controls and texts shown on the screen that are 0 px, off the screen or covered. */
    public static List<String> faults(View root) {
        Launcher.idle();
        List<String> faults = new ArrayList<>();
        collect(root, faults);
        return faults;
    }

    private static void collect(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are not reported, but their children are still visited.
        if (view.getId() != View.NO_ID && shows(view)) {
            String fault = fault(view);
            if (fault != null) {
                faults.add(fault);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), faults);
            }
        }
    }

    /** A control, or a text or picture that is there to be seen. */
    private static boolean shows(View view) {
        return handles(view)
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    private static String fault(View view) {
        String name = name(view);
        // isShown is false when the view or any ancestor is not visible.
        if (!view.isShown()) {
            return name + " is not shown";
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return name + " is " + view.getWidth() + "x" + view.getHeight() + " px";
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = view.getRootView();
        // On a screen 1080 px wide, a centre at x=1100 counts as off the screen.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        boolean onScreen = x >= 0 && y >= 0 && x < width && y < height;
        if (!onScreen || !inside(view, x, y)) {
            // Inside a scrolling container, a view that is clipped or past the edge can be
            // scrolled to, so it is not reported.
            return scrolls(view) ? null : name + " is off the screen at " + at[0] + "," + at[1];
        }
        // A text or picture only has to be in place; only controls are hit-tested.
        if (!handles(view)) {
            return null;
        }
        View touched = handler(screen, x, y);
        // If a view above it takes the touch, the fault names that view. A null result is reported
        // as "nothing".
        return touched == view ? null : name + " is under " + (touched == null ? "nothing" : name(touched));
    }

    /** Whether the point lies within each of the view's parents (they clip it). */
    private static boolean inside(View view, float x, float y) {
        // The walk stops at the first parent that is not a View, which is the top of the window.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!contains(v, x, y)) {
                return false;
            }
        }
        return true;
    }

    private static boolean scrolls(View view) {
        // The walk starts at the parent, so a scrolling view is not excused by its own type.
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof ScrollView || v instanceof NestedScrollView || v instanceof HorizontalScrollView
                    || v instanceof RecyclerView || v instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    private static boolean handles(View view) {
        // An enabled editable text counts as a control even when it is not set clickable.
        return view.isClickable() || view.isLongClickable()
                || view instanceof TextView && view.isEnabled() && ((TextView) view).onCheckIsTextEditor();
    }

    /** The view the window hands a touch at this point to: the topmost child first, then the parent. */
    private static View handler(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || !contains(view, x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                int at = 0;
                // This is a stable insertion by Z, with equal Z keeping child order: children
                // A(z0), B(z2), C(z0) sort to A, C, B and are tried as B, C, A.
                while (at < children.size() && children.get(at).getZ() <= group.getChildAt(i).getZ()) {
                    at++;
                }
                children.add(at, group.getChildAt(i));
            }
            for (int i = children.size() - 1; i >= 0; i--) {
                View touched = handler(children.get(i), x, y);
                if (touched != null) {
                    return touched;
                }
            }
        }
        // If no child takes the touch, the view takes it itself if it handles touches; otherwise
        // null lets the parent's loop try the view below.
        return handles(view) ? view : null;
    }

    private static boolean contains(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The bounds are half-open: a point on the right or bottom edge is outside.
        return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            // An id made in code has no resource entry, so the name keeps an empty id.
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made in code
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // This gives, for example, "Button btOk 'OK'".
        return view.getClass().getSimpleName() + " " + id + (text.length() > 0 ? " '" + text + "'" : "");
    }
}
