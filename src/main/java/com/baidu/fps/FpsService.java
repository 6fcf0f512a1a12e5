package com.baidu.fps;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Shows the frame rate in a window over every screen while it runs: an FpsTextView that is drawn
 * again and again (FpsRefresher) and samples the rate every 200 ms. Each sample is appended to a
 * file on the SD card; every 50 samples a toast tells how many the file holds.
 */
public class FpsService extends Service {

    FpsTextView fpsView;

    @Override
    public void onCreate() {
        super.onCreate();
        fpsView = new FpsTextView(this);
        fpsView.setListener(new SaveFileCallback(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(fpsView, params);
        fpsView.post(new FpsRefresher(this));
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(fpsView);
        fpsView = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Appends each sample ("fps frames nanos") to fps.txt in the SD card's app folder.
     */
    static class SaveFileCallback implements FpsTextView.FpsListener {
        final FpsService service;
        private int count = 0;

        SaveFileCallback(FpsService service) {
            this.service = service;
        }

        @Override
        public void onFpsSampled(double fps, long frameCount, long windowNanos) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Toast.makeText(service, service.getString(ResourceIds.StringRes.sd_card_inavaliable),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory(),
                    service.getString(ResourceIds.StringRes.app_name) + "/fps.txt");
            file.getParentFile().mkdirs();
            try {
                FileWriter writer = new FileWriter(file, true);
                writer.write(fps + " " + frameCount + " " + windowNanos + "\n");
                writer.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }
            count++;
            if (count % 50 == 0 && service.fpsView != null) {
                service.fpsView.post(new SaveFileToast(this, count, file));
            }
        }
    }
}
