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

import com.postermaker.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text screen (jobs.md U11), started with the extras the editor's "add text" gives it. */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    private static EditTextActivity open() {
        Bundle extras = new Bundle();
        extras.putFloat("X", 140f);
        extras.putFloat("Y", 260f);
        extras.putInt("wi", 600);
        extras.putInt("he", 600);
        extras.putString("text", "");
        extras.putString("fontName", "impact.ttf");
        extras.putInt("tColor", 0xFFFF0033);
        extras.putInt("tAlpha", 70);
        extras.putInt("shadowColor", 0xFF333333);
        extras.putInt("shadowProg", 3);
        extras.putString("bgDrawable", "0");
        extras.putInt("bgColor", 0xFFFFEB3B);
        extras.putInt("bgAlpha", 128);
        extras.putFloat("rotation", 0f);
        extras.putString("view", "mosaic");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class).putExtras(extras);
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void textEntryReturnsTextFontColoursShadowAndBackgroundToTheEditor() {
        EditTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("  Grand\nOpening ");
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("Grand Opening", result.getString("text"));
        assertEquals("impact.ttf", result.getString("fontName"));
        assertEquals(0xFFFF0033, result.getInt("tColor"));
        assertEquals(70, result.getInt("tAlpha"));
        assertEquals(0xFF333333, result.getInt("shadowColor"));
        assertEquals(3, result.getInt("shadowProg"));
        assertEquals(0xFFFFEB3B, result.getInt("bgColor"));
        assertEquals(128, result.getInt("bgAlpha"));
        assertEquals(140f, result.getFloat("X"), 0f);
        assertEquals(260f, result.getFloat("Y"), 0f);
    }

    @Test
    public void blankTextKeepsTheScreenOpenWithNoResult() {
        EditTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
