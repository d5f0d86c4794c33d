/*
 * Exercises the template and background screens end to end under Robolectric, with StubServer
 * answering the poster API and the image requests on its default port. Static helpers, also
 * imported by ContentGatesTest, find fragments and list items, poll until asynchronous loads have
 * filled a RecyclerView, and read the started screens from an activity's shadow. The tests follow
 * taps from the main screen's tabs and the see-more screens into EditLogoActivity, including the
 * uCrop and colour-picker round trips. They also check that chosen state survives recreation and
 * that a server error shows the retry view.
 */
package com.dorratra.app.logomakers.ui;

import static com.dorratra.app.logomakers.TestSupport.enableClicks;
import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dorratra.app.logomakers.crop.AspectRatio;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.main.ColorPickerActivity;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.TestActivity;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.model.PosterDataList;
import com.dorratra.app.stubs.server.StubServer;
import com.google.gson.Gson;
import com.postermaker.app.R;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Templates and backgrounds picked on the app's screens, with the server
 * stand-in answering the poster API and serving the images.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesAndBackgroundsTest {

    /**
     * Starts the server once before any activity in the class loads posters.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Before
    public void unpaid() throws Exception {
        // Again here: a server of another test JVM that this class found on the port may be gone.
        StubServer.start(StubServer.DEFAULT_PORT);
        // No recorded purchase carries over between tests, so every test runs without a
        // subscription.
        BillingClient.clearPurchasesForTest();
        enableClicks();
    }

    /**
     * The terms-of-service preference is set before setup(), which runs the activity through
     * onCreate, onStart and onResume in one call.
     */
    static MainContainerActivity startMain() {
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);
        return Robolectric.buildActivity(MainContainerActivity.class).setup().get();
    }

    /**
     * Searches only the activity's top-level fragments. Nested ones, such as SelectLogoFragment
     * inside TemplatesFragment, need the child manager, as logos() uses.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Scrolling asks the RecyclerView to bind the row, and waitFor polls until a view holder
     * exists at that adapter position. This way rows that are off screen or still loading can be
     * reached.
     */
    static View item(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next started screen of that class; starts of other screens before it are skipped. */
    static Intent started(ShadowActivity shadow, Class<?> cls) {
        // Each getNextStartedActivity call removes the intent it returns, so skipped starts are
        // gone for any later check. Intents without a component are passed over.
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Unlike startedForResult, a missing start fails the test here.
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /**
     * Does the same scan over starts for a result, but returns null when none matches. Callers can
     * poll it in waitFor or check it with assertNotNull.
     */
    static Intent startedForResult(ShadowActivity shadow, Class<?> cls) {
        for (ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult(); started != null;
                started = shadow.getNextStartedActivityForResult()) {
            if (started.intent.getComponent() != null && cls.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        return null;
    }

    /**
     * Returns null while the fragment has no view yet, so waitFor conditions treat a fragment that
     * is not built as not loaded.
     */
    static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(id);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * contentEquals compares against the CharSequence without a toString() call.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the extras a template tap gives EditLogoActivity. Each default is chosen to fail when
     * the extra is missing: -1 for the ids, true for loadUserFrame, and the opposite of the
     * expected premium value.
     */
    static void assertTemplateEditor(Intent intent, int posId, int catId, boolean premium) {
        assertEquals(EditLogoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(posId, intent.getIntExtra("pos_id", -1));
        assertEquals(catId, intent.getIntExtra("cat_id", -1));
        assertFalse(intent.getBooleanExtra("loadUserFrame", true));
        assertEquals("MY_TEMP", intent.getStringExtra("Temp_Type"));
        assertEquals(premium, intent.getBooleanExtra("extra_is_premium_asset", !premium));
    }

    /**
     * SelectLogoFragment lives in TemplatesFragment's child manager, tagged with its simple class
     * name. This returns null until it has been added.
     */
    private static SelectLogoFragment logos(TemplatesFragment templates) {
        return (SelectLogoFragment) templates.getChildFragmentManager()
                .findFragmentByTag(SelectLogoFragment.class.getSimpleName());
    }

    /**
     * Waits until the logo fragment exists, has its view, and its list shows at least one row,
     * which means the poster data has arrived.
     */
    private static RecyclerView loadedTemplates(MainContainerActivity main) throws Exception {
        TemplatesFragment templates = fragment(main, TemplatesFragment.class);
        waitFor(() -> logos(templates) != null
                && list(logos(templates), R.id.select_logo_recycler_view) != null
                && list(logos(templates), R.id.select_logo_recycler_view).getChildCount() > 0);
        return list(logos(templates), R.id.select_logo_recycler_view);
    }

    /**
     * Polls until the background list has more than one child. A list with one child or none is
     * not yet taken as loaded.
     */
    private static RecyclerView loadedBackgrounds(Fragment backgrounds) throws Exception {
        waitFor(() -> list(backgrounds, R.id.select_bg_recycler_view) != null
                && list(backgrounds, R.id.select_bg_recycler_view).getChildCount() > 1);
        return list(backgrounds, R.id.select_bg_recycler_view);
    }

    /**
     * The server data gives a single logo category, Business, and its second template opens post 2
     * of category 1. The banner row's Post grid of three opens post 4 of category 2. New Year,
     * which has no posters, shows the coming-soon dialog instead.
     */
    @Test
    public void templatesTab_showsLogoRowsAndBannerGrids_tapOpensEditor_emptyBannerIsComingSoon() throws Exception {
        MainContainerActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);
        TemplatesFragment templates = fragment(main, TemplatesFragment.class);
        RecyclerView rows = loadedTemplates(main);

        assertEquals(1, rows.getAdapter().getItemCount());
        View business = item(rows, 0);
        assertEquals("Business", ((TextView) business.findViewById(R.id.template_category_title_text_view)).getText().toString());
        item((RecyclerView) business.findViewById(R.id.recyclerView), 1)
                .findViewById(R.id.select_template_item_card_view).performClick();
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 2, 1, false);

        // Banner row: the logo entry, Post, Story, New Year (no posters yet), Cover and placeholders.
        RecyclerView banners = list(templates, R.id.template_banner_title_recycler_view);
        // Tapping a banner title adds a SelectBannerFragment to the templates fragment's child
        // manager. Its grid counts as ready once it has more than one child.
        item(banners, 1).findViewById(R.id.item_banner_layout).performClick();
        waitFor(() -> {
            Fragment grid = templates.getChildFragmentManager().findFragmentByTag(SelectBannerFragment.class.getSimpleName());
            return grid != null && list(grid, R.id.select_banner_recycler_view) != null
                    && list(grid, R.id.select_banner_recycler_view).getChildCount() > 1;
        });
        RecyclerView grid = list(templates.getChildFragmentManager().findFragmentByTag(SelectBannerFragment.class.getSimpleName()),
                R.id.select_banner_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 2 of the Post grid is post 4 of category 2 in the server's data.
        item(grid, 2).findViewById(R.id.staggered_banner_item_image_view).performClick();
        assertTemplateEditor(started(shadow, EditLogoActivity.class), 4, 2, false);

        item(banners, 3).findViewById(R.id.item_banner_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), main.getString(R.string.layout_coming_soon_title)));
        // Drains every start to prove that the coming-soon tap opened no editor.
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            assertFalse(intent.getComponent().getClassName().equals(EditLogoActivity.class.getName()));
        }
    }

    /**
     * See more on Business starts ShowMoreTemplatesActivity with extra_category_id 1. Built from
     * that intent, the screen lists two templates, and the first one opens post 1.
     */
    @Test
    public void seeMoreTemplates_listsTheCategory_andOpensTheEditor() throws Exception {
        MainContainerActivity main = startMain();
        View business = item(loadedTemplates(main), 0);
        business.findViewById(R.id.see_more_btn).performClick();
        Intent seeMore = started(shadowOf(main), ShowMoreTemplatesActivity.class);
        assertEquals(1, seeMore.getIntExtra("extra_category_id", -1));

        ShowMoreTemplatesActivity screen = Robolectric.buildActivity(ShowMoreTemplatesActivity.class, seeMore).setup().get();
        RecyclerView templates = list(fragment(screen, com.dorratra.app.logomakers.fragment.SeeMoreFragment.class), R.id.see_more_recycler_view);
        assertEquals(2, templates.getAdapter().getItemCount());
        item(templates, 0).findViewById(R.id.select_template_item_card_view).performClick();
        assertTemplateEditor(started(shadowOf(screen), EditLogoActivity.class), 1, 1, false);

        // Rotated, the restored screen lists the category again.
        screen = Robolectric.buildActivity(ShowMoreTemplatesActivity.class, seeMore).setup().recreate().get();
        templates = list(fragment(screen, com.dorratra.app.logomakers.fragment.SeeMoreFragment.class), R.id.see_more_recycler_view);
        assertEquals(2, templates.getAdapter().getItemCount());
    }

    @Test
    public void createFromBackground_downloadsCropsAndOpensTheEditor() throws Exception {
        MainContainerActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);
        SelectBackgroundFragment backgrounds = fragment(main, SelectBackgroundFragment.class);
        // Gallery, Camera and Color each show an icon above their word.
        for (int id : new int[]{R.id.select_bg_gallery, R.id.select_bg_camera, R.id.select_bg_color}) {
            assertNotNull(((ImageView) backgrounds.getView().findViewById(id).findViewById(R.id.large_btn_image)).getDrawable());
        }
        RecyclerView rows = loadedBackgrounds(backgrounds);
        // There is one row per title in background_title_array, so adding a title there changes
        // the expected count.
        assertEquals(main.getResources().getStringArray(R.array.background_title_array).length, rows.getAdapter().getItemCount());

        // Row 1 is Nature. Tapping its first image fetches the file and then asks uCrop for a
        // crop.
        View nature = item(rows, 1);
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.template_category_title_text_view)).getText().toString());
        item((RecyclerView) nature.findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.select_background_item_card_view).performClick();
        Intent[] request = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found, because a lambda
        // can only capture effectively final locals.
        waitFor(() -> (request[0] = startedForResult(shadow, UCropActivity.class)) != null);
        Intent cropRequest = request[0];
        // A background chosen from the main tab crops at 1:1, unlike the 4:5 design ratio of the
        // editor path further down.
        assertEquals(1f, cropRequest.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, cropRequest.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        // Building UCropActivity from the request is expected to set RESULT_OK during setup. That
        // result is then delivered to the main screen as the crop's answer.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadow.receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Intent editor = started(shadow, EditLogoActivity.class);
        // The editor receives ratio 1:1, the cropped file's URI as profile, loadUserFrame true,
        // and no premium flag. The defaults make any missing extra fail.
        assertEquals("1:1", editor.getStringExtra("ratio"));
        assertEquals(UCrop.getOutput(shadowOf(crop).getResultIntent()).toString(), editor.getStringExtra("profile"));
        assertTrue(editor.getBooleanExtra("loadUserFrame", false));
        assertFalse(editor.getBooleanExtra("extra_is_premium_asset", true));
    }

    @Test
    public void seeMoreBackgrounds_returnsTheChosenUrlAndPosition() throws Exception {
        MainContainerActivity main = startMain();
        RecyclerView rows = loadedBackgrounds(fragment(main, SelectBackgroundFragment.class));
        item(rows, 1).findViewById(R.id.see_more_btn).performClick();
        // Unlike template see-more, the background screen is started for a result, and the chosen
        // image comes back through it.
        Intent seeMore = startedForResult(shadowOf(main), ShowMoreBackgroundsActivity.class);
        assertNotNull(seeMore);

        ShowMoreBackgroundsActivity screen = Robolectric.buildActivity(ShowMoreBackgroundsActivity.class, seeMore).setup().get();
        RecyclerView images = list(fragment(screen, com.dorratra.app.logomakers.fragment.SeeMoreFragment.class), R.id.see_more_recycler_view);
        assertEquals(2, images.getAdapter().getItemCount());
        // Rotated, the restored screen lists the category again.
        ShowMoreBackgroundsActivity rotated = Robolectric.buildActivity(ShowMoreBackgroundsActivity.class, seeMore).setup().recreate().get();
        assertEquals(2, list(fragment(rotated, com.dorratra.app.logomakers.fragment.SeeMoreFragment.class), R.id.see_more_recycler_view)
                .getAdapter().getItemCount());
        // The tap is made on the first screen, not the recreated one. Position 1 returns the
        // second Nature image, whose URL ends in nature/2.png.
        item(images, 1).findViewById(R.id.select_background_item_card_view).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_background_position", -1));
        assertTrue(result.getStringExtra("extra_background_url_str").endsWith("background/nature/2.png"));
    }

    /**
     * Colour item 2 is #32CD32, and the picker returns it together with its position. Given that
     * result, the background tab opens the editor with hex #32CD32, an empty profile and
     * loadUserFrame true.
     */
    @Test
    public void pickColour_returnsItToTheBackgroundTab_whichOpensTheEditorWithIt() throws Exception {
        MainContainerActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);
        SelectBackgroundFragment backgrounds = fragment(main, SelectBackgroundFragment.class);
        backgrounds.getView().findViewById(R.id.select_bg_color).performClick();
        Intent pick = startedForResult(shadow, ColorPickerActivity.class);
        assertNotNull(pick);

        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick).setup().get();
        item((RecyclerView) picker.findViewById(R.id.color_picker_recycler_view), 2)
                .findViewById(R.id.color_picker_item_image_view).performClick();
        assertTrue(picker.isFinishing());
        Intent colour = shadowOf(picker).getResultIntent();
        assertEquals(Color.parseColor("#32CD32"), colour.getIntExtra("extra_color", 0));
        assertEquals(2, colour.getIntExtra("extra_color_position", -1));

        // Delivering the picker's result to the main screen is what makes the tab start the
        // editor.
        shadow.receiveResult(pick, shadowOf(picker).getResultCode(), colour);
        Intent editor = started(shadow, EditLogoActivity.class);
        assertEquals("", editor.getStringExtra("profile"));
        assertEquals("#32CD32", editor.getStringExtra("hex"));
        assertTrue(editor.getBooleanExtra("loadUserFrame", false));
    }

    /**
     * Started for a result from the editor with a 4:5 ratio, the screen crops at 4 by 5. Instead
     * of opening the editor, it finishes with the edit intent as its result.
     */
    @Test
    public void changeBackgroundFromEditor_cropsToTheDesignRatio_andReturnsTheEditIntent() throws Exception {
        // Called only to set the terms preference; the main screen it returns is not used.
        startMain();
        // As EditLogoActivity.onSelectBackgroundClick starts it for a 4:5 design.
        Intent fromEditor = new Intent().putExtra("extra_started_for_result", true)
                .putExtra("extra_ratio_info", AspectRatio.R_4_5_b.ordinal()).putExtra("ratio", "4:5");
        SelectBackgroundNewActivity screen = Robolectric.buildActivity(SelectBackgroundNewActivity.class, fromEditor).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        RecyclerView rows = loadedBackgrounds(fragment(screen, SelectBackgroundFragment.class));
        item((RecyclerView) item(rows, 1).findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.select_background_item_card_view).performClick();
        Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = startedForResult(shadow, UCropActivity.class)) != null);
        assertEquals(4f, request[0].getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(5f, request[0].getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        Activity crop = Robolectric.buildActivity(UCropActivity.class, request[0]).setup().get();
        // Once uCrop's result is passed back, the screen finishes with RESULT_OK and an
        // EditLogoActivity intent carrying the crop's URI.
        shadow.receiveResult(request[0], shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent edit = shadow.getResultIntent();
        assertEquals(EditLogoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(UCrop.getOutput(shadowOf(crop).getResultIntent()).toString(), edit.getStringExtra("profile"));
        assertTrue(edit.getBooleanExtra("loadUserFrame", false));
        assertFalse(edit.getBooleanExtra("extra_is_premium_asset", true));
    }

    /**
     * Recreating before the tap shows the started-for-result state survives. The colour result
     * still finishes the screen with hex #32CD32 rather than opening the editor.
     */
    @Test
    public void afterRotation_thePickedColourStillGoesBackToTheEditor() throws Exception {
        // The port matches the server that setUp started, so the recreated screen loads from it.
        PreferenceStore.putString("base_url", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/");
        Intent fromEditor = new Intent().putExtra("extra_started_for_result", true)
                .putExtra("extra_ratio_info", AspectRatio.R_4_5_b.ordinal()).putExtra("ratio", "4:5");
        SelectBackgroundNewActivity screen = Robolectric.buildActivity(SelectBackgroundNewActivity.class, fromEditor)
                .setup().recreate().get();
        ShadowActivity shadow = shadowOf(screen);
        fragment(screen, SelectBackgroundFragment.class).getView().findViewById(R.id.select_bg_color).performClick();
        Intent pick = startedForResult(shadow, ColorPickerActivity.class);
        // The result is built by hand, with the same extras the real picker returned in
        // pickColour_returnsItToTheBackgroundTab_whichOpensTheEditorWithIt.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_color", Color.parseColor("#32CD32"))
                .putExtra("extra_color_position", 2));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("#32CD32", shadow.getResultIntent().getStringExtra("hex"));
        // The picker was the only screen started: the fragment did not open the editor itself.
        assertEquals(ColorPickerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * A server that answers every request with status 500 makes the background load fail. The tab
     * must then show the error text and the retry button, and hide the loading text.
     */
    @Test
    public void serverErrorStatus_showsTheErrorAndRetryInsteadOfLoading() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later with
        // getAddress().getPort().
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The app keeps one Retrofit per process, built for the first base URL asked for.
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Clearing the static field by reflection makes the next request build a Retrofit for the
        // failing server's URL.
        retrofit.set(null, null);
        try {
            PreferenceStore.putString("base_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            SelectBackgroundNewActivity screen = Robolectric.buildActivity(SelectBackgroundNewActivity.class).setup().get();
            View tab = fragment(screen, SelectBackgroundFragment.class).getView();
            waitFor(() -> tab.findViewById(R.id.select_bg_try_again_btn).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, tab.findViewById(R.id.select_bg_error_text_view).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.select_bg_loading_text_view).getVisibility());
        } finally {
            // Cleared again in finally, so later tests build their client for the default server
            // even when an assertion fails.
            retrofit.set(null, null);
            failing.stop(0);
        }
    }

    /**
     * Builds a PosterDataList for cat_id 2, with count posters numbered from 1, through Gson so
     * the JSON keys follow the server's format. It is then wrapped in a TestActivity intent.
     */
    private static Intent banners(String category, int count) {
        StringBuilder posters = new StringBuilder();
        for (int i = 0; i < count; i++) {
            posters.append(i == 0 ? "" : ",").append("{\"post_id\":").append(i + 1).append(",\"post_thumb\":\"\",\"ratio\":\"1:1\"}");
        }
        PosterDataList data = new Gson().fromJson("{\"cat_id\":\"2\",\"cat_name\":\"" + category + "\",\"categoryServerName\":\""
                + category + "\",\"poster_list\":[" + posters + "]}", PosterDataList.class);
        return new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("extra_poster_data_list", data);
    }

    /**
     * The banner grid is the fragment TestActivity holds in test_container.
     */
    private static SelectBannerFragment bannerGrid(TestActivity host) {
        return (SelectBannerFragment) host.getSupportFragmentManager().findFragmentById(R.id.test_container);
    }

    /**
     * Two hosts with different categories each save their state, and only the Post host is
     * recreated from its bundle. Its grid must show Post with 3 items rather than Story's
     * category.
     */
    @Test
    public void bannerGridsOfTwoCategories_eachRestoresItsOwnCategory() throws Exception {
        ActivityController<TestActivity> post = Robolectric.buildActivity(TestActivity.class, banners("Post", 2)).setup();
        ActivityController<TestActivity> story = Robolectric.buildActivity(TestActivity.class, banners("Story", 1)).setup();
        // Both screens are stopped and save their state, then the first one is recreated.
        Bundle saved = new Bundle();
        post.pause().stop().saveInstanceState(saved).destroy();
        // Story saves after Post, so any state shared between the two fragments would carry
        // Story's category into the restored grid.
        story.pause().stop().saveInstanceState(new Bundle());

        // The restored host gets the same Post intent together with the bundle saved before
        // destroy.
        TestActivity restored = Robolectric.buildActivity(TestActivity.class, banners("Post", 2)).setup(saved).get();
        assertEquals("Post", bannerGrid(restored).getCategoryName());
        assertEquals(3, list(bannerGrid(restored), R.id.select_banner_recycler_view).getAdapter().getItemCount());
    }
}
