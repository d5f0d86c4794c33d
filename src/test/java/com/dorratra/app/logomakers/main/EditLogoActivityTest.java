/*
 * Drives EditLogoActivity end to end under Robolectric. Each test builds it with the intent extras
 * the app's own screens use and waits on its static layersContainer and backgroundBitmap until the
 * board is loaded. Helpers cover the entry points (a template from StubServer, a plain-colour
 * design, a saved draft) and the picked-image path through uCrop, whose result is faked by copying
 * a PNG to the output it was given. Editor state and the app's folders are static or shared, so
 * tests reset backgroundBitmap and rebuild folders as needed. MediaStoreProvider is registered
 * under MediaStore's authority so the exports gallery reads one known row.
 */
package com.dorratra.app.logomakers.main;

import static com.dorratra.app.logomakers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.dorratra.app.logomakers.storage.TemplateDatabase;
import com.dorratra.app.logomakers.ui.DraftsFragment;
import com.dorratra.app.logomakers.ui.ExportsGalleryActivity;
import com.dorratra.app.stubs.server.StubServer;
import com.dorratra.app.textcontoll.contoller.EditTextActivity;
import com.dorratra.app.textcontoll.contoller.TextInfo;
import com.dorratra.app.textcontoll.contoller.TextLayerView;
import com.dorratra.app.textcontoll.view.view.StickerInfo;
import com.dorratra.app.textcontoll.view.view.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.postermaker.app.R;
import com.woxthebox.draglistview.DragListView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor (templates, drafts, stickers, saving a draft, reusing an export), started as the app
 * starts it, with the server stand-in for templates, sticker lists and sticker images.
 */
@RunWith(RobolectricTestRunner.class)
public class EditLogoActivityTest {

