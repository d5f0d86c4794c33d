/*
 * Starts EditTextActivity with a full set of editor extras and drains the main looper. It then
 * acts as a user would: typing text, opening each option tab, moving the sliders and pressing OK.
 * The result the activity returns is read back through its Robolectric shadow. open() must come
 * first, since every check works on the activity it returns. openTab() both taps a tab and
 * confirms that only its panel is shown. Separate tests cover a blank entry and colours whose
 * alpha is zero or faint.
 */
package com.dorratra.app.textcontoll.contoller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import com.postermaker.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text screen, started with the extras the editor's "add text" gives it. */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    /**
     * Starts with empty text and with both a background drawable and a background colour set. This
     * lets the "none" choice be seen clearing both. X and Y are checked later to come back
     * unchanged.
     */
    private static EditTextActivity open(int textColor, int shadowColor) {
        Bundle extras = new Bundle();
        extras.putFloat("X", 140f);
        extras.putFloat("Y", 260f);
        extras.putInt("wi", 600);
        extras.putInt("he", 600);
        extras.putString("text", "");
        extras.putString("fontName", "impact.ttf");
        extras.putInt("tColor", textColor);
        extras.putInt("tAlpha", 70);
        extras.putInt("shadowColor", shadowColor);
        extras.putInt("shadowProg", 3);
        extras.putString("bgDrawable", "btxt1");
        extras.putInt("bgColor", 0xFFFFEB3B);
        extras.putInt("bgAlpha", 128);
        extras.putFloat("rotation", 0f);
        extras.putString("view", "mosaic");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class).putExtras(extras);
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        // Runs work posted during setup before any test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps an option tab: its own panel shows, with the lower bar, and no other. */
    private static void openTab(EditTextActivity activity, int tab, int panel) {
        activity.findViewById(tab).performClick();
        // isShown requires the view and all its ancestors to be visible. Each call checks that
        // exactly one of the four panels is on screen, so it also confirms the previous tab's
        // panel was hidden.
        for (int id : new int[]{R.id.font_grid_rel, R.id.color_rel, R.id.shadow_rel, R.id.bg_rel}) {
            assertEquals(id == panel, activity.findViewById(id).isShown());
        }
    }

    @Test
    public void textEntryReturnsTextFontColoursShadowAndBackgroundToTheEditor() {
        EditTextActivity activity = open(0xFFFF0033, 0xFF333333);
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("  Grand\nOpening ");
        openTab(activity, R.id.lay_txtfont, R.id.font_grid_rel);
        openTab(activity, R.id.lay_txtcolor, R.id.color_rel);
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(40);
        openTab(activity, R.id.lay_txtshadow, R.id.shadow_rel);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(12);
        openTab(activity, R.id.lay_txtbg, R.id.bg_rel);
        ((SeekBar) activity.findViewById(R.id.seekBar3)).setProgress(200);
        // "None" is expected to return bgDrawable "0" and bgColor 0, replacing the start values.
        activity.findViewById(R.id.txt_bg_none).performClick();
        // OK is pressed last, so the result holds every change made above.
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("Grand Opening", result.getString("text"));
        assertEquals("impact.ttf", result.getString("fontName"));
        // The colours come back as passed in, since only sliders were moved.
        assertEquals(0xFFFF0033, result.getInt("tColor"));
        assertEquals(40, result.getInt("tAlpha"));
        assertEquals(0xFF333333, result.getInt("shadowColor"));
        assertEquals(12, result.getInt("shadowProg"));
        assertEquals("0", result.getString("bgDrawable"));
        assertEquals(0, result.getInt("bgColor"));
        assertEquals(200, result.getInt("bgAlpha"));
        // A zero tolerance means the position must pass through exactly.
        assertEquals(140f, result.getFloat("X"), 0f);
        assertEquals(260f, result.getFloat("Y"), 0f);
    }

    @Test
    public void blankTextKeepsTheScreenOpenWithNoResult() {
        EditTextActivity activity = open(0xFFFF0033, 0xFF333333);
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());
        // OK neither finished the activity nor set a result, so the activity's initial
        // RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void transparentAndFaintColoursKeepTheirAlpha() {
        // Colours with zero and faint alpha check that the text view keeps them exactly, not
        // forced to opaque.
        EditTextActivity activity = open(0x00FF0033, 0x0A333333);
        EditText text = activity.findViewById(R.id.auto_fit_edit_text);
        assertEquals(0x00FF0033, text.getCurrentTextColor());
        assertEquals(0x0A333333, text.getShadowColor());
    }
}
