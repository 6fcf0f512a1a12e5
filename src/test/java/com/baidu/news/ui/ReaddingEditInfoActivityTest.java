/*
 * Drives the age and sex form with Robolectric clicks and checks what it hands back as its result.
 * The first test shows that picking an age leaves the form open, that a second age unchecks the
 * first, and that picking a sex then closes the form with result code 31301, carrying the age as a
 * string extra and the sex as an int extra. The second test shows that the back button also closes
 * it, returning the sex with no age extra. ageBoxes gathers the age check boxes from the layout
 * and orders them by their tags.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.baidu.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The sex and age form: it returns result 31301 with what was chosen. */
@RunWith(RobolectricTestRunner.class)
public class ReaddingEditInfoActivityTest {

    @Test
    public void choosingSexAndAgeReturnsThemToTheCaller() {
        ReaddingEditInfoActivity form = Robolectric.buildActivity(ReaddingEditInfoActivity.class).setup().get();
        // ageBoxes orders the boxes by tag, so ages.get(1) is the box tagged "2" and ages.get(2)
        // the box tagged "3".
        List<CheckBox> ages = ageBoxes(form);
        assertEquals(5, ages.size());

        ages.get(1).performClick();
        assertFalse("the age alone does not close the form", form.isFinishing());
        ages.get(2).performClick();
        assertFalse("one age at a time", ages.get(1).isChecked());
        form.findViewById(R.id.chxSexWomen).performClick();

        assertTrue(form.isFinishing());
        assertEquals(31301, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        // The expected "3" is the tag of ages.get(2), the last age clicked, so the earlier click
        // on the "2" box must not survive.
        assertEquals("3", result.getStringExtra("key_age_value"));
        // 2 is the value this form gives for the women box; the default 0 makes a missing sex
        // extra fail the check.
        assertEquals(2, result.getIntExtra("key_sex_value", 0));
    }

    @Test
    public void backReturnsWhatWasChosenSoFar() {
        ReaddingEditInfoActivity form = Robolectric.buildActivity(ReaddingEditInfoActivity.class).setup().get();
        form.findViewById(R.id.chxSexMan).performClick();
        form.findViewById(R.id.chxSexWomen).performClick();
        // Clicking the second sex box unchecks the first, so only the later choice can reach the
        // result.
        assertFalse(((CheckBox) form.findViewById(R.id.chxSexMan)).isChecked());
        form.findViewById(R.id.img_back).performClick();

        assertTrue(form.isFinishing());
        Intent result = shadowOf(form).getResultIntent();
        // No age box was clicked, so the result carries no age extra at all.
        assertNull(result.getStringExtra("key_age_value"));
        assertEquals(2, result.getIntExtra("key_sex_value", 0));
    }

    /**
     * Copying the list first gives byValue the right size; each box is then moved to slot tag
     * minus one, so a box tagged "4" lands at index 3. Tags must be the numbers 1 to n, each used
     * once, or parseInt throws, an index falls out of range, or a slot keeps a stale box.
     */
    private static List<CheckBox> ageBoxes(ReaddingEditInfoActivity form) {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        collect((ViewGroup) form.findViewById(R.id.layoutSelectAgeAuto), boxes);
        List<CheckBox> byValue = new ArrayList<CheckBox>(boxes);
        for (CheckBox box : boxes) {
            byValue.set(Integer.parseInt((String) box.getTag()) - 1, box);
        }
        return byValue;
    }

    /**
     * Depth-first walk that adds check boxes in layout order and descends into nested groups; it
     * does not search inside a CheckBox.
     */
    private static void collect(ViewGroup group, List<CheckBox> boxes) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CheckBox) {
                boxes.add((CheckBox) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collect((ViewGroup) group.getChildAt(i), boxes);
            }
        }
    }
}
