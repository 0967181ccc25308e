package be;

import android.os.Handler;
import android.os.Looper;

import ce.k_2;

/**
 * Android-specific schedulers.
 */
public final class b_2 {
    private static final k_2 a = ae.a_2.d(() -> b());

    private static k_2 b() {
        return a_2.a;
    }

    /**
     * Returns the scheduler that runs actions on the Android main thread.
     */
    public static k_2 c(){
        return ae.a_2.e(a);
    }

    /**
     * Holder class: the main-thread scheduler is created on first use, under the JVM's
     * class-initialization lock.
     */
    private static final class a_2 {
        static final k_2 a = new c_2(new Handler(Looper.getMainLooper()), true);
    }
}
