/*
 * Shows a short toast with the formatted saved-count message followed by the file's absolute path,
 * using the owner's service for context and resources.
 */
package com.baidu.fps;

import android.widget.Toast;

import java.io.File;

class SaveFileToast implements Runnable {
    final FpsService.SaveFileCallback owner;
    final int count;
    final File file;

    SaveFileToast(FpsService.SaveFileCallback owner, int count, File file) {
        this.owner = owner;
        this.count = count;
        this.file = file;
    }

    @Override
    public void run() {
        // The count is the format's only argument; the path is appended afterwards.
        Toast.makeText(owner.service.getApplicationContext(), String.format(owner.service.getResources().getString(ResourceIds.StringRes.fps_save_to_file_count), Integer.valueOf(count)) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }
}
