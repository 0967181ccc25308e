package com.dorvavia.android.transz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AndroidKeyStoreStandIn;

/**
 * Starts screens the way the device does: the launcher activity resolved from the manifest through
 * the PackageManager, and each later screen from the intent the previous one started.
 */
public final class Launcher {
    private Launcher() {
    }

    /** The manifest's MAIN/LAUNCHER activity, resolved as the home screen resolves it. */
    public static Intent launcherIntent(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Builds the launcher activity in a new process (see newProcess). */
    public static Activity launch(Context context) {
        newProcess();
        return start(launcherIntent(context));
    }

    /**
     * What a fresh start of the app's process has: the key store stand-in installed (the OS holds
     * the key store) and no database helper left from an earlier test, whose files Robolectric has
     * since replaced (DatabaseHelper keeps its one instance in a static field).
     */
    public static void newProcess() {
        AndroidKeyStoreStandIn.install();
        endProcess();
    }

    /**
     * Leaves no database helper behind for the next test (its files go with this test), nor the
     * FileProvider's cached roots, which name this test's data folder, nor the log tree the
     * application planted (each test's application plants one more in the same Timber).
     */
    public static void endProcess() {
        timber.log.Timber.uprootAll();
        try {
            java.lang.reflect.Field instance = app.db.DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next screen some activity started, or an error naming none. */
    public static Intent nextIntent(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started");
        }
        return next;
    }

    /** Starts the next screen the activity asked for. */
    public static Activity follow(Activity from) {
        return start(nextIntent(from));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads);
     * its clock stays put.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons, labels, fields, hints of empty fields), in order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The snackbar message now on the activity's screen, or null. */
    public static String snackbarText(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && textView.getHint() != null) {
                text = textView.getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
