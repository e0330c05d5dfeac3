package com.weldevo.specialprint.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started by OuerDispatcher.startOuerService. It is not bound;
 * each start only delivers its intent to onStartCommand, and the service keeps running.
 */
public class OuerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
