/*
 * Drives four activities under Robolectric against StubServer on the loopback port. Each test
 * builds its activity with setup() and then polls with waitFor until asynchronous loading has
 * filled a RecyclerView. Both @Before methods run before every test, so the server is listening
 * and both base-URL sources point at it before any onCreate runs. Outcomes are read through
 * Robolectric shadows: the result code and intent of a finishing activity, the next activity
 * started (with or without a request code), and the latest shown dialog. The expected counts, such
 * as five rows or two images in the first folder, depend on what StubServer serves.
 */
package com.dorratra.app.logomakers.posterbg;

import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.crop.AspectRatio;
import com.dorratra.app.logomakers.fragment.SeeMoreDialogFragment;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.main.AppConfig;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.dorratra.app.logomakers.storage.TemplateDatabase;
import com.dorratra.app.stubs.server.StubServer;
import com.postermaker.app.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The background screens that nothing in the app starts: each opens and does its job. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneBackgroundScreensTest {

    /**
     * The same string goes into AppConfig.baseUrl and the stored preference in setBaseUrl, so both
     * places agree on the server.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/";

    /** Per test, so that it takes the port over if a server of another run that was there has gone. */
    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** What the launcher stores from the keys library before any of these screens can run. */
    @Before
    public void setBaseUrl() {
        // The field and the preference are written together on every test, so they hold this URL
        // whatever an earlier test left in them.
        AppConfig.baseUrl = BASE;
        PreferenceStore.putString("base_url", BASE);
    }

    /**
     * Each outer row holds its own nested RecyclerView that fills asynchronously, so this waits
     * for at least one child before returning the first. The row index counts attached child
     * views, not adapter positions, so that row must already be laid out.
     */
    private static View firstItemOfRow(RecyclerView rows, int row) throws Exception {
        final RecyclerView inner = rows.getChildAt(row).findViewById(R.id.recyclerView);
        waitFor(() -> inner.getChildCount() > 0);
        return inner.getChildAt(0);
    }

    @Test
    public void posterBackgroundShowsServerCategoriesSeeMoreAndReturnsAPickedColour() throws Exception {
        // The ratio extra is expected back unchanged in the result intent below.
        PosterBackgroundActivity activity = Robolectric.buildActivity(PosterBackgroundActivity.class,
                new Intent().putExtra("ratio", "16:9")).setup().get();
        assertFalse(activity.isFinishing());
        final RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // More than one child means several rows are bound, not just the first, before the item
        // count is checked.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        assertEquals(5, rows.getAdapter().getItemCount());

        // Row 0 is the first server folder, "abstract", with two images.
        rows.getChildAt(0).findViewById(R.id.see_more_btn).performClick();
        // The dialog fragment is committed asynchronously, so the tag lookup is polled before the
        // fragment is fetched by the same tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SeeMoreDialogFragment") != null);
        SeeMoreDialogFragment<?> seeMore = (SeeMoreDialogFragment<?>) activity.getSupportFragmentManager()
                .findFragmentByTag("SeeMoreDialogFragment");
        // The grid lives in the dialog's window, not the activity's view tree, so it is looked up
        // through getDialog().
        RecyclerView grid = seeMore.getDialog().findViewById(R.id.see_more_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        seeMore.dismiss();

        activity.findViewById(R.id.ll_color).performClick();
        // The colour picker is a plain Dialog rather than a fragment, so it is found as the most
        // recently shown dialog.
        final Dialog colours = ShadowDialog.getLatestDialog();
        final RecyclerView swatches = colours.findViewById(R.id.rv_sub_list);
        waitFor(() -> swatches.getChildCount() > 2);
        // Tapping the third swatch is enough: the assertions show that the activity finishes with
        // RESULT_OK at once, with no confirm step.
        swatches.getChildAt(2).findViewById(R.id.cv_image).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("#32CD32", result.getStringExtra("hex"));
        assertEquals("16:9", result.getStringExtra("ratio"));
        assertEquals("", result.getStringExtra("profile"));
    }

    @Test
    public void selectBackgroundDownloadsTheTappedBackgroundAndCropsItAtTheAskedRatio() throws Exception {
        // The ratio goes in as an enum ordinal, so reordering AspectRatio would change which ratio
        // this int selects.
        Intent intent = new Intent()
                .putExtra("extra_ratio_info", AspectRatio.R_16_9_b.ordinal())
                .putExtra("extra_started_for_result", true);
        SelectBackgroundActivity activity = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        assertEquals(5, rows.getAdapter().getItemCount());

        // Row 0 holds the chess backgrounds; row 1 is "nature", whose first image is free.
        firstItemOfRow(rows, 1).findViewById(R.id.select_background_item_image_view).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // The tap downloads the image first. The crop launch is therefore polled with peek, which
        // leaves it queued for the get on the next line.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The ratio arrives as separate X and Y floats. The 0 default makes a missing extra fail,
        // and the zero delta demands exact values.
        assertEquals(16f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        assertEquals(9f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);
        // A present input URI shows that the downloaded file was handed to the cropper.
        assertNotNull(crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void savedDraftsListsUserDraftsAndOpensOneInTheEditor() throws Exception {
        DraftInfo draft = new DraftInfo();
        draft.setRatio("1:1");
        draft.setType("USER");
        draft.setProfileType("Color");
        // The draft is written straight through TemplateDatabase before the screen starts.
        // insertTemplate returns a long row id, which is cast to match the int extra the editor
        // receives.
        int id = (int) TemplateDatabase.create(RuntimeEnvironment.getApplication()).insertTemplate(draft);

        SavedDraftActivity activity = Robolectric.buildActivity(SavedDraftActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.saved_design_recycler_view);
        // Exactly one child: the list shows only the draft inserted above.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.saved_draft_item_image_view).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditLogoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor learns which draft to open from its row id under pos_id. The -1 default makes
        // an absent extra fail.
        assertEquals(id, editor.getIntExtra("pos_id", -1));
        assertEquals("USER", editor.getStringExtra("Temp_Type"));
        // Opening a draft also closes the list screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tryoutListsTenChessRows() throws Exception {
        TryoutActivity activity = Robolectric.buildActivity(TryoutActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.try_recycler);
        waitFor(() -> list.getChildCount() > 0);
        // The adapter reports all ten rows, even though only the first attached row is inspected,
        // and that row's image must already have a drawable.
        assertEquals(10, list.getAdapter().getItemCount());
        ImageView image = list.getChildAt(0).findViewById(R.id.try_image_view);
        assertNotNull(image.getDrawable());
    }
}
