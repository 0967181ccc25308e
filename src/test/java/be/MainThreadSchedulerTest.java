package be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {

    @Test
    public void observeOnDeliversOnTheMainLooper() throws Exception {
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        Observable.fromCallable(() -> 7)
                .subscribeOn(Schedulers.io())
                .observeOn(b_2.c())
                .subscribe(v -> deliveredOn.set(Thread.currentThread()));

        for (int i = 0; i < 100 && deliveredOn.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Looper.getMainLooper().getThread(), deliveredOn.get());
    }

    @Test
    public void disposedWorkerRunsNothing() {
        AtomicBoolean ran = new AtomicBoolean();
        Scheduler.Worker worker = b_2.c().createWorker();
        worker.schedule(() -> ran.set(true), 1, TimeUnit.SECONDS);

        worker.dispose();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertTrue(worker.isDisposed());
        assertFalse(ran.get());
        assertTrue(worker.schedule(() -> ran.set(true)).isDisposed());
    }
}
