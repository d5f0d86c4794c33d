/*
 * Tracks which fonts ship as assets and which have been downloaded, keeps the downloaded set in
 * step with a server-side CSV list, and turns a font name into a Typeface. The constructor reads
 * bundled names from a string-array resource and scans the content directory for downloaded files.
 * downloadFonts fetches fonts_content.csv, categorizeFonts reads it through loadFontsFromCsv and
 * checks each listed name against both sets, and then missing fonts are downloaded and redundant
 * copies deleted. createTypeface tries the asset first, then the downloaded file, then
 * Typeface.DEFAULT.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dorratra.app.logomakers.main.AppLoader;
import com.opencsv.CSVReader;
import com.postermaker.app.R;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import timber.log.Timber;

public class FontManager {

    /**
     * Asset file names from R.array.fonts_array; a name in this set is loaded from assets and
     * never downloaded.
     */
    private Set<String> bundledFontNames;
    /**
     * File name mapped to its file, rebuilt by refreshDownloadedFonts from a listing of the
     * content directory.
     */
    private Map<String, File> downloadedFonts;

    public FontManager(Context context){
        String[] staticLibraryFonts = loadBundledFontNames(context);
        this.bundledFontNames = new HashSet<>(Arrays.asList(staticLibraryFonts));

        this.downloadedFonts = new HashMap<>();
        refreshDownloadedFonts();
    }

    private void refreshDownloadedFonts(){
        // Cleared first so that files removed since the last scan drop out of the map.
        downloadedFonts.clear();

        File[] downloadedFontFiles = FileUtils.getContentDirectory().listFiles();
        if(downloadedFontFiles.length == 0)
            return;

        for (File downloadedFontFile : downloadedFontFiles) {
            downloadedFonts.put(downloadedFontFile.getName(), downloadedFontFile);
        }
    }

    private int getLanguageColumnIndex(){
        // Column 2 serves English and any unmatched language; for example "pt-BR" selects column
        // 4, while "fr" falls back to column 2.
        int placeholderColumn = 2;
        if(AppLoader.language.startsWith("en"))
            placeholderColumn = 2;
        else if(AppLoader.language.startsWith("es"))
            placeholderColumn = 3;
        else if(AppLoader.language.startsWith("pt"))
            placeholderColumn = 4;
        else if(AppLoader.language.startsWith("ru"))
            placeholderColumn = 5;

        return placeholderColumn;
    }

    public void loadFontsFromCsv(ArrayList<Pair<String, Boolean>> premiumFonts, ArrayList<Pair<String, Boolean>> freeFonts){
        try{
            // A null argument is swapped for a local list, so the rows are still read but the
            // caller never sees them.
            if(premiumFonts == null)
                premiumFonts = new ArrayList<>();
            if(freeFonts == null)
                freeFonts = new ArrayList<>();

            int languagePosition = getLanguageColumnIndex();

            File saveFile = FileUtils.getContentFile("fonts_content.csv");
            Pair<String, Boolean> fontDatum;

            try(CSVReader reader = new CSVReader(new FileReader(saveFile.getAbsolutePath()))){
                String[] nextLine;
                reader.readNext(); //skip first line since it contains column names

                while((nextLine = reader.readNext()) != null){
                    String fontFile = nextLine[0];
                    // The Boolean records only whether column 1 is non-null. The list a row joins
                    // depends on the language column instead: a row with text in column 3 goes to
                    // premiumFonts for Spanish, and to freeFonts for Russian when its column 5 is
                    // empty.
                    boolean fontPremium = nextLine[1] != null;

                    fontDatum = new Pair<>(fontFile, fontPremium);
                    if(!TextUtils.isEmpty(nextLine[languagePosition]))
                        premiumFonts.add(fontDatum);
                    else
                        freeFonts.add(fontDatum);
                }
            }
        }catch (Exception e){
            // A missing file or a row shorter than the language column stops reading here; rows
            // added before that stay in the lists.
            Timber.e(e,"readFontsFromFontsFile");
        }
    }

    private void categorizeFonts(ArrayList<String> fontsToDownload, ArrayList<String> fontsToDelete){
        // Both output lists are cleared so names from an earlier call never carry over.
        fontsToDownload.clear();
        fontsToDelete.clear();

        ArrayList<Pair<String, Boolean>> premiumFonts = new ArrayList<>();
        ArrayList<Pair<String, Boolean>> freeFonts = new ArrayList<>();

        loadFontsFromCsv(premiumFonts, freeFonts);

        // bundled fonts that were also downloaded get deleted, missing ones get downloaded
        for(Pair<String, Boolean> premiumFontDatum : premiumFonts){
            // Bundled names are never queued for download, and a downloaded copy of a bundled font
            // is queued for deletion. A name listed twice in the CSV is queued twice.
            if(bundledFontNames.contains(premiumFontDatum.first)){
                if(downloadedFonts.containsKey(premiumFontDatum.first))
                    fontsToDelete.add(premiumFontDatum.first);
                continue;
            }
            if(!downloadedFonts.containsKey(premiumFontDatum.first)) //if font does not exist
                fontsToDownload.add(premiumFontDatum.first);
        }

        for(Pair<String, Boolean> freeFontDatum : freeFonts){
            if(bundledFontNames.contains(freeFontDatum.first)){
                if(downloadedFonts.containsKey(freeFontDatum.first))
                    fontsToDelete.add(freeFontDatum.first);
                continue;
            }
            if(!downloadedFonts.containsKey(freeFontDatum.first)) //if font does not exist
                fontsToDownload.add(freeFontDatum.first);
        }
    }

    private void downloadFontFiles(ArrayList<String> fontNamesToDownload){
        for (String fontName : fontNamesToDownload) {
            // Each call blocks on the network; FileDownloader only logs a failed download, and the
            // loop moves on to the next name.
            FileDownloader.downloadFontFile(fontName);
        }
    }

    private void deleteFontFiles(ArrayList<String> fontNamesToDelete){
        if(fontNamesToDelete == null || fontNamesToDelete.size() == 0)
            return;

        File fontsFolder = FileUtils.getFontsDirectory();
        File[] files = fontsFolder.listFiles();
        if(files.length == 0)
            return;

        // Indexing the folder by file name makes each requested deletion one lookup; a name with
        // no matching file is ignored.
        Map<String, File> fontNameToFont = new HashMap<>();
        for(File file : files){
            fontNameToFont.put(file.getName(), file);
        }


        for(String fontNameToDelete : fontNamesToDelete){
            if(fontNameToFont.containsKey(fontNameToDelete))
                fontNameToFont.get(fontNameToDelete).delete();
        }

        // Rescans so the map drops deleted files. After construction this is the only refresh, and
        // it is skipped when nothing was queued for deletion or the folder was empty.
        refreshDownloadedFonts();
    }

    void downloadFonts(){
        boolean csvDownloaded = FileDownloader.downloadContentFile("fonts_content.csv");
        // Without a fresh CSV nothing is downloaded or deleted.
        if(!csvDownloaded){
            Timber.i("downloadFontsFiles could not download fonts info file");
            return;
        }

        ArrayList<String> fontsToDownload = new ArrayList<>();
        ArrayList<String> fontsToDelete = new ArrayList<>();
        categorizeFonts(fontsToDownload, fontsToDelete);

        // Downloads run before deletions. The two lists never share a name, since a bundled name
        // can only enter the delete list and a non-bundled one only the download list.
        downloadFontFiles(fontsToDownload);
        deleteFontFiles(fontsToDelete);
    }

    private String[] loadBundledFontNames(Context context){
        return context.getResources().getStringArray(R.array.fonts_array);
    }

    public Typeface getTypeface(Context context, String fontName){
        return createTypeface(context, fontName);
    }

    private Typeface createTypeface(Context context, String fontName){
        try{
            // The font name is also the asset path. Any exception during creation, such as from a
            // corrupt font file, falls through to Typeface.DEFAULT, as does a name found in
            // neither set.
            if(bundledFontNames.contains(fontName)){
                // from assets folder
                return Typeface.createFromAsset(context.getAssets(), fontName);
            }
            if (downloadedFonts.containsKey(fontName)){
                // from file system
                return Typeface.createFromFile(downloadedFonts.get(fontName));
            }
        }catch (Exception e){
            Timber.i("createTypefaceByFontName Exception Typeface.DEFAULT");
        }

        return Typeface.DEFAULT;
    }
}
