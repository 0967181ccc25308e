package be;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Posts all work to one Handler. When d is set, each message is marked asynchronous so sync
 * barriers do not hold it back.
 */
final class c_2 extends Scheduler {
    private final Handler c;
    private final boolean d;
    c_2(Handler c, boolean d) {
        this.c = c;
        this.d = d;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new c_2.a_2(c, d);
    }

    @SuppressLint("NewApi")
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        // Sent without a token, so only this task's own dispose can remove it from the queue.
        c_2.b_2 scheduled = new c_2.b_2(c, decoratedRun);
        Message message = Message.obtain(c, scheduled);

        if (d) {
            message.setAsynchronous(true);
        }

        // toMillis truncates, so a 999-microsecond delay runs with no delay.
        c.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    private static final class b_2 implements Runnable, Disposable {
        private final Handler a3;
        private final Runnable b3;

        private volatile boolean c3;

        b_2(Handler a3, Runnable b3) {
            this.a3 = a3;
            this.b3 = b3;
        }

        @Override
        public void dispose() {
            // run() never reads c3; removing the message from the queue is what stops a pending
            // run.
            a3.removeCallbacks(this);
            c3 = true;
        }

        @Override
        public boolean isDisposed() {
            return c3;
        }

        @Override
        public void run() {
            try {
                b3.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }

    private static final class a_2 extends Scheduler.Worker {
        private final Handler a3;
        private final boolean b3;

        private volatile boolean c3;

        a_2(Handler a3, boolean b3) {
            this.a3 = a3;
            this.b3 = b3;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            // A disposed worker posts nothing.
            if (c3) {
                return Disposable.disposed();
            }

            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
            c_2.b_2 scheduled = new c_2.b_2(a3, decoratedRun);
            Message message = Message.obtain(a3, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (b3) {
                message.setAsynchronous(true);
            }

            a3.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check the disposed state in case dispose() ran meanwhile.
            if (c3) {
                a3.removeCallbacks(scheduled);
                return Disposable.disposed();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            // The flag is set before clearing, so a concurrent c(...) call sees it in its re-check
            // and removes what it just posted.
            c3 = true;
            a3.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return c3;
        }
    }
}
