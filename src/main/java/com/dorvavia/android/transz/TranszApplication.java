/*
 * On process start, enables Stetho debugging with its default setup and plants a Timber debug tree
 * for app-wide logging.
 */
package com.dorvavia.android.transz;

import android.app.Application;

import com.facebook.stetho.Stetho;

import timber.log.Timber;

public final class TranszApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        Timber.plant(new Timber.DebugTree());
    }
}
