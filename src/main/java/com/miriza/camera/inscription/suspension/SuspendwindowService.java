/*
 * An Android service that does no work of its own; its only behaviour is asking the system to
 * restart it after it is killed.
 */
package com.miriza.camera.inscription.suspension;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the main page and kept running; it shows nothing.
 */
public final class SuspendwindowService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: if the process is killed, the system recreates the service later, with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
