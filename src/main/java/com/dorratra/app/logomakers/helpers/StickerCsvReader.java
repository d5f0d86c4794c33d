/*
 * Loads the sticker CSV files that FileUtils keeps in its res folder. The categories file has a
 * header row, then one row per category with the server name in column 0 and localized names in
 * later columns, picked by the app language. The content file has one column per category with
 * sticker file names down each column, turned into asset URLs grouped by category. Read errors are
 * logged, and whatever was read before the error is kept.
 */
package com.dorratra.app.logomakers.helpers;

import android.text.TextUtils;

import com.dorratra.app.logomakers.main.AppLoader;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class StickerCsvReader {

    /**
     * Appends to the caller's lists in file order, so index i of serverNames pairs with index i of
     * localizedNames.
     */
    public static void readStickerCategories(ArrayList<String> serverNames, ArrayList<String> localizedNames) {
        try {
            if (serverNames == null) {
                serverNames = new ArrayList<>();
            }

            if (localizedNames == null) {
                localizedNames = new ArrayList<>();
            }

            int columnLanguageIndex = getLanguageColumnIndex();

            File stickerCategoryFile = FileUtils.getFile
                    ("res", "sticker_categories.csv");

            try (CSVReader reader = new CSVReader(new FileReader(stickerCategoryFile.getAbsolutePath()))) {

                reader.readNext(); // skip header

                String[] nextLine;
                while ((nextLine = reader.readNext()) != null) {
                    // Each row needs at least columnLanguageIndex + 1 fields. A shorter row throws
                    // before its name is added, so the two lists stay paired, and the remaining
                    // rows are not read.
                    localizedNames.add(nextLine[columnLanguageIndex]);
                    serverNames.add(nextLine[0]);
                }
            }
        } catch(Exception e) {
            Timber.e(e, "readStickerCategoriesFile");
        }
    }

    /**
     * Maps the app language prefix to a CSV column: en 1, es 2, pt 3, ru 4, and any other language
     * falls back to column 1, the same as English.
     */
    public static int getLanguageColumnIndex() {
        if (AppLoader.language.startsWith("en")) {
            return 1;
        } else if (AppLoader.language.startsWith("es")) {
            return 2;
        } else if (AppLoader.language.startsWith("pt")) {
            return 3;
        } else if (AppLoader.language.startsWith("ru")) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Maps each header name to the URLs of its non-empty cells, each built from the fixed asset
     * host, then logo_maker, the category and the cell, joined by slashes. Example: header animals
     * with a cell cat.png adds the path logo_maker/animals/cat.png on that host to the animals
     * list. Any failure is logged and the map is returned as built so far.
     */
    public static Map<String, ArrayList<String>> readStickerContent() {
        Map<String, ArrayList<String>> stickerContent = new HashMap<>();

        try {
            File stickerContentFile = FileUtils.getFile
                    ("res", "sticker_content.csv");

            try (CSVReader reader = new CSVReader(new FileReader(stickerContentFile.getAbsolutePath()))) {

                String[] headerLine = reader.readNext(); // categories
                // Every header gets a list before any row is read, so get(category) below finds
                // one; if two headers share a name, the later put replaces the earlier list and
                // both columns then fill the second list.
                for (int i = 0; i < headerLine.length; i++) {
                    ArrayList<String> stickerList = new ArrayList<>();
                    stickerContent.put(headerLine[i], stickerList);
                }

                String[] nextLine;
                while ((nextLine = reader.readNext()) != null) {
                    // A row shorter than the header throws an index error, which ends the reading.
                    for (int i = 0; i < headerLine.length; i++) {
                        String category = headerLine[i];
                        if (!TextUtils.isEmpty(nextLine[i])) {
                            stickerContent.get(category).add(
                                    String.format("%s/%s/%s/%s", "http://assets.example",
                                            "logo_maker", category, nextLine[i]));
                        }
                    }
                }
            }
        } catch(Exception e) {
            Timber.e(e, "readStickerCategoriesContentFile");
        }

        return stickerContent;
    }
}
