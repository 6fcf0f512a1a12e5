/*
 * Checks that SharedPrefStore writes reach storage only through commit. A second store on the same
 * context reads what the first committed, a long and a string list, and sees nothing of an
 * uncommitted string. A committed empty string list reads back as the default, here null, so it
 * cannot be told apart from a missing key.
 */
package com.baidu.news.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefStoreTest {

    @Test
    public void committedValuesAreReadBackByANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefStore store = new SharedPrefStore(context);
        store.putLong("detail_data_version", 42L);
        store.putStringList("history", new ArrayList<String>(Arrays.asList("a", "b", "c")));
        store.commit();

        SharedPrefStore reopened = new SharedPrefStore(context);
        assertEquals(42L, reopened.getLong("detail_data_version", 0L));
        assertEquals(Arrays.asList("a", "b", "c"), reopened.getStringList("history", null));
    }

    @Test
    public void writesWithoutCommitDoNotReachStorage() {
        Context context = RuntimeEnvironment.getApplication();
        new SharedPrefStore(context).putString("save_temp_comment_1", "draft");

        SharedPrefStore reopened = new SharedPrefStore(context);
        assertFalse(reopened.contains("save_temp_comment_1"));
        reopened.putStringList("empty", new ArrayList<String>());
        reopened.commit();
        assertNull(new SharedPrefStore(context).getStringList("empty", null));
    }
}
