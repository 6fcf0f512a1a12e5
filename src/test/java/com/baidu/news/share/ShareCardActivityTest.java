/*
 * Opens ShareCardActivity with a title, a display URL, an empty image URL and a cache file name.
 * It then checks the shown title, the QR bitmap's width against share_qr_code_size, the share
 * targets shown after the share button is pressed, and the saved JPEG under Pictures/SampleReader.
 * Storage permission is granted first so the card can be written; collect walks the window's views
 * for visible share buttons and reads their tags.
 */
package com.baidu.news.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The news card: the title and a QR code of the link, saved as a picture and offered to share. */
@RunWith(RobolectricTestRunner.class)
public class ShareCardActivityTest {

    @Test
    public void theCardIsBuiltSavedAndOfferedToShare() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCardActivity.class);
        intent.putExtra("share_card_image_url", "");
        intent.putExtra("share_card_display_url", "https://news.portal.example/k1");
        intent.putExtra("share_card_news_title", "新芯片发布");
        intent.putExtra("share_card_cache_file_name", "card_k1");
        ShareCardActivity activity = Robolectric.buildActivity(ShareCardActivity.class, intent).setup().get();
        // Advances the main looper by one second so that work posted with a delay during setup
        // runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("新芯片发布", ((TextView) activity.findViewById(R.id.text_share_card_title)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_qr_code)).getDrawable()).getBitmap();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.share_qr_code_size);
        // Only the width is compared, and it must equal the dimension in pixels.
        assertEquals(size, qr.getWidth());

        activity.findViewById(R.id.btn_share_card).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> tags = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), tags);
        // The four targets must appear in this order, which is the order of a depth-first walk.
        assertEquals("[weixin, pengyouquan, qqfriend, qqcenter]", tags.toString());
        // The file name is the cache file name extra followed by .jpg.
        File card = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "SampleReader"), "card_k1.jpg");
        // A length of 0 also covers a file that does not exist.
        assertTrue(card.length() > 0);
    }

    private static void collect(View v, List<String> out) {
        // A view counts only if it has the share_btn id, a tag and isShown, so hidden targets drop
        // out; its children are searched either way.
        if (v.getId() == R.id.share_btn && v.getTag() != null && v.isShown()) {
            out.add(v.getTag().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