    /**
     * A PNG read straight from the file system, relative to the test's working directory; every
     * picked, cropped or drafted image in these tests is a copy of it.
     */
    private static final String PNG = "stubs/server/data/assets.example/logo_maker/shapes/circle.png";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; template, sticker-list and sticker-image requests go to it.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // ButterKnife takes one click a frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        // The decor view is the window's root, so any id in the activity's layout can be found
        // from it.
        click(activity.getWindow().getDecorView(), id);
    }

    private static EditLogoActivity start(Intent intent, int layers) throws Exception {
        EditLogoActivity activity = Robolectric.buildActivity(EditLogoActivity.class, intent).setup().get();
        // The layer count is a lower bound, and a non-null backgroundBitmap shows the board's
        // background is ready; colour designs pass 0 and wait only for the background.
        waitFor(() -> EditLogoActivity.layersContainer.getChildCount() >= layers && EditLogoActivity.backgroundBitmap != null);
        return activity;
    }

    private static Intent editor() {
        return new Intent(RuntimeEnvironment.getApplication(), EditLogoActivity.class);
    }

    /** As TemplatesFragment opens a template, once MainContainerActivity has stored the base URL. */
    private static EditLogoActivity openTemplate(int catId, int posId, int layers) throws Exception {
        // The editor builds template URLs from this preference, so it must point at the server
        // started above.
        PreferenceStore.putString("base_url", "http://127.0.0.1:8765/");
        return start(editor().putExtra("pos_id", posId).putExtra("cat_id", catId).putExtra("loadUserFrame", false)
                .putExtra("Temp_Type", "MY_TEMP").putExtra("extra_is_premium_asset", false), layers);
    }

    /** As SelectBackgroundFragment opens a new design on a plain colour. */
    private static EditLogoActivity openColourDesign() throws Exception {
        // Cleared because the field is static: a value left by an earlier test would end start's
        // wait before this design's background is set.
        EditLogoActivity.backgroundBitmap = null;
        return start(editor().putExtra("loadUserFrame", true).putExtra("ratio", "1:1").putExtra("position", 0)
                .putExtra("profile", "").putExtra("hex", "#3F51B5"), 0);
    }

    private static String text(int index) {
        // Casts without a check, so the index must hold a text layer.
        return ((TextLayerView) EditLogoActivity.layersContainer.getChildAt(index)).getTextInfo().getText();
    }

    private static File png() throws Exception {
        // MainContainerActivity makes the app's folders at launch.
        FileUtils.init();
        // Each call makes a new file with a unique name, so seedDraft's two calls give two
        // distinct files.
        File file = File.createTempFile("picked", ".png", FileUtils.getTempDir());
        Files.copy(Paths.get(PNG), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Feeds uCrop's output back to the editor, which puts the image on the board as a layer. */
    private static void cropStarted(EditLogoActivity activity) throws Exception {
        Intent[] crop = new Intent[1];
        // The lambda stores the intent in an array because it cannot assign a local;
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept.
        waitFor(() -> (crop[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("uCrop started", crop[0]);
        Uri out = crop[0].getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop never runs: the PNG is copied to the output URI the editor asked for, and the
        // result is delivered as uCrop would deliver it.
        Files.copy(Paths.get(PNG), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop[0], Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** The alpha of the tint on a picture layer's image: 0 leaves its own pixels as they are. */
    private static int tintAlpha(View layer) {
        // Assumes the main image carries a PorterDuffColorFilter; any other filter or none throws
        // here.
        return Color.alpha(((PorterDuffColorFilter) ((StickerView) layer).mainImage.getColorFilter()).getColor());
    }

    @Test
    public void editDesignFromTemplateAddsTextAndImageLayersListsAndDuplicates() throws Exception {
        EditLogoActivity activity = openTemplate(1, 1, 3);
        RelativeLayout layers = EditLogoActivity.layersContainer;
        // posters.json, category 1 poster 1: a sticker (order 1), "ACME" (2), "Since 2026" (3).
        assertEquals(3, layers.getChildCount());
        assertTrue(layers.getChildAt(0) instanceof StickerView);
        assertEquals("ACME", text(1));
        assertEquals("Since 2026", text(2));

        click(activity, R.id.edit_bottom_tab_add_text);
        Intent textScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTextActivity.class.getName(), textScreen.getComponent().getClassName());
        // Copying the extras sent to the text screen and changing only the text mimics it
        // returning the same fields with new text.
        Bundle result = new Bundle(textScreen.getExtras());
        result.putString("text", "Hello");
        shadowOf(activity).receiveResult(textScreen, Activity.RESULT_OK, new Intent().putExtras(result));
        // The new text layer is added at the end, index 3.
        assertEquals("Hello", text(3));

        // Duplicate acts on the layer just added and appends the copy, so the count goes from 4 to
        // 5.
        click(activity, R.id.text_control_duplicate_btn);
        assertEquals(5, layers.getChildCount());
        assertEquals("Hello", text(4));

        click(activity, R.id.edit_bottom_tab_add_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // After the gallery result the editor starts uCrop; cropStarted completes that step.
        cropStarted(activity);
        assertEquals(6, layers.getChildCount());
        assertTrue(layers.getChildAt(5) instanceof StickerView);
        // A newly added picture is untinted.
        assertEquals(0, tintAlpha(layers.getChildAt(5)));
        ((SeekBar) activity.findViewById(R.id.sticker_control_hue_seek_bar)).setProgress(50);
        // Moving the hue bar applies a fully opaque tint.
        assertEquals(255, tintAlpha(layers.getChildAt(5)));
        // The picture layer's overlay list shows its rows and still answers to its own id.
        click(activity, R.id.sticker_controls_tab_overlay);
        assertNotNull(activity.findViewById(R.id.rl_overlay));

        click(activity, R.id.show_layers_btn);
        DragListView list = activity.findViewById(R.id.drag_list_view);
        // One row per layer, six in all.
        assertEquals(6, list.getRecyclerView().getAdapter().getItemCount());

        // Done with the list open slides it away; back on the board, the list opens in view again.
        click(activity.findViewById(R.id.edit_logo_toolbar), R.id.toolbar_end_action_btn);
        // Runs the main looper for 300 ms of its time so the slide animation finishes before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_layers_btn).getVisibility());
        click(activity, R.id.show_layers_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A translation of 0 means the list container sits fully in view.
        assertEquals(0f, activity.findViewById(R.id.lay_container).getTranslationY(), 0f);
    }

    @Test
    public void chooseStickerFromServerListsAddsStickerLayer() throws Exception {
        // BackgroundTasks downloads both lists at startup.
        assertTrue(FileDownloader.downloadContentFile("sticker_categories.csv"));
        // Both lists must be in place before the editor opens, since the sticker tabs are built
        // from them.
        assertTrue(FileDownloader.downloadContentFile("sticker_content.csv"));
        EditLogoActivity activity = openColourDesign();

        click(activity, R.id.edit_bottom_tab_add_sticker);
        TabLayout tabs = activity.findViewById(R.id.stickers_tabs_tabs_layout);
        // Four categories from the server's list, titled in English.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Shapes", String.valueOf(tabs.getTabAt(0).getText()));
        GridView grid = activity.findViewById(R.id.stickers_list_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Passing position 0's view to performItemClick fires the grid's item listener as a tap
        // would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // The sticker image is fetched from the server before the layer appears, hence the wait.
        waitFor(() -> EditLogoActivity.layersContainer.getChildCount() == 1);
        assertTrue(EditLogoActivity.layersContainer.getChildAt(0) instanceof StickerView);
        // Picking a sticker closes the sticker screen without leaving a back-stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Opened again, the tabs show their sticker lists anew.
        click(activity, R.id.edit_bottom_tab_add_sticker);
        // Reopened, the first tab lists its two stickers again instead of an empty grid.
        assertEquals(2, ((GridView) activity.findViewById(R.id.stickers_list_grid_view)).getAdapter().getCount());
    }

    @Test
    public void saveAsDraftWritesThumbnailAndRowsThenShowsSavedDialog() throws Exception {
        EditLogoActivity activity = openTemplate(1, 2, 2);
        // Counted before saving, to compare with the rows the save writes.
        int layers = EditLogoActivity.layersContainer.getChildCount();

        click(activity.findViewById(R.id.edit_logo_toolbar), R.id.toolbar_end_action_btn);
        Intent exportScreen = shadowOf(activity).getNextStartedActivity();
        // ExportActivity is built from the intent the editor started; after its save button is
        // clicked its result is handed back to the editor by hand.
        Activity export = Robolectric.buildActivity(ExportActivity.class, exportScreen).setup().get();
        click(export, R.id.billing_save_design_btn);
        shadowOf(activity).receiveResult(exportScreen, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());

        // Saving finishes off the main thread, so the test waits for both the draftSaved flag and
        // the confirmation dialog.
        waitFor(() -> EditLogoActivity.draftSaved && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_title_text_view) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_title_text_view);
        assertEquals(activity.getString(R.string.dialog_info_draft_saved_title), title.getText().toString());
        TemplateDatabase db = TemplateDatabase.create(activity);
        List<DraftInfo> drafts = db.queryTemplates("USER");
        assertEquals(1, drafts.size());
        assertTrue(new File(drafts.get(0).getThumbUri()).length() > 0);
        int id = drafts.get(0).getTemplateId();
        // Every layer is saved either as a text row or as a sticker component.
        assertEquals(layers, db.queryTexts(id).size() + db.queryComponents(id, "STICKER").size());
        assertEquals("Green Leaf", db.queryTexts(id).get(0).getText());

        // Saving again where the thumbnail can't be written tells so, and no draft is added.
        File dir = FileUtils.getAppDir();
        // Moving the app folder away and putting a plain file at its path makes any write beneath
        // it fail.
        assertTrue(dir.renameTo(new File(dir + ".away")) && dir.createNewFile());
        shadowOf(activity).receiveResult(exportScreen, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The latest dialog is still the progress one, so no saved dialog was shown.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.save_err), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryTemplates("USER").size());
    }

    /**
     * A colour draft with an overlay and a blur, a sticker (order 0), a text (order 1) and a bundled
     * sticker whose file is gone (order 2), as the editor saves one.
     */
    private static void seedDraft() throws Exception {
        // Rows are written straight to the database, not through the editor.
        TemplateDatabase db = TemplateDatabase.create(RuntimeEnvironment.getApplication());
        DraftInfo draft = new DraftInfo();
        draft.setThumbUri(png().getPath());
        draft.setFrameName("");
        draft.setRatio("1:1");
        draft.setProfileType("");
        draft.setSeekValue("90");
        draft.setType("USER");
        draft.setTempPath("");
        draft.setTempColor("#3F51B5");
        draft.setOverlayName("o1");
        draft.setOverlayOpacity(120);
        draft.setOverlayBlur(60);
        // insertTemplate returns the new row id as a long; the int cast links the component and
        // text rows to it.
        int id = (int) db.insertTemplate(draft);
        StickerInfo sticker = new StickerInfo();
        sticker.setTemplateId(id);
        sticker.setWidth(200);
        sticker.setHeight(200);
        sticker.setStcPath(png().getPath());
        sticker.setColorType("colored");
        sticker.setType("STICKER");
        sticker.setLayerOrder(0);
        db.insertComponent(sticker);
        TextInfo text = new TextInfo();
        text.setTemplateId(id);
        text.setText("Draft text");
        text.setFontName("");
        text.setBgDrawable("0");
        text.setWidth(300);
        text.setHeight(200);
        text.setType("TEXT");
        text.setLayerOrder(1);
        db.insertText(text);
        // The same StickerInfo is reused with a new path and order and inserted as a second row;
        // its path names a file never created.
        sticker.setStcPath(new File(FileUtils.getTempDir(), "btxt1.png").getPath());
        sticker.setLayerOrder(2);
        db.insertComponent(sticker);
    }

    @Test
    public void draftsTabOpensDraftWholeAndDeletesAfterConfirm() throws Exception {
        seedDraft();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DraftsFragment.newInstance()).commitNow();
        RecyclerView grid = host.findViewById(R.id.drafts_recycler_view);
        // Waits both for the draft to load and for its view holder to be laid out, since the click
        // needs its views.
        waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;

        item.findViewById(R.id.saved_draft_item_image_view).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("USER", open.getStringExtra("Temp_Type"));
        EditLogoActivity.backgroundBitmap = null;
        // Opens the editor with exactly the intent the drafts tab started.
        EditLogoActivity draftScreen = start(open, 3);
        assertEquals(3, EditLogoActivity.layersContainer.getChildCount());
        assertTrue(EditLogoActivity.layersContainer.getChildAt(0) instanceof StickerView);
        assertEquals("Draft text", text(1));
        // The sticker whose file is missing still gets a layer.
        assertTrue(EditLogoActivity.layersContainer.getChildAt(2) instanceof StickerView);
        // The draft's overlay, its opacity and the blur come back with it.
        assertEquals(View.VISIBLE, draftScreen.findViewById(R.id.trans_img).getVisibility());
        assertEquals(120, ((SeekBar) draftScreen.findViewById(R.id.seek)).getProgress());
        assertEquals(View.VISIBLE, draftScreen.findViewById(R.id.background_blur).getVisibility());

        // The item view belongs to the drafts host, which is still alive after the editor opened.
        item.findViewById(R.id.saved_draft_item_delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_btn_positive).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, TemplateDatabase.create(host).queryTemplates("USER").size());
        assertEquals(View.VISIBLE, host.findViewById(R.id.drafts_empty_list_text_view).getVisibility());
    }

    @Test
    public void draftWithoutTempFolderSaysSoAndFreesTheScreen() throws Exception {
        seedDraft();
        // The folder is emptied first because File.delete fails on a non-empty directory.
        for (File file : FileUtils.getTempDir().listFiles()) {
            file.delete();
        }
        assertTrue(FileUtils.getTempDir().delete());
        Robolectric.buildActivity(EditLogoActivity.class, editor().putExtra("pos_id", 1).putExtra("cat_id", 0)
                .putExtra("loadUserFrame", false).putExtra("Temp_Type", "USER").putExtra("position", 0)).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed, so the screen is not left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void templateMissingOnServerFreesTheScreen() throws Exception {
        PreferenceStore.putString("base_url", "http://127.0.0.1:8765/");
        // The server has no template for this position, so loading fails.
        Robolectric.buildActivity(EditLogoActivity.class, editor().putExtra("pos_id", 99).putExtra("cat_id", 1)).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // No layers were added, and the wait above shows the progress dialog was closed.
        assertEquals(0, EditLogoActivity.layersContainer.getChildCount());
    }

    @Test
    public void blurBackAtZeroStaysOffAfterTailsBar() throws Exception {
        EditLogoActivity activity = openColourDesign();
        SeekBar blur = activity.findViewById(R.id.seek_blur);
        // Blur goes up to 100 and back to 0 before the tails bar is touched.
        blur.setProgress(100);
        blur.setProgress(0);
        SeekBar tails = activity.findViewById(R.id.seek_tailys);
        // A down and an up at the same point, a tap on the tails bar; afterwards the blur view
        // must still be GONE.
        tails.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        tails.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.background_blur).getVisibility());
    }

    /** The system's MediaStore, holding one export in Pictures/PosterMakerApp. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates can read the file the test
         * sets.
         */
        static File export;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller asks for, so the row values must
            // follow it in order: an id, a name and two sizes.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query whose first selection argument is this folder path gets the row; args
            // must not be null.
            if ("Pictures/PosterMakerApp/".equals(args[0])) {
                cursor.addRow(new Object[]{7L, "export.png", 64, 64});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every URI opens the same file, read-only.
            return ParcelFileDescriptor.open(export, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void reusePreviousExportReturnsItsUriToTheEditor() throws Exception {
        MediaStoreProvider.export = png();
        // Registers the provider under MediaStore's authority, so the app's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditLogoActivity activity = openColourDesign();

        click(activity, R.id.edit_bottom_tab_add_image);
        // img_dorratra in the image source dialog opens the exports gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_dorratra).performClick();
        Intent galleryScreen = shadowOf(activity).getNextStartedActivity();
        ExportsGalleryActivity gallery = Robolectric.buildActivity(ExportsGalleryActivity.class, galleryScreen).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.exports_gallery_recycler_view);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.export_item_image_view).performClick();

        Intent result = shadowOf(gallery).getResultIntent();
        Uri uri = result.getParcelableExtra("image_uri");
        // The returned URI is the external images URI with the row's id, 7, appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), uri);
        shadowOf(activity).receiveResult(galleryScreen, shadowOf(gallery).getResultCode(), result);
        // The chosen export goes through uCrop just like a gallery pick.
        cropStarted(activity);
        assertEquals(1, EditLogoActivity.layersContainer.getChildCount());
        assertEquals(0, tintAlpha(EditLogoActivity.layersContainer.getChildAt(0)));
    }

    @Test
    public void pictureLayerScalesAlongItsTurnedAxesAndDuplicatesWhenNoFileCanBeWritten() throws Exception {
        EditLogoActivity activity = openColourDesign();
        click(activity, R.id.edit_bottom_tab_add_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        cropStarted(activity);
        StickerView picture = (StickerView) EditLogoActivity.layersContainer.getChildAt(0);

        // Turned a quarter, its scale handle dragged 30 px right: that is 30 px up its own height.
        picture.setRotation(90);
        // Waits for layout, since the height is 0 until then.
        waitFor(() -> picture.getHeight() > 0);
        int height = picture.getHeight();
        View handle = picture.findViewWithTag("scaleImageView");
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 100, 0));
        // The asserted height is the old height less 60, twice the 30 px drag.
        assertEquals(height - 60, picture.getLayoutParams().height);

        // The copy's image file can't be written: a plain file stands where the temp folder was.
        File temp = FileUtils.getTempDir();
        for (File file : temp.listFiles()) {
            file.delete();
        }
        // File.delete needs the folder empty; createNewFile then puts a plain file where the
        // folder was.
        assertTrue(temp.delete() && temp.createNewFile());
        click(activity, R.id.sticker_control_duplicate_btn);
        assertEquals(2, EditLogoActivity.layersContainer.getChildCount());
        // The copy shares the original's Bitmap object instead of reloading it from a written
        // file.
        assertSame(picture.getMainImageBitmap(), ((StickerView) EditLogoActivity.layersContainer.getChildAt(1)).getMainImageBitmap());
    }

    @Test
    public void draftStickerFarRightReopensWithItsOverlay() throws Exception {
        seedDraft();
        // Further right than twice the 128 px image, with the first overlay.
        TemplateDatabase db = TemplateDatabase.create(RuntimeEnvironment.getApplication());
        // Every component row gets pos_x 300, beyond twice the 128 px image (256), and the o1
        // overlay.
        db.getWritableDatabase().execSQL("UPDATE component_info SET pos_x = 300, overlay_res_id = ?", new Object[]{R.drawable.o1});
        EditLogoActivity.backgroundBitmap = null;
        int id = db.queryTemplates("USER").get(0).getTemplateId();
        EditLogoActivity activity = start(editor().putExtra("pos_id", id).putExtra("cat_id", 0)
                .putExtra("loadUserFrame", false).putExtra("Temp_Type", "USER").putExtra("position", 0), 2);

        // Child 0 is the order-0 sticker.
        StickerView sticker = (StickerView) EditLogoActivity.layersContainer.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) sticker.mainImage.getDrawable()).getBitmap();
        // Matching o1's top-left pixel shows the overlay is what is drawn on the sticker.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.o1).getPixel(0, 0), shown.getPixel(0, 0));
    }
}
