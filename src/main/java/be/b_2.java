package be;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * Android-specific schedulers.
 */
public final class b_2 {
    private static final Scheduler a = RxAndroidPlugins.initMainThreadScheduler(() -> b());

    private static Scheduler b() {
        return a_2.a;
    }

    /**
     * Returns the scheduler that runs actions on the Android main thread.
     */
    public static Scheduler c(){
        return RxAndroidPlugins.onMainThreadScheduler(a);
    }

    /**
     * Holder class: the main-thread scheduler is created on first use, under the JVM's
     * class-initialization lock.
     */
    private static final class a_2 {
        static final Scheduler a = new c_2(new Handler(Looper.getMainLooper()), true);
    }
}
