/*
 * Runs ChatActivity against the local news server that NewsServerRule starts with the chat
 * fixture. Helpers open the activity, send text through the input bar, and poll the message
 * RecyclerView by idling the main looper and sleeping between passes, so that work finishing off
 * the main thread can post its rows. Failures are staged by pointing the server property at a
 * closed loopback port and re-running ServerConfig.initEnvironment, then restoring the saved URL.
 * Every controller opened is kept in opened and torn down after each test, so no screen keeps
 * answering chat events in the next one.
 */
package com.baidu.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.im.IMManager;
import com.baidu.im.message.IMMessage;
import com.baidu.im.message.IMTextMessageBody;
import com.baidu.im.ui.chatrow.IMChatRow;
import com.baidu.im.ui.chatrow.IMChatRowImage;
import com.baidu.im.ui.chatrow.IMChatRowRecieveText;
import com.baidu.im.ui.chatrow.IMChatRowSendText;
import com.baidu.im.ui.chatrow.IMChatRowTagHistory;
import com.baidu.im.ui.chatrow.IMChatRowTagRetry;
import com.baidu.im.ui.chatrow.IMChatRowVideo;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.ServerConfig;
import com.baidu.news.ui.ImagePreviewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The chat: the chat service (the news server's dialognews) talks the news, the reader answers. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/chat.json");

    @Test
    public void aSentTextShowsAsASentRowAndTheAnswerAsReceivedRows() throws Exception {
        ChatActivity activity = open();
        // The opening news comes first, and its bubble holds the title and the body joined by a
        // newline.
        waitForRow(activity, IMChatRowRecieveText.class, "城市地铁新线开通\n新线今天开通运营。");

        send(activity, "芯片");

        IMChatRow sent = waitForRow(activity, IMChatRowSendText.class, "芯片");
        waitForRow(activity, IMChatRowRecieveText.class, "新芯片发布，速度快一倍。");
        // A send that got through leaves the status mark gone, while the failed-send test expects
        // it to be visible.
        assertEquals(View.GONE, sent.findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void aPictureAndAVideoShowTheirRowsAndOpen() throws Exception {
        ChatActivity activity = open();
        // Null text accepts any received row, which only waits for the chat to answer.
        waitForRow(activity, IMChatRowRecieveText.class, null);

        send(activity, "芯片");
        waitForRow(activity, IMChatRowImage.class, null).findViewById(R.id.bubble).performClick();
        // getNextStartedActivity consumes the intent, so each click's intent is read once,
        // straight after it.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The image URL is built on the test server's base URL, while the video URL below is a
        // fixed absolute one.
        assertEquals(newsServer.server().getBaseUrl() + "img/chip.png", preview.getStringExtra("imageUrl"));
        ActivityController<ImagePreviewActivity> previewing = Robolectric.buildActivity(ImagePreviewActivity.class, preview);
        // Added before setup, so the preview is torn down after the test even if an assert fails.
        opened.add(previewing);
        assertFalse(previewing.setup().get().isFinishing());

        send(activity, "球队");
        IMChatRow video = waitForRow(activity, IMChatRowVideo.class, null);
        assertEquals("1:15", ((TextView) video.findViewById(R.id.tv_tag)).getText().toString());
        video.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://video.portal.example/final.mp4", play.getStringExtra("videoUrl"));
        ActivityController<IMVideoActivity> playing = Robolectric.buildActivity(IMVideoActivity.class, play);
        opened.add(playing);
        IMVideoActivity player = playing.setup().get();
        assertFalse(player.isFinishing());
        // The player screen puts exactly one child into view_holder.
        assertEquals(1, ((ViewGroup) player.findViewById(R.id.view_holder)).getChildCount());
    }

    @Test
    public void scrollingUpLoadsTheOlderHistoryAPageAtATime() throws Exception {
        IMManager earlier = new IMManager();
        for (int i = 1; i <= 15; i++) {
            // Fifteen text messages, "旧消息1" to "旧消息15", of which the chat shows only the latest
            // page at first.
            earlier.addMessage(new IMMessage(0, i, 1, new IMTextMessageBody("旧消息" + i, "", false)));
        }
        ChatActivity activity = open();
        // The latest page of the history, then the history tag, then the new chat.
        waitForRow(activity, IMChatRowTagHistory.class, null);
        waitForRow(activity, IMChatRowRecieveText.class, "城市地铁新线开通\n新线今天开通运营。");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list);
        // Twelve items before any older page loads, and the scroll loop below waits for this count
        // to change.
        assertEquals(12, list.getAdapter().getItemCount());
        waitUntilShown(activity, R.id.ll_hint_keyicon);

        // The finger drags the list down, which scrolls it up past its top.
        layOut(list);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, 300, 0));
        // Twelve moves in 50 px steps from 350 to 900, so the finger travels 600 px down from
        // where it went down at 300.
        for (int y = 350; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 540, 900, 0));
        // Up to 400 passes of 50 ms, about 20 s, for the item count to leave 12.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 12; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The older page comes in above the rows shown, which stay where they were.
        assertTrue(list.getAdapter().getItemCount() > 12);
        // An older message is already on screen without scrolling, and scrolling to the top shows
        // the oldest, so all fifteen loaded.
        waitForRow(activity, IMChatRowRecieveText.class, "旧消息6");
        list.scrollToPosition(0);
        waitForRow(activity, IMChatRowRecieveText.class, "旧消息1");
    }

    @Test
    public void aFailedSendShowsItsRetryMarkAndRetrySendsIt() throws Exception {
        ChatActivity activity = open();
        waitForRow(activity, IMChatRowRecieveText.class, null);

        // Saved so the real server URL can be restored for the retry.
        String server = System.getProperty(ServerConfig.SERVER_PROPERTY);
        pointServerAt(deadServer());
        send(activity, "芯片");
        IMChatRow failed = waitForRow(activity, IMChatRowSendText.class, "芯片");
        // The row is looked up again on each pass, since the list may rebind a different view for
        // the same message.
        for (int i = 0; i < 400 && failed.findViewById(R.id.msg_status).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            failed = waitForRow(activity, IMChatRowSendText.class, "芯片");
        }
        assertEquals(View.VISIBLE, failed.findViewById(R.id.msg_status).getVisibility());

        // The server is restored before the retry is tapped, so that the resend reaches the
        // server.
        pointServerAt(server);
        failed.findViewById(R.id.msg_status).performClick();
        // Clicking the status mark opens a dialog, and a tap on a view in the latest dialog
        // resends the message.
        Touch.tapOnceLaidOut(ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view));
        waitForRow(activity, IMChatRowRecieveText.class, "新芯片发布，速度快一倍。");
        // After the retry the same sent row shows no status mark.
        assertEquals(View.GONE, waitForRow(activity, IMChatRowSendText.class, "芯片")
                .findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void aFailedOpeningShowsTheRetryRowAndTheRetryBarOpensTheChat() throws Exception {
        String server = System.getProperty(ServerConfig.SERVER_PROPERTY);
        // Pointed at the dead port before opening, so the chat's first request fails.
        pointServerAt(deadServer());
        ChatActivity activity = open();
        waitForRow(activity, IMChatRowTagRetry.class, null);
        // A failed opening shows both the retry tag row in the list and the retry bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_retry).getVisibility());

        pointServerAt(server);
        activity.findViewById(R.id.ll_retry).performClick();
        // The retry bar loads the opening news, and the bar is then hidden.
        waitForRow(activity, IMChatRowRecieveText.class, "城市地铁新线开通\n新线今天开通运营。");
        waitUntilShown(activity, R.id.ll_hint_keyicon);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_retry).getVisibility());
    }

    /** Lays the list out on a phone's screen (the test's window lays nothing out by itself). */
    private static void layOut(RecyclerView list) {
        // Exact 1080x1920 specs, so each pass lays the rows out at the same phone-screen size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A loopback address where nothing listens. */
    private static String deadServer() throws Exception {
        // Port 0 lets the system choose a free port, and closing the socket leaves nothing
        // listening there, so connections to it are refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/";
    }

    private static void pointServerAt(String url) {
        System.setProperty(ServerConfig.SERVER_PROPERTY, url);
        // Re-run after each change, and the tests rely on this so that later requests use url.
        ServerConfig.initEnvironment();
    }

    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's
     * screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Closes the screens a test opened, so that they answer no later test's chat events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Paused, stopped and destroyed in lifecycle order, since every controller added was
            // already set up to resumed.
            controller.pause().stop().destroy();
        }
    }

    private ChatActivity open() {
        Bundle args = new Bundle();
        args.putInt("source", 1);
        Intent intent = new Intent().putExtras(args);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent);
        opened.add(controller);
        // setup takes the activity through create, start and resume, so the chat starts loading
        // straight away.
        return controller.setup().get();
    }

    private void send(ChatActivity activity, String text) throws Exception {
        // Input is used only after the hint bar shows, then the keyboard-mode button is clicked
        // before the text is typed and sent.
        waitUntilShown(activity, R.id.ll_hint_keyicon);
        activity.findViewById(R.id.btn_set_mode_keyboard).performClick();
        ((TextView) activity.findViewById(R.id.et_sendmessage)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /** Waits (up to 5 s) until the view shows: the hint bar shows once the chat has answered. */
    private void waitUntilShown(ChatActivity activity, int id) throws Exception {
        for (int i = 0; i < 400 && activity.findViewById(id).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    /**
     * Waits (up to 10 s) until the list shows a row of the class whose bubble reads text (any
     * text for null), and gives the last such row.
     */
    private IMChatRow waitForRow(ChatActivity activity, Class<?> rowClass, String text) throws Exception {
        // Kept outside the loop so that the failure message lists the rows of the last pass as
        // class:text.
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            IMChatRow found = null;
            // Posted updates are run before the list is read.
            ShadowLooper.idleMainLooper();
            seen.clear();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list);
            // Relaid out on each pass, because the window lays nothing out and new items would
            // otherwise never become child views.
            layOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                View bubble = row.findViewById(R.id.bubble);
                // A row whose bubble is not a TextView records "", so image and video rows match
                // only with null text (or "").
                String shown = bubble instanceof TextView ? ((TextView) bubble).getText().toString() : "";
                seen.add(row.getClass().getSimpleName() + ":" + shown);
                if (rowClass.isInstance(row) && (text == null || text.equals(shown))) {
                    // Not a break: the last matching child, the lowest on screen, wins.
                    found = (IMChatRow) row;
                }
            }
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + rowClass.getSimpleName() + " " + text + " in " + seen);
    }
}
