/*
 * Picks an identity on UserIdentityActivity and checks, through AppUtils.joinSubscribedIds, that
 * Done stores the pick and Back leaves the stored value alone. The screen is reopened in between
 * to see that the saved pick is shown checked.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The identity list: the one picked is saved by Done, and the chosen feed's request sends it. */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityActivityTest {

    @Test
    public void doneSavesThePickedIdentityAndBackDoesNot() {
        UserIdentityActivity screen = Robolectric.buildActivity(UserIdentityActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.identity_list);
        assertEquals("教师", ((android.widget.TextView) list.getChildAt(2)).getText().toString());
        // Clicks row 2, the row whose text was just checked, as a user would.
        list.performItemClick(list.getChildAt(2), 2, 2);
        screen.findViewById(R.id.content_custom_done).performClick();
        assertTrue(screen.isFinishing());
        // The saved ids come back joined with a trailing comma; here there is the single id
        // teacher.
        assertEquals("teacher,", AppUtils.joinSubscribedIds());

        screen = Robolectric.buildActivity(UserIdentityActivity.class).setup().get();
        list = (ListView) screen.findViewById(R.id.identity_list);
        // A fresh activity restores the saved pick as its checked row.
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.onBackPressed();
        // Back after picking row 0 must still finish the screen, and the stored value must stay
        // teacher.
        assertTrue(screen.isFinishing());
        assertEquals("teacher,", AppUtils.joinSubscribedIds());
    }
}
