/*
 * Lets the user pick a poster background and hands the choice to the logo editor. The choice can
 * come from server categories, the gallery, the camera, a color picker or a chess pattern.
 * Category lists arrive asynchronously through Retrofit and are reordered and retitled before they
 * fill the snap adapter. Image choices go through startCropFlow: a local Uri goes straight to
 * uCrop, a remote URL is first downloaded on a background task, and an empty URL means a color was
 * chosen. Cropped images, chess assets and colors all end in an editor intent. That intent is
 * either returned as this activity's result or started directly, depending on
 * extra_started_for_result. Subscription state sends items past a remote-configured index through
 * a promo screen, whose result replays the selection.
 */
package com.dorratra.app.logomakers.posterbg;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.adapter.SelectBackgroundAdapter;
import com.dorratra.app.logomakers.adapter.SnapAdapter;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.crop.AspectRatio;
import com.dorratra.app.logomakers.fragment.SeeMoreFragment;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ColorPalette;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.AppConfig;
import com.dorratra.app.logomakers.main.ColorPickerActivity;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.dorratra.app.model.BackgroundImage;
import com.dorratra.app.model.MainBG;
import com.dorratra.app.model.PosterBG;
import com.dorratra.app.model.Snap;
import com.postermaker.app.R;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import com.dorratra.app.logomakers.logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener, DorraTraToolbar.ToolbarButtonListener {
    public static Bitmap bitmap = null;
    /**
     * Destination the camera app writes to; it is read again in onActivityResult for request 9062,
     * so it must name the same file from camera launch to result.
     */
    File cameraFile;
    /**
     * Set true only for control-group users picking a position at or past freeBackgroundItems;
     * forwarded to the editor as extra_is_premium_asset and reset by every other selection path.
     */
    boolean isPremiumAsset = false;
    ArrayList<MainBG> mainBackgrounds = new ArrayList<>();
    SnapAdapter adapter;
    ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6;
    RelativeLayout imageContainer;
    LinearLayout galleryLayout, cameraLayout, colorLayout;
    /**
     * Remote image picked from the lists; empty means the pending choice is a color, which is how
     * startCropFlow and updateColorPreview tell the two apart.
     */
    String imageUrl = "";
    /**
     * 0 makes returnColorResult send presetColors[presetIndex]; 1 makes it send the custom
     * hexColor.
     */
    int colorMode = 0;
    String[] presetColors = ColorPalette.getColorPalette();
    /**
     * Hex digits from Integer.toHexString without a leading #, e.g. the opaque color 0xFF4149B6
     * becomes ff4149b6.
     */
    String hexColor = "";
    int presetIndex;
    @BindView(R.id.select_background_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.select_background_toolbar)
    DorraTraToolbar toolbar;
    private Uri imageUri;
    private RecyclerView recyclerView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private boolean portraitMode;
    private int selectedColor = Color.parseColor("#4149b6");
    /**
     * Local gallery or camera image waiting to be cropped; it wins over imageUrl in startCropFlow
     * and is cleared whenever a remote image or a color is chosen.
     */
    private Uri selectedUri = null;
    /**
     * Crop frame ratio, replaced by the ordinal passed in extra_ratio_info when that extra is
     * present.
     */
    private AspectRatio aspectRatio = AspectRatio.R_1_1_t;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_bg);
        ButterKnife.bind(this);

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.PremiumYellow)
                .setTitleRes(R.string.select_background_title);

        // The premium toolbar button is removed only for experiment users who already subscribe;
        // control users keep it as their way to the export screen.
        if (SubscriptionManager.getInstance().isEligible()) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                toolbar.setEndButton(null);
            }
        }

        if (getIntent().hasExtra("extra_ratio_info")) {
            // The extra carries an enum ordinal, so an index outside AspectRatio.values() would
            // throw here.
            int index = getIntent().getIntExtra("extra_ratio_info", AspectRatio.R_1_1_t.ordinal());
            aspectRatio = AspectRatio.values()[index];
        }

        cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        showAnimation = AppConfig.getShowAnimation(this);
        hideAnimation = AppConfig.getHideAnimation(this);

        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        thumbnail1 = (ImageView) findViewById(R.id.image1);
        thumbnail2 = (ImageView) findViewById(R.id.image2);
        thumbnail3 = (ImageView) findViewById(R.id.image3);

        thumbnail4 = (ImageView) findViewById(R.id.image4);
        thumbnail5 = (ImageView) findViewById(R.id.image5);
        thumbnail6 = (ImageView) findViewById(R.id.image6);

        thumbnail1.setOnClickListener(this);
        thumbnail2.setOnClickListener(this);
        thumbnail3.setOnClickListener(this);
        thumbnail4.setOnClickListener(this);
        thumbnail5.setOnClickListener(this);
        thumbnail6.setOnClickListener(this);

        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallary);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        colorLayout = (LinearLayout) findViewById(R.id.ll_color);

        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The fetch is asynchronous; the list stays empty until the network callback fills it.
        loadBackgrounds();

        // portraitMode starts true on a fresh launch and is otherwise restored from the value
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            portraitMode = true;
        } else {
            portraitMode = savedInstanceState.getBoolean("orientation");
        }

        Logger.info("isActiveSubscription %s", SubscriptionManager.getInstance().hasActiveSubscription());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("orientation", portraitMode);
    }

    /**
     * Rebuilds mainBackgrounds in the order of background_server_array, renaming each matched
     * category to the title at the same index in background_title_array. Matching ignores case,
     * takes the first match for each server name and drops fetched categories missing from the
     * array. Example: server names [nature, abstract] and fetched [abstract, city, nature] give
     * [nature, abstract] with localized titles, and city is dropped. The title array must be at
     * least as long as the server array.
     */
    private void localizeCategoryTitles() {
        String[] categoryServerNames = getResources().getStringArray(R.array.background_server_array);
        String[] categoryTitles = getResources().getStringArray(R.array.background_title_array);
        ArrayList<MainBG> localizedMainBackgrounds = new ArrayList<>();

        for (int i = 0; i < categoryServerNames.length; i++) {
            String categoryName = categoryServerNames[i];
            for (int j = 0; j < mainBackgrounds.size(); j++) {
                if (categoryName.equalsIgnoreCase(mainBackgrounds.get(j).getCategory_name())) {
                    // Renames the fetched object in place, so its server name is gone after this
                    // call.
                    mainBackgrounds.get(j).setCategory_name(categoryTitles[i]);
                    localizedMainBackgrounds.add(mainBackgrounds.get(j));
                    break;
                }
            }
        }

        // Empties the list the field held before pointing the field at the rebuilt list.
        mainBackgrounds.clear();
        mainBackgrounds = localizedMainBackgrounds;
    }

    /**
     * Runs after mainBackgrounds is set from the response, so snaps are added in localized order;
     * openSeeMore relies on that order when indexing by idx.
     */
    private void populateAdapter() {
        localizeCategoryTitles();

        adapter = new SnapAdapter(SelectBackgroundActivity.this, 1);
        if (mainBackgrounds != null) {
            for (MainBG mainBg : mainBackgrounds) {
                adapter.addSnap(new Snap(1, mainBg.getCategory_name(), mainBg.getCategory_list()));
            }
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * idx indexes the localized mainBackgrounds list, in the same order the snaps were added. The
     * category's images open in a SeeMoreFragment pushed onto the back stack, so Back pops it.
     */
    public void openSeeMore(int idx, String title, float originX, float originY) {
        ArrayList<BackgroundImage> images = mainBackgrounds.get(idx).getCategory_list();

        if (images != null) {
            SeeMoreFragment seeMoreFragment = SeeMoreFragment.asFragment(new SeeMoreFragment());
            seeMoreFragment.setAdapter(new SelectBackgroundAdapter(images, SelectBackgroundActivity.this, 1));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            transaction.add(R.id.select_background_container, seeMoreFragment, SeeMoreFragment.class.getSimpleName());
            transaction.addToBackStack(SeeMoreFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    public void openColorPicker() {
        Intent intent = new Intent(SelectBackgroundActivity.this, ColorPickerActivity.class);
        // Request 9082 is handled in onActivityResult, which routes to onColorPicked or
        // onColorSelected.
        startActivityForResult(intent, 9082);
    }

    /**
     * Requests background set 1 from the base URL stored in preferences. A null body or a failure
     * leaves the list as it was; a failure is only logged.
     */
    public void loadBackgrounds() {
        RetrofitClient
                .getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getBackground(1)
                .enqueue(new Callback<PosterBG>() {
                    @Override
                    public void onResponse(Call<PosterBG> call, Response<PosterBG> response) {
                        PosterBG posterBG = response.body();
                        if (posterBG == null) {
                            return;
                        }

                        // On Android, Retrofit runs enqueue callbacks on the main thread, so the
                        // adapter can be built here directly.
                        mainBackgrounds = posterBG.getThumbnail_bg();
                        populateAdapter();
                    }

                    @Override
                    public void onFailure(Call<PosterBG> call, Throwable t) {
                        Logger.error(t, "onFailure getBgImages");
                    }
                });
    }

    /**
     * Public entry that continues the current selection through startCropFlow.
     */
    public void proceedWithSelection() {
        startCropFlow();
    }

    @Override
    public void onClick(View view) {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent;
        switch (view.getId()) {
            case R.id.ll_gallary:
                intent = new Intent();
                intent.setType("image/*");
                // The result comes back as request 9072, with the picked content Uri in data.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, getString(R.string.select_picture)),
                        9072);
                break;
            case R.id.ll_camera:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                // The camera writes the full image to cameraFile; the 9062 result reads that file,
                // not the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, 9062);
                break;
            case R.id.ll_color:
                // Clearing both makes the later color result take the empty-URL path in
                // updateColorPreview.
                imageUrl = "";
                selectedUri = null;
                openColorPicker();
                break;
        }
    }

    /**
     * Chooses the next step by priority: a local Uri is cropped, an empty URL means a color was
     * chosen, and otherwise the remote image is downloaded. The download is skipped while the
     * progress bar shows, so a second tap cannot start a parallel task.
     */
    private void startCropFlow() {
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.startAnimation(hideAnimation);
            imageContainer.setVisibility(View.GONE);
        }

        Logger.info("callActivity with imageUrl: %s", imageUrl);
        if (selectedUri != null) {
            startCrop(selectedUri);
        } else if (imageUrl.equals("")) {
            returnColorResult();
        } else if (!isProgressVisible()) {
            new DownloadImageTask().execute(new String[]{imageUrl});
        }
    }

    /**
     * Skips crop and download: the asset path is parsed straight into imageUri and sent to the
     * editor, and it is never flagged premium.
     */
    public void applyChessBackground(ChessBackgroundType backgroundType) {
        isPremiumAsset = false;
        imageUri = Uri.parse(backgroundType.getAssetPath());
        returnCroppedResult();
    }

    /**
     * Gates a list selection by subscription state, then continues to the download-and-crop path.
     * Experiment users without a subscription get the promo for positions at or past
     * openBackgroundItems, and the promo result calls back here. Control users are never blocked;
     * positions at or past freeBackgroundItems are only flagged premium. Example: with
     * freeBackgroundItems 4, a control user tapping position 6 proceeds with isPremiumAsset true.
     */
    public void onImageSelected(String imageUrl, int position) {
        Logger.info("imageUrl: %s    , position: %s", imageUrl, position);

        isPremiumAsset = false;

        if (SubscriptionManager.getInstance().isEligible()) {
            Logger.info("User is in subscription experiment");
            if (!SubscriptionManager.getInstance().hasActiveSubscription()) {
                if (position >= RemoteConfigManager.openBackgroundItems) {
                    Logger.info("showSubscriptionPromoScreen");
                    showSubscriptionPromo(imageUrl, position);
                    return;
                }
            }
        } else { // control group
            Logger.info("User is NOT in subscription experiment");

            if (position >= RemoteConfigManager.freeBackgroundItems) {
                isPremiumAsset = true;
            }
        }

        imageContainer.startAnimation(showAnimation);
        imageContainer.setVisibility(View.GONE);
        // Drops any earlier gallery or camera Uri so that startCropFlow uses this URL instead.
        selectedUri = null;

        // A null or empty URL stops here after the preview is hidden, so nothing is downloaded.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        this.imageUrl = imageUrl;
        proceedWithSelection();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview container if it is open; only a second press pops the
        // see-more fragment or leaves the activity.
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.startAnimation(hideAnimation);
            imageContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Preset path: colorMode 0 makes returnColorResult send presetColors[position] rather than the
     * hex of color.
     */
    public void onColorPicked(int color,int position) {
        colorMode = 0;

        presetIndex = position;
        selectedColor = color;
        hexColor = Integer.toHexString(color);

        onColorUpdated();
    }

    public void onColorUpdated() {
        updateColorPreview();
    }

    /**
     * returnColorResult fires only while imageUrl is empty, which the color button ensures by
     * clearing it before opening the picker.
     */
    private void updateColorPreview() {
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.startAnimation(hideAnimation);
            imageContainer.setVisibility(View.GONE);
        }
        if (imageUrl.equals("")) {
            returnColorResult();
        }
    }

    /**
     * Custom color path; the caller sets colorMode to 1 first, so returnColorResult sends this
     * color's hex.
     */
    public void onColorSelected(int color) {
        selectedColor = color;
        hexColor = Integer.toHexString(color);
        onColorUpdated();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 831 is the subscription promo. On success the lists are redrawn, the premium
        // button is hidden and the original selection is replayed through onImageSelected, using
        // the URL and position the promo returns.
        if (resultCode == RESULT_OK && requestCode == 831) {

            adapter.notifyDataSetChanged();

            SeeMoreFragment seeMoreFragment = (SeeMoreFragment) getSupportFragmentManager().findFragmentByTag(SeeMoreFragment.class.getSimpleName());
            if (seeMoreFragment != null && seeMoreFragment.isAdded()) {
                // The see-more list is refreshed only if that fragment is currently attached.
                seeMoreFragment.refreshItems(0, RemoteConfigManager.openBackgroundItems);
            }

            // Matches onCreate, which hides this button for subscribers.
            toolbar.setEndButton(null);

            String imageUrl = data.getStringExtra("extra_string_no_01");
            int position = data.getIntExtra("extra_int_no_01", 0);
            onImageSelected(imageUrl, position);

            return;
        }

        // Results pass this gate when data is present, for requests 9062, 4 and 1123 even without
        // data, or for a successful crop. Camera results are let through because the image is read
        // from cameraFile rather than from data.
        if (data != null || requestCode ==
                9062 || requestCode ==
                4 ||
                requestCode ==
                        1123 || (requestCode ==
                UCrop.REQUEST_CROP && resultCode == RESULT_OK)) {
            if (resultCode == RESULT_OK && requestCode ==
                    9072) {
                isPremiumAsset = false;
                try {
                    // Any exception while reading the result is only logged, and the screen stays
                    // as it was.
                    selectedUri = data.getData();

                    if (selectedUri != null) {
                        startCropFlow();
                    } else {
                        ToastHelper.showToast(this, R.string.select_background_error_retrieve_image_uri_failed);
                    }
                } catch (Exception ex) {
                    Logger.error(ex, "onActivityResult");
                }

            } else if (resultCode == RESULT_OK && requestCode ==
                    9062) {
                isPremiumAsset = false;
                try {
                    selectedUri = Uri.fromFile(cameraFile);

                    if (selectedUri != null) {
                        startCropFlow();
                    } else {
                        ToastHelper.showToast(this, R.string.select_background_error_retrieve_image_uri_failed);
                    }
                } catch (Exception ex) {
                    Logger.error(ex, "onActivityResult");
                }

            } else if (resultCode == RESULT_OK && requestCode ==
                    9082) {
                isPremiumAsset = false;
                // A position above -1 marks a palette preset; -1, also used when the extra is
                // missing, marks a custom color. Example: extra_color_position 3 sends
                // presetColors[3]; when it is absent, colorMode 1 sends the hex of extra_color.
                int color = data.getIntExtra("extra_color", 0);
                int position = data.getIntExtra("extra_color_position",-1);
                if(position>-1){
                    onColorPicked(color,position);
                }else{
                    colorMode=1;
                    onColorSelected(color);
                }

            } else if (requestCode ==
                    UCrop.REQUEST_CROP) {
                if (resultCode == RESULT_OK) {
                    onCropResult(data);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    final Throwable cropError = UCrop.getError(data);
                    Logger.error(cropError, "Cropping Error");
                }
            } else if (resultCode ==
                    RESULT_OK && requestCode ==
                    4) {
                // Request 4 chains into the editor in cropImg mode, whose result comes back as
                // request 1123.
                Intent intent = new Intent(SelectBackgroundActivity.this, EditLogoActivity.class);
                intent.putExtra("ratio", "cropImg");
                intent.putExtra("loadUserFrame", true);
                startActivityForResult(intent, 1123);
            }
        }
    }

    /**
     * imageUri is null when uCrop returned no output, and returnCroppedResult then does nothing.
     */
    private void onCropResult(Intent data) {
        imageUri = UCrop.getOutput(data);
        returnCroppedResult();
    }

    /**
     * Sends imageUri to the editor in the profile extra, together with the premium flag. When the
     * caller asked for a result, the intent becomes this activity's result and the activity
     * finishes; otherwise the editor starts on top and this screen stays in the back stack.
     */
    private void returnCroppedResult() {
        if (imageUri == null) {
            return;
        }

        Intent intent = createEditorIntent();
        intent.putExtra("profile", imageUri.toString());
        intent.putExtra("extra_is_premium_asset", isPremiumAsset);

        if (getIntent().getBooleanExtra("extra_started_for_result", false)) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Shared base for image and color results: fixed 1:1 ratio, position and size index 0, and
     * loadUserFrame true.
     */
    private Intent createEditorIntent() {
        Intent intent = new Intent(SelectBackgroundActivity.this, EditLogoActivity.class);
        intent.putExtra("ratio", "1:1");
        intent.putExtra("position", 0);
        intent.putExtra("sizeposition", 0);
        intent.putExtra("loadUserFrame", true);
        return intent;
    }

    /**
     * Sends an empty profile with the color as hex. colorMode 1 sends # plus hexColor, e.g.
     * #ff4149b6; otherwise it sends presetColors[presetIndex], where presetIndex is 0 until a
     * preset is picked.
     */
    private void returnColorResult() {
        Intent intent = createEditorIntent();
        intent.putExtra("profile", "");
        intent.putExtra(
                "hex",
                colorMode == 1 ?
                        "#" + hexColor :
                        presetColors[presetIndex]);
        if (getIntent().getBooleanExtra("extra_started_for_result", false)) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Prefers cachefolder at the external storage root when media is mounted, creating it if
     * absent. If that directory still does not exist afterwards, for instance because mkdirs
     * failed, it falls back to the app's internal cache.
     */
    public File getCacheFolder(Context ctx) {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment
                    .getExternalStorageDirectory(), "cachefolder");
            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
        }
        if (cacheDir == null || !cacheDir.isDirectory()) {
            cacheDir = ctx.getCacheDir();
        }

        return cacheDir;
    }

    /**
     * INVISIBLE keeps the layout slot; the visibility also serves as the in-flight flag that
     * isProgressVisible reads.
     */
    private void showProgress(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isProgressVisible() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    private void startCrop(Uri uri) {
        // Appending the current millisecond time keeps each crop output file distinct inside the
        // app cache.
        String destinationFileName = "SampleCropImage";
        destinationFileName += System.currentTimeMillis();
        destinationFileName += ".png";

        // The crop frame follows the aspect ratio taken from the launch intent.
        AppUtils.startCropActivity(this, uri, Uri.fromFile(new File(this.getCacheDir(), destinationFileName)), aspectRatio.getRatioX(), aspectRatio.getRatioY());
    }

    /**
     * The URL and position travel in the promo intent under the keys that onActivityResult reads
     * back for request 831.
     */
    private void showSubscriptionPromo(String imageUrl, int position) {
        Intent intent = new Intent(SelectBackgroundActivity.this, SubsPromoActivity.class);

        intent.putExtra("extra_string_no_01", imageUrl);
        intent.putExtra("extra_int_no_01", position);

        startActivityForResult(
                intent,
                831,
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    @Override
    public void onButtonClick(View view, DorraTraToolbar.ToolbarButtonSlot buttonSlot) {
        switch (buttonSlot) {
            case Start:
                onBackPressed();
                break;
            // Experiment users see the promo with no pending selection; control users go to the
            // export screen with source 3.
            case End:
                if (SubscriptionManager.getInstance().isEligible()) {
                    showSubscriptionPromo(null, 0);
                } else {
                    Intent intent = new Intent(this, ExportActivity.class);
                    intent.putExtra("extra_source", 3);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                }
                break;
        }
    }

    /**
     * Downloads the chosen remote image off the main thread and passes the file to the crop flow.
     * It uses the raw AsyncTask type, so parameters and result are cast by hand.
     */
    public class DownloadImageTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] fileUrl) {
            return downloadImage((String[]) fileUrl);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloaded((File) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress before the work starts is what blocks repeat downloads in
            // startCropFlow.
            showProgress(true);
        }

        /**
         * Reads the activity's imageUrl field rather than the passed array. It copies the stream
         * in 1 KiB chunks through a 10 KiB buffer into localFileName.png, overwriting the previous
         * download. Any IOException, including a malformed URL, is logged and yields null.
         */
        protected File downloadImage(String... fileUrl) {
            int count = 0;
            try {
                URL url = new URL(imageUrl);
                InputStream in = new BufferedInputStream(
                        url.openStream(), 10 * 1024);
                File cacheFolder = getCacheFolder(SelectBackgroundActivity.this);
                File outfile = new File(cacheFolder, "localFileName.png");
                FileOutputStream outstream = new FileOutputStream(
                        outfile);
                byte data[] = new byte[1024];
                while ((count = in.read(data)) !=
                        -1) {
                    outstream.write(data, 0, count);
                }
                outstream.close();
                in.close();
                return outfile;
            } catch (
                    IOException e) {
                Logger.error(e, "DownloadImagesTask");
                return null;
            }
        }

        /**
         * Runs on the main thread via onPostExecute. It hides progress, then crops the file, or
         * shows a generic error dialog when the download returned null.
         */
        protected void onDownloaded(File file) {
            showProgress(false);
            if (file != null) {
                Uri uri = Uri.fromFile(file);
                startCrop(uri);
            } else {
                AppUtils.showInfoDialog(SelectBackgroundActivity.this, R.string.general_error, R.string.general_error_occurred, null).show();
            }
        }
    }
}
