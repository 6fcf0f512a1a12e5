/*
 * Test-only Android components for a patch to add. The activity records that onCreate ran, after
 * the superclass call. The service counts starts and destroys in static counters, and offers
 * nothing to bind to. The activity and service subclasses add no code and exist only as distinct
 * class names that the patch's component table can give different attributes.
 */
package com.baidu.angela;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** The components a patch adds: none of them is declared in the manifest. */
public class PatchComponents {

    public static class PatchActivity extends Activity {
        /**
         * Set only after super.onCreate returns, so it stays false if the framework call throws.
         */
        public boolean created;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            created = true;
        }
    }

    public static class OtherActivity extends PatchActivity {
    }

    public static class Single0 extends PatchActivity {
    }

    public static class Single1 extends PatchActivity {
    }

    public static class Single2 extends PatchActivity {
    }

    public static class Single3 extends PatchActivity {
    }

    public static class Single4 extends PatchActivity {
    }

    public static class PatchService extends Service {
        /**
         * Static, so it is shared by PatchService and all three of its subclasses, and a count
         * can't tell which of them was started.
         */
        public static int starts;
        public static int destroys;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            starts++;
            // START_NOT_STICKY: a killed instance is not recreated just to redeliver this start.
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            destroys++;
        }

        @Override
        public IBinder onBind(Intent intent) {
            // No binder, so the service gives a binding client no interface to call.
            return null;
        }
    }

    /**
     * PluginService and PluginService2 differ only by name, which lets two services in the same
     * ":plugin" process be registered side by side.
     */
    public static class PluginService extends PatchService {
    }

    public static class PluginService2 extends PatchService {
    }

    public static class OtherProcessService extends PatchService {
    }
}
