/*
 * Service that starts a printer.PrintThread when created and relays the messages it sends to every
 * registered handler. The thread gets a handler whose handleMessage calls broadcast, which sends
 * each handler in the static list its own copy. Components register through addHandler and
 * removeHandler. Each start command also broadcasts a message with what set to 100300, and
 * onDestroy stops the thread and closes its connection.
 */
package com.gardera.phiprintlib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrintService extends Service {
    private static Handler handler;
    private static List<Handler> handlers = new ArrayList<>(5);
    public static printer.PrintThread printThread;

    /**
     * A handler added twice is kept once, so it gets one copy per broadcast. The list is static
     * and shared across service instances; entries stay until passed to removeHandler.
     */
    public static void addHandler(Handler h) {
        if (!handlers.contains(h))
            handlers.add(h);
    }

    public static void removeHandler(Handler h) {
        handlers.remove(h);
    }

    static class WeakHandler extends Handler {
        WeakReference<PrintService> s;

        WeakHandler(PrintService s) {
            this.s = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            broadcast(msg);
        }
    }

    @Override
    public void onCreate() {
        handler = new WeakHandler(this);
        printThread = new printer.PrintThread(handler);
        printThread.start();
    }

    @Override
    public void onDestroy() {
        printThread.stopThreads();
        printThread.closeConnection();
        printThread = null;
    }

    // 将消息复制一份发给每个已注册的handler
    public static void broadcast(Message msg) {
        for (int i = 0; i < handlers.size(); i++) {
            // Each handler needs its own copy because one Message cannot be queued to several
            // handlers at once. Message.obtain(msg) copies the fields into a new instance.
            Message msg2 = Message.obtain(msg);
            handlers.get(i).sendMessage(msg2);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Message msg = Message.obtain();
        msg.what = 100300;
        broadcast(msg);
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
