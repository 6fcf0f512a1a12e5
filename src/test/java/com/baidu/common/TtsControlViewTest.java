package com.baidu.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsControlViewTest {

    @Test
    public void resetShowsTheDefaultTitleInTheNightColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsControlView view = new TtsControlView(activity, null);
        activity.setContentView(view);
        view.setupViewMode(ThemeMode.NIGHT);
        view.setPlayingTitle("title");
        view.resetPlayState();

        TextView content = (TextView) view.findViewById(R.id.tts_playing_content);
        assertEquals(activity.getString(R.string.tts_control_new_title_default), content.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.tts_control_text_color_night), content.getCurrentTextColor());
    }
}
