/*
 * Full-screen gallery of images the app exported, from which the user picks one to return to the
 * calling activity as a result. onCreate binds the views, builds a three-column grid whose column
 * width is derived from the screen width, and starts a background load. The load reads MediaStore
 * on Android 10 and above, or scans a directory below that. Each path produces ExportItem records
 * that reach ExportsGalleryAdapter through swapList on the main thread. Tapping an item sends its
 * Uri back under "image_uri" with RESULT_OK and closes the screen.
 */
package com.dorratra.app.logomakers.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.posteradapter.ExportsGalleryAdapter;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExportsGalleryActivity extends AppCompatActivity implements ExportsGalleryAdapter.ExportListener, DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.exports_gallery_toolbar)
    DorraTraToolbar toolbar;
    @BindView(R.id.exports_gallery_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.exports_gallery_empty_list_text_view)
    TextView emptyListTextView;

    private final int columnSpacing = 16;
    private final int rowSpacing = 12;
    /**
     * Last list delivered by the load. It is null when setupRecyclerView builds the adapter, and
     * data arrives later through swapList.
     */
    private ArrayList<ExportItem> exports;
    private ExportsGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exports_gallery);
        ButterKnife.bind(this);
        // Only the start slot gets an icon, and onButtonClick reacts to that slot alone.
        toolbar.setButtonListener(this).setStartButton(ToolbarIcon.BackWhite).setTitleRes(R.string.general_gallery);

        setupRecyclerView();
        // The adapter must exist before the load starts, since the subscriber writes into it when
        // the list arrives.
        loadExports();
    }

    private void setupRecyclerView() {
        int columnCount = 3;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // The width is computed once here and handed to the adapter's constructor.
        int columnWidth = computeColumnWidth();

        adapter = new ExportsGalleryAdapter(this, exports, columnWidth);
        recyclerView.setAdapter(adapter);
    }

    private int computeColumnWidth() {
        // Returns 0 when AppUtils reports the activity unusable, and that 0 is what the adapter
        // then receives.
        if (AppUtils.isActivityUnusable(this)) {
            return 0;
        }

        Display screen = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        screen.getSize(screenSize);

        int columnCount = 3;
        // Reserves 52 dp of the width and splits the rest evenly. For example, if dpToPixels
        // yields 156 for 52 on a 1080-pixel-wide screen, each column gets (1080 - 156) / 3 = 308
        // pixels, and the integer division drops any remainder. The 3 here must match the span
        // count in setupRecyclerView.
        return (screenSize.x - AppUtils.dpToPixels(this, 52)) / columnCount;
    }

    private void loadExports() {
        createExportsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createExportsSubscriber());
    }

    private rx.Observable<ArrayList<ExportItem>> createExportsObservable() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<ExportItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ExportItem>> subscriber) {
                ArrayList<ExportItem> exports;

                try {
                    // An exception from either query path is logged and passed to onError, and
                    // nothing is emitted.
                    exports = queryExports();
                } catch (Exception e) {
                    Timber.e(e, "getSaveFinalBitmapObservable");
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(exports);
                subscriber.onCompleted();
            }
        });
    }

    private rx.Observer<ArrayList<ExportItem>> createExportsSubscriber() {
        return new com.dorratra.app.logomakers.common.EmptyObserver<ArrayList<ExportItem>>() {
            @Override
            public void onError(Throwable e) {
                // A failed load shows a generic retry toast and leaves the grid unchanged.
                Timber.e(e, "Error saving final image to file");
                ToastHelper.showToast(ExportsGalleryActivity.this, R.string.general_error_try_again);
            }

            @Override
            public void onNext(ArrayList<ExportItem> exports) {
                // An empty list still goes through swapList, so the empty label is shown.
                if(exports != null) {
                    ExportsGalleryActivity.this.exports = exports;
                    ExportsGalleryActivity.this.adapter.swapList(ExportsGalleryActivity.this.exports);
                    updateEmptyView();
                    Timber.i("Swapping exports list");
                }
                else{
                    Timber.i("Error saving final image to file");
                }
            }
        };
    }

    private ArrayList<ExportItem> queryExports() {
        // RELATIVE_PATH and scoped storage arrived with Android 10 (API 29), so newer devices read
        // exports through MediaStore while older ones list the files directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return queryExportsApi29();
        } else {
            return queryExportsLegacy();
        }
    }

    private ArrayList<ExportItem> queryExportsApi29() {
        Timber.i("queryExportsListApi29AndUp");
        ArrayList<ExportItem> exports = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };
        // Matches only the exact folder string, trailing separator included, so images in
        // subfolders of the app's Pictures folder are not returned.
        String selection = MediaStore.Images.Media.RELATIVE_PATH + " == ?";
        String[] selectionArgs = new String[]{
                Environment.DIRECTORY_PICTURES + File.separator + "PosterMakerApp" + File.separator
        };
        Timber.i("queryExportsList querying selection %s selection args %s", selection, selectionArgs[0]);
        // Rows come back newest first, ordered by DATE_MODIFIED descending.
        Cursor cursor = getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );
        // try-with-resources closes the cursor when the loop ends or throws.
        try (Cursor openCursor = cursor) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
            // the Observable turns into onError.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                int width = cursor.getInt(widthColumn);
                int height = cursor.getInt(heightColumn);

                // The content Uri is built from the row id, so the item can be opened through the
                // ContentResolver.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                exports.add(new ExportItem(uri, name, width, height));
            }
        }

        return exports;
    }

    private ArrayList<ExportItem> queryExportsLegacy() {
        Timber.i("queryExportsListApi28AndBelow");
        ArrayList<ExportItem> exports = new ArrayList<>();
        // Below Android 10 the exports are read straight from the directory returned by
        // FileUtils.getExportsDirectory.
        File postersDir = FileUtils.getExportsDirectory();
        File[] postersFiles = postersDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Lower-casing the name lets ".PNG" match as well, and any other extension is
                // skipped.
                return file.getName().toLowerCase().endsWith(".png");
            }
        });

        // listFiles returns null when the path is not a readable directory, and in that case an
        // empty list is returned.
        if(postersFiles != null) {
            ArrayList<File> postersFilesArrayList = new ArrayList<>(Arrays.asList(postersFiles));
            // Sorts by file name in descending string order, so "b.png" comes before "a.png".
            // Modification time plays no part in this order.
            Collections.sort(postersFilesArrayList, new Comparator() {
                public int compare(Object a, Object b) {
                    return compareByName((File)a, (File)b);
                }

                public int compareByName(File a, File b) {
                    return b.getName().compareTo(a.getName());
                }
            });

            for (File postersFile : postersFilesArrayList) {
                // Width and height are not read on this path and are stored as 0.
                exports.add(new ExportItem(Uri.fromFile(postersFile),postersFile.getName(), 0,0));
            }
        }
        else{
            Timber.i("Error loading exports list");
        }

        return exports;
    }

    private void updateEmptyView() {
        // Guards calls made before setupRecyclerView has created the adapter.
        if(adapter != null) {
            emptyListTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onButtonClick(View button, DorraTraToolbar.ToolbarButtonSlot toolbarButtonSlot) {
        switch (toolbarButtonSlot){
            // The start slot carries the back icon set in onCreate, so it behaves like the back
            // button.
            case Start: onBackPressed(); break;
            default: break;
        }
    }

    @Override
    public void onExport(Uri uri) {
        Timber.i("onImageClick uri %s", uri);
        Intent data = new Intent();
        data.putExtra("image_uri", uri);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * One exported image: its Uri for loading and returning, plus its display name and pixel size,
     * which stay 0 on the legacy path.
     */
    public class ExportItem{
        private final Uri uri;
        private final String name;
        private final int width;
        private final int height;

        public Uri getUri(){return uri;}

        public ExportItem(Uri uri, String name, int width, int height){
            this.uri = uri;
            this.name = name;
            this.width = width;
            this.height = height;
        }
    }
}
