/*
 * Signs user u1 in by giving SapiAccountManager a session map, opens the user centre, and checks
 * that a reply and one of the user's own comments both appear on screen. The content comes from
 * the NewsServerRule's comments.json and arrives asynchronously. The test therefore keeps
 * re-reading the visible view tree until both strings turn up.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The user centre's messages: the replies to the signed-in user and the user's own comments. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterCommentActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/comments.json");

    @Test
    public void showsTheUsersCommentsAndTheRepliesToThem() throws Exception {
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-u1");
        session.put("uid", "u1");
        // The session (bduss and uid) is set before the activity is built, so it is already in
        // place when the activity starts.
        SapiAccountManager.getInstance().setSession(session);
        UserCenterCommentActivity activity = Robolectric.buildActivity(UserCenterCommentActivity.class).setup().get();
        // the first tab lists the replies to the user's comments, the second the user's own comments
        List<String> texts = new ArrayList<String>();
        // Runs up to 60 passes, each a 30 ms real sleep plus 20 ms of looper time. The list is
        // rebuilt from scratch each pass, so text that has since gone does not linger.
        for (int i = 0; i < 60 && !(texts.contains("同意") && texts.contains("性能真不错")); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("同意"));
        assertTrue(texts.toString(), texts.contains("性能真不错"));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and all its children are skipped, so text on a tab or page that is not
        // visible is not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons are collected too. Leaf views of other kinds add
        // nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
