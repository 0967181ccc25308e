/*
 * Runs as an Android started service that periodically uploads the file at
 * AppConstants.databasePath to an FTP server. The host, credentials, remote folder and interval in
 * minutes come from the starting Intent's extras. onStartCommand stores these in fields and
 * schedules a Timer; on each tick it checks connectivity and calls connectAndUpload, which
 * connects and uploads on a new thread under a timestamped name. Worker threads report results as
 * message codes to messageHandler, which starts a remote listing after a successful connection.
 * onBind returns null, so clients can only start the service, not bind to it.
 */
package com.dorvavia.android.transz.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.sync.AppConstants;

import app.db.DatabaseManager;

import ftp.FtpClient;

@SuppressLint("Range")
public class ftp_service extends Service {

    // –– Configuration fetched from the incoming Intent
    String host, username, password, rootPath, timeInterval;
    /**
     * Parsed from timeInterval on each start that carries an interval.
     */
    int    intervalMinutes;

    private Context    appContext   = null;
    /**
     * Replaced on each start that carries an interval, and used by both the upload thread and the
     * listing thread.
     */
    private FtpClient  ftpClient    = null;
    /**
     * Created in onCreate so onStartCommand can cancel it without a null check, and cancelled in
     * onDestroy to stop further ticks.
     */
    private Timer      timer;

    // SharedPreferences (unused for actual FTP settings)
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    DatabaseManager    settingsHelper;
    /**
     * Filled by the listing thread with listFiles("/"), the server root, not rootPath.
     */
    private String[]   remoteFileNames;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        timer         = new Timer();
        settingsHelper = new DatabaseManager(this);
        settingsHelper.open();

        // Initialize SharedPreferences (not used for FTP config in this flow)
        preferences       = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        preferences.getString("", "");
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Each start with an interval reschedules everything: the fields are overwritten, and the old
     * timer is replaced by one that fires at once and then every intervalMinutes. START_STICKY
     * asks the system to recreate the service after it is killed. A recreated instance gets a null
     * Intent, which the catch absorbs, and with timeInterval still null it returns without
     * scheduling anything.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read FTP parameters from the Intent extras
        try {
            // Any failure here, such as a null Intent or missing extras, is only printed, and the
            // timeInterval check below decides what happens next.
            Bundle extras = intent.getExtras();
            host         = extras.getString("HOST");
            username     = extras.getString("U_NAME");
            password     = extras.getString("PSW");
            rootPath     = extras.getString("ROOT");
            timeInterval = extras.getString("TIME_INTERVAL");
            Log.d("FTP_HOST",  host);
            Log.d("TIMEINT",   intent.getStringExtra("FTPTIME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeInterval == null) return START_STICKY;
        // parseInt throws NumberFormatException for text that is not a whole number, and this call
        // is outside the try block.
        intervalMinutes = Integer.parseInt(timeInterval);
        Log.d("TIMEEE", timeInterval);

        // Initialize FTP client
        ftpClient = new FtpClient();

        // Schedule upload task at fixed rate
        timer.cancel();
        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is needed after
        // cancelling the previous one.
        timer = new Timer();
        // Delay 0 runs the first upload at once. The period is in milliseconds, so an interval of
        // 15 gives 15 * 60 * 1000 = 900000 ms. The task runs on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                uploadIfOnline();
            }
        }, 0L, intervalMinutes * 60 * 1000);

        return START_STICKY;
    }

    /** Connect to FTP and upload the file at AppConstants.databasePath */
    private void connectAndUpload() {
        // The anonymous Runnable can capture only effectively final locals, so the fields are
        // copied here, at the moment the tick fires.
        String server = host;
        String user   = username;
        String pass   = password;
        String onlineStoragePath = rootPath;

        Log.d("FTP_HOST_IN", server);

        // Each tick starts its own thread, so a slow upload does not hold up the Timer thread, and
        // two uploads can overlap if one outlasts the interval.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Port 21 is the standard FTP control port, and it is fixed here whatever the
                // extras contain.
                if (ftpClient.connect(server, user, pass, 21)) {
                    Log.d("MainActivity", "Connection Success");
                    // Message 0 makes the handler start listRemoteFiles, which runs alongside the
                    // upload below on the same ftpClient.
                    messageHandler.sendEmptyMessage(0);

                    Date date = new Date();
                    SimpleDateFormat dt =
                            new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss_a");
                    String ds = dt.format(date);
                    System.out.println(ds);
                    String filename = "TransZ" + ds;
                    Log.d("FILENAME", filename);

                    boolean status = ftpClient.upload(
                            AppConstants.databasePath,
                            filename,
                            onlineStoragePath,
                            ftp_service.this
                    );
                    Log.d("filepath", AppConstants.databasePath);

                    if (status) {
                        Log.d("MainActivity", "Upload success");
                        messageHandler.sendEmptyMessage(2);
                        Log.d("STATUSFTP", String.valueOf(status));
                        Log.d("TRUEINSID", "TRUE");
                    } else {
                        Log.d("MainActivity", "Upload failed");
                        // -1 has no case in messageHandler, so failures fall through to its
                        // default branch.
                        messageHandler.sendEmptyMessage(-1);
                        Log.d("STATUSFTP", String.valueOf(status));
                    }
                } else {
                    Log.d("MainActivity", "Connection failed");
                    messageHandler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    /** List files from the FTP root (after connecting) */
    private void listRemoteFiles() {
        new Thread(new Runnable() {
            @Override public void run() {
                remoteFileNames = ftpClient.listFiles("/");
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /** Handles the messages posted by the FTP worker threads */
    private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // connected, ready to list
                    listRemoteFiles();
                    break;
                case 1: // files listed
                    break;
                case 2: // uploaded
                    Log.d("UPLOADED", "YES");
                    break;
                case 3: // disconnected
                    Log.d("DISCONNECT", "YES");
                    break;
                default:
                    Log.d("ACTION", "YES");
            }
        }
    };

    /** Check device connectivity before attempting to FTP */
    private boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Invoke connect/upload only when online */
    private void uploadIfOnline() {
        // An offline tick only logs and waits for the next period; nothing is retried in between.
        if (isNetworkAvailable(this)) {
            connectAndUpload();
        } else {
            Log.d("Check Internet", "Connection");
        }
    }
}
