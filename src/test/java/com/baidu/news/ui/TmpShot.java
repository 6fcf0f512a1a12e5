package com.baidu.news.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShot {
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/picture.json");

    @Test
    public void shot() throws Exception {
        PicturePreviewActivity page = PicturePreviewActivityTest.open(new com.baidu.news.model.NavigateItem("tupian", "图片", 32));
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        list.onPullDownToRefresh(list.getPullToRefreshRecycleView());
        PicturePreviewActivityTest.waitForCount(list, 10);
        save(page, "PicturePreviewActivity");
    }

    static void save(Activity a, String name) throws Exception {
        for (int i = 0; i < 20; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
