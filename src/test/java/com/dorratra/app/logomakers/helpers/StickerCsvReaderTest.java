/*
 * Writes sticker CSVs straight into the content folder, then checks how StickerCsvReader parses
 * them. In the categories file the first column gives the names, and the column whose header
 * matches AppLoader.language gives the titles. In the content file the header row names the
 * categories and each later row gives one file name per category. The second test covers missing
 * and unparsable files and follows the empty result into EditLogoActivity's sticker tabs.
 * AppLoader.language is static and one test changes it, so it is reset before each test.
 */
package com.dorratra.app.logomakers.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorratra.app.logomakers.main.AppLoader;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.google.android.material.tabs.TabLayout;
import com.postermaker.app.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading the sticker lists that FileDownloader saves into the content folder. */
@RunWith(RobolectricTestRunner.class)
public class StickerCsvReaderTest {

    private static void write(String name, String csv) throws Exception {
        // Files.write creates or overwrites the file, encoded as UTF-8 so the Cyrillic column
        // reads back intact.
        Files.write(FileUtils.getContentFile(name).toPath(), csv.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void english() {
        AppLoader.language = "en";
    }

    @Test
    public void categoriesTakeTheLanguageColumnAndContentBecomesImageUrls() throws Exception {
        // Header plus two rows of five columns: the category name, then one title per language.
        write("sticker_categories.csv", "category,en,es,pt,ru\nshapes,Shapes,Formas,Formas,Фигуры\nbadges,Badges,Insignias,Emblemas,Значки\n");
        // The second data row leaves the badges cell empty; the assertions show empty cells are
        // skipped, so shapes gets two entries and badges one.
        write("sticker_content.csv", "shapes,badges\ncircle.png,gold.png\nsquare.png,\n");
        // Set after writing, because the language is only used while reading, so the titles come
        // from the es column.
        AppLoader.language = "es";

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        StickerCsvReader.readStickerCategories(names, titles);
        assertEquals(Arrays.asList("shapes", "badges"), names);
        assertEquals(Arrays.asList("Formas", "Insignias"), titles);

        Map<String, ArrayList<String>> content = StickerCsvReader.readStickerContent();
        // Each cell becomes a URL built from the common base, the column's category name and the
        // file name.
        assertEquals(Arrays.asList("http://assets.example/logo_maker/shapes/circle.png",
                "http://assets.example/logo_maker/shapes/square.png"), content.get("shapes"));
        assertEquals(Arrays.asList("http://assets.example/logo_maker/badges/gold.png"), content.get("badges"));
    }

    @Test
    public void missingOrGarbledFilesGiveNoCategoriesSoTheStickerTabsUseTheBundledArrays() throws Exception {
        // delete just returns false if a file is already absent, so the test starts from no files
        // either way.
        FileUtils.getContentFile("sticker_categories.csv").delete();
        FileUtils.getContentFile("sticker_content.csv").delete();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        StickerCsvReader.readStickerCategories(names, titles);
        // Missing files give empty results instead of an exception.
        assertTrue(names.isEmpty() && titles.isEmpty());
        assertTrue(StickerCsvReader.readStickerContent().isEmpty());

        // A garbled list (rows without the language columns) reads as no categories.
        write("sticker_categories.csv", "<html>\n<body>Bad gateway</body>\n");
        // The editor is opened with the extras of a new plain-colour design, as
        // EditLogoActivityTest also does.
        EditLogoActivity editor = Robolectric.buildActivity(EditLogoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditLogoActivity.class).putExtra("loadUserFrame", true)
                        .putExtra("ratio", "1:1").putExtra("profile", "").putExtra("hex", "#3F51B5")).setup().get();
        editor.findViewById(R.id.edit_bottom_tab_add_sticker).performClick();
        // Idling lets the sticker tabs, added by the click, attach and build.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = editor.findViewById(R.id.stickers_tabs_tabs_layout);
        String[] bundled = editor.getResources().getStringArray(R.array.stickers_title_array);
        // With no categories read, the tab count and the last tab's title come from the bundled
        // stickers_title_array resource.
        assertEquals(bundled.length, tabs.getTabCount());
        assertEquals(bundled[bundled.length - 1], String.valueOf(tabs.getTabAt(bundled.length - 1).getText()));
    }
}
