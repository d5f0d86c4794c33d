/*
 * Lets the user choose a background for the logo editor from server categories, the gallery, the
 * camera, a colour picker or a built-in theme. The category list is fetched with Retrofit,
 * filtered and renamed against two string arrays, and shown through a CategoryAdapter. A tapped
 * item goes through onBackgroundSelected, which can divert to a subscription promo. Every image
 * source ends in a UCrop crop at the fragment's aspect ratio, and the crop output or the chosen
 * colour is packed into an EditLogoActivity intent. That intent goes to the ResultListener when
 * one is set; otherwise the fragment starts the editor itself. The fields imageUrl, localUri,
 * colorMode and premiumAsset carry the current choice across these asynchronous steps.
 */
package com.dorratra.app.logomakers.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.adapter.CategoryAdapter;
import com.dorratra.app.logomakers.adapter.CategoryListener;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.common.EmptyObserver;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.crop.AspectRatio;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ColorPalette;
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PermissionHelper;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.main.ColorPickerActivity;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.model.BackgroundImage;
import com.dorratra.app.model.MainBG;
import com.dorratra.app.model.PosterBG;
import com.dorratra.app.model.Snap;
import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Gets item taps from CategoryAdapter through CategoryListener and REFRESH_BACKGROUNDS events from
 * EventBus. It registers for those events in onCreateView and unregisters in onDestroy.
 */
public class SelectBackgroundFragment extends TemplateBaseFragment implements CategoryListener, EventBus.EventListener {

    /**
     * Index into paletteColors that launchEditWithColor reads while colorMode is 0; it is set from
     * the picker's extra_color_position.
     */
    int colorPosition;
    @BindView(R.id.select_bg_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.select_bg_loading_text_view)
    TextView loadingTextView;
    @BindView(R.id.select_bg_rotate_loading)
    RotateLoading rotateLoadingView;
    @BindView(R.id.select_bg_error_text_view)
    TextView errorTextView;
    @BindView(R.id.select_bg_try_again_btn)
    TextView reloadBtn;
    @BindView(R.id.select_background_progress_bar)
    ProgressBar progressBar;
    /**
     * When this is null, the fragment starts the editor directly instead of handing the intent
     * back.
     */
    private ResultListener listener;
    private CategoryAdapter adapter;
    /**
     * Sent to the editor as extra_is_premium_asset. Only onBackgroundSelected can set it true, for
     * users outside the subscription experiment picking a position at or beyond
     * freeBackgroundItems.
     */
    private boolean premiumAsset = false;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Crop ratio passed to the cropper; onCreateView replaces it from the extra_ratio_info
     * argument.
     */
    private AspectRatio ratio = AspectRatio.R_1_1_t;
    private ArrayList<MainBG> categories = new ArrayList<>();
    /**
     * Remote image of the current choice. Empty means proceedWithImage and checkImageUrl take the
     * colour path.
     */
    private String imageUrl = "";
    /**
     * Local image waiting to be cropped. proceedWithImage gives it priority over imageUrl and
     * clears it once the crop starts.
     */
    private Uri localUri = null;

    /**
     * File the camera app writes into. launchCamera recreates it on each launch, so the camera
     * result reads the latest capture.
     */
    private File cameraFile;
    /**
     * Image handed to the editor: either the crop output or a theme asset path.
     */
    private Uri croppedUri;
    /**
     * 1 means hexColor holds a custom colour. 0 means colorPosition indexes paletteColors.
     */
    int colorMode = 0;
    String hexColor = "";
    String paletteColors[] = ColorPalette.getColorPalette();

    public static SelectBackgroundFragment newInstance() {
        return new SelectBackgroundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_background, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // The stored ordinal indexes AspectRatio.values(), so a value outside that range
            // throws ArrayIndexOutOfBoundsException.
            int ratioPosition = getArguments().getInt("extra_ratio_info", AspectRatio.R_1_1_t.ordinal());
            ratio = AspectRatio.values()[ratioPosition];
        }

        cameraFile = FileUtils.createTempFile(getContext());

        // Paired with the unregister in onDestroy so the bus does not keep calling a destroyed
        // fragment.
        EventBus.getInstance().register(this, EventBus.REFRESH_BACKGROUNDS);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        loadBackgrounds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this, EventBus.REFRESH_BACKGROUNDS);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }


    /**
     * Connectivity is checked only here, up front. With no network the error text and reload
     * button appear, and onReloadClick calls back into this method to retry.
     */
    private void loadBackgrounds() {

        boolean isOnline = FileDownloader.isNetworkConnected(getContext());

        if (isOnline) {
            setErrorVisible(false);
            setLoadingVisible(true);
            fetchBackgrounds();
        } else {
            setErrorVisible(true);
            setLoadingVisible(false);
        }
    }

    private void showError() {
        setErrorVisible(true);
        setLoadingVisible(false);
    }

    /**
     * Keeps only the server categories whose name matches an entry of background_server_array,
     * ignoring case. Each kept category is renamed to the entry at the same index in
     * background_title_array and placed in that array's order. Example: server names ["abstract",
     * "nature"] and server categories [Nature, Sports] give one category carrying the second
     * title; Sports is dropped. Only the first category matching each name is kept, and
     * categoryTitles needs at least as many entries as serverNames.
     */
    private void mapCategoryTitles() {

        String[] serverNames = getResources().getStringArray(R.array.background_server_array);
        String[] categoryTitles = getResources().getStringArray(R.array.background_title_array);

        ArrayList<MainBG> newCategories = new ArrayList<>();

        String name;
        for (int j = 0; j < serverNames.length; j++) {
            name = serverNames[j];
            for (int i = 0; i < categories.size(); i++) {
                if (name.equalsIgnoreCase(categories.get(i).getCategory_name())) {
                    categories.get(i).setCategory_name(categoryTitles[j]);
                    newCategories.add(categories.get(i));
                    break;
                }
            }
        }
        // From here on, categories holds only the matched, renamed entries, so positions reported
        // by the adapter index this list.
        categories.clear();
        categories = newCategories;
    }

    private void setupAdapter() {

        mapCategoryTitles();

        // Each remaining category becomes one Snap row, in the same order as categories.
        adapter = new CategoryAdapter(this);
        if (categories != null) {
            for (MainBG category : categories) {
                adapter.addSnap(new Snap(1, category.getCategory_name(), category.getCategory_list()));
            }
        }

        recyclerView.setAdapter(adapter);

        // The loading views are hidden only after the adapter is attached; failures go through
        // showError instead.
        setLoadingVisible(false);
    }

    /**
     * Calls PosterApi.getBackground(1) on a client built for the stored base_url preference, which
     * defaults to an empty string. Both a missing body and a transport failure end in showError.
     */
    public void fetchBackgrounds() {
        RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", ""))
                .create(PosterApi.class)
                .getBackground(1)
                .enqueue(new Callback<PosterBG>() {
                    @Override
                    public void onResponse(Call<PosterBG> call, Response<PosterBG> response) {

                        PosterBG posterBG = response.body();
                        // An error status or an empty answer has no body.
                        if (posterBG == null) {
                            showError();
                            return;
                        }

                        // categories is assigned before the usability check, so a fragment that is
                        // no longer usable keeps the data but builds no adapter.
                        categories = posterBG.getThumbnail_bg();
                        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))
                            return;
                        setupAdapter();
                    }

                    @Override
                    public void onFailure(Call<PosterBG> call, Throwable t) {
                        Timber.e(t, "onFailure getBgImages");
                        showError();
                    }
                });
    }

    /**
     * The result returns under 7072, where the picked content Uri is copied to a temp file before
     * cropping.
     */
    @OnClick(R.id.select_bg_gallery)
    void onGalleryClick() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)), 7072);
    }

    @OnClick(R.id.select_bg_camera)
    void onCameraClick() {
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this)) return;

        boolean hasPermission = PermissionHelper.hasPermission(getContext(), PermissionHelper.PermissionType.Camera);
        if (hasPermission) {
            launchCamera();
        } else {
            Timber.i("onCameraButtonClick camera NOT granted, requesting..");
            // The answer to this request returns through onRequestPermissionsResult under 7052.
            PermissionHelper.requestFragmentPermission(SelectBackgroundFragment.this, PermissionHelper.PermissionType.Camera, 7052);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Timber.i("onRequestPermissionsResult");

        switch (requestCode) {
            case 7052:
                Timber.i("onRequestPermissionsResult camera returned ok");
                // The permission is checked again rather than read from grantResults, so a refusal
                // simply leaves the camera closed.
                boolean hasPermission = PermissionHelper.hasPermission(getContext(), PermissionHelper.PermissionType.Camera);
                if (hasPermission) {
                    Timber.i("onRequestPermissionsResult camera granted");
                    launchCamera();
                }
                break;
        }
    }

    private void launchCamera() {
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))
            return;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates a fresh target file for each capture.
        cameraFile = FileUtils.createTempFile(getContext());

        Uri uri = FileUtils.getUriForFile(getContext(), cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // If no app handles ACTION_IMAGE_CAPTURE, a toast is shown instead of starting an
        // activity.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, 7062);
        } else {
            Timber.i("Error: Could not resolve Camera activity");
            ToastHelper.showToast(getContext(), R.string.edit_logo_error_camera_app_not_found);
        }
    }

    @OnClick(R.id.select_bg_color)
    void onColorClick() {
        // Clearing both image sources makes proceedWithImage and checkImageUrl take the colour
        // branch when the picker returns.
        imageUrl = "";
        localUri = null;

        openColorPicker();
    }

    private void openColorPicker() {

        Intent intent = new Intent(getContext(), ColorPickerActivity.class);
        startActivityForResult(intent, 7082);
    }

    /**
     * Copies on the io scheduler and delivers the result on the main thread. The callback then
     * stores the copy in localUri and runs proceedWithImage.
     */
    private void copyToCacheFile(Uri uri) {
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))

            return;

        FileUtils.copyToTempFile(getContext(), uri)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCopyCallback());
    }

    private rx.Observer<Uri> createCopyCallback() {
        return new EmptyObserver<Uri>() {

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Error copying file to a temp file");
                ToastHelper.showToast(getContext(), R.string.general_error_try_again);
            }

            @Override
            public void onNext(Uri uri) {
                // A null Uri from the copy is reported like an error, and nothing is cropped.
                if (uri != null) {
                    localUri = uri;
                    proceedWithImage();
                } else {
                    Timber.i("Error copying file to a temp file");
                    ToastHelper.showToast(getContext(), R.string.general_error_try_again);
                }
            }
        };
    }

    /**
     * Chooses in this order: a pending local image goes straight to the cropper; otherwise an
     * empty imageUrl means a colour; otherwise the remote image is downloaded and then cropped. A
     * visible progress bar means a download is running, so a second request during it does
     * nothing.
     */
    private void proceedWithImage() {
        Timber.i("callActivity with imageUrl: %s", imageUrl);

        if (localUri != null) {
            startCrop(localUri);
            // Cleared so a later call does not crop the same local image again.
            localUri = null;
        } else {
            if (imageUrl.equals("")) {
                launchEditWithColor();
            } else {
                if (!isLoading()) {
                    new DownloadTask().execute(imageUrl);
                }
            }
        }
    }

    /**
     * Palette colour. position must be a valid index into paletteColors, which launchEditWithColor
     * reads.
     */
    public void onColorPicked(int selectedColor, int position) {
        colorMode = 0;
        colorPosition = position;
        // In mode 0 the stored hex is not sent; launchEditWithColor uses the palette entry
        // instead.
        hexColor = Integer.toHexString(selectedColor);
        refreshColor();
    }

    public void refreshColor() {
        checkImageUrl();
    }

    /**
     * Starts the editor with the colour only while no remote image is chosen; otherwise the colour
     * update has no effect.
     */
    private void checkImageUrl() {
        if (imageUrl.equals("")) {
            launchEditWithColor();
        }
    }

    public void onColorSelected(int selectedColor) {
        // Integer.toHexString drops leading zeros. For example, 0xFFFF0000 becomes "ffff0000",
        // which is later sent as "#ffff0000". onActivityResult sets colorMode to 1 before calling
        // this method.
        hexColor = Integer.toHexString(selectedColor);
        refreshColor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult requestCode %d , resultCode %d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1089) {


            // Request code 1089 comes from the promo opened in openSubscriptionPromo. An OK there
            // replays the stored image and position through onBackgroundSelected, which checks the
            // subscription again.
            int position = data.getIntExtra("extra_int_no_01", 0);
            String image = data.getStringExtra("extra_string_no_01");

            onBackgroundSelected(image, position);

        } else if (data != null ||
                requestCode == 7062 ||
                requestCode == 4 ||
                requestCode == 1123 ||
                (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK)
        ) {

            // This block is entered when data is present or for the camera, 4, 1123 and successful
            // crop codes, which lets camera results through without a data intent. The branch for
            // each request code is chosen inside RESULT_OK.
            switch (resultCode) {
                case Activity.RESULT_OK:

                    if (requestCode == 7072) {
                        //come from image gallery

                        premiumAsset = false;

                        try {
                            Uri selectedImage = data.getData();
                            if (selectedImage != null) {
                                copyToCacheFile(selectedImage);
                            } else {
                                ToastHelper.showToast(getContext(), R.string.select_background_error_retrieve_image_uri_failed);
                            }
                        } catch (Exception e) {
                            Timber.e(e, "onActivityResult");
                        }

                    } else if (requestCode == 7062) {
                        //come from camera

                        premiumAsset = false;

                        try {
                            // The photo is in cameraFile, the EXTRA_OUTPUT target, not in the
                            // returned intent.
                            localUri = FileUtils.getUriForFile(getContext(), cameraFile);

                            if (localUri != null) {
                                proceedWithImage();
                            } else {
                                ToastHelper.showToast(getContext(), R.string.select_background_error_retrieve_image_uri_failed);
                            }
                        } catch (Exception e) {
                            Timber.e(e, "onActivityResult");
                        }


                    } else if (requestCode == 7082) {
                        //come from pick color activity

                        premiumAsset = false;

                        int selectedColor = data.getIntExtra("extra_color", 0);
                        // A position of -1, which is also the default when the extra is absent,
                        // marks a custom colour handled in mode 1. Any other position indexes the
                        // palette.
                        int position = data.getIntExtra("extra_color_position", -1);

                        if (position > -1) {
                            onColorPicked(selectedColor, position);
                        } else {
                            colorMode = 1;
                            onColorSelected(selectedColor);
                        }
                    } else if (requestCode == UCrop.REQUEST_CROP) {

                        onCropResult(data);
                    } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
                        Intent intent = new Intent(getContext(), EditLogoActivity.class);
                        intent.putExtra("ratio", "cropImg");
                        intent.putExtra("loadUserFrame", true);
                        startActivityForResult(intent, 1123);
                    } else if (resultCode == Activity.RESULT_OK && requestCode == 7092) {
                        // Request code 7092 comes from ShowMoreBackgroundsActivity, opened in
                        // showCategoryMenu. The chosen item goes through the same path as a tap in
                        // the list.
                        String fileUriString = data.getStringExtra("extra_background_url_str");
                        int position = data.getIntExtra("extra_background_position", 0);

                        onBackgroundSelected(fileUriString, position);
                    }

                    break;

                case UCrop.RESULT_ERROR:

                    if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                        // A crop error is only logged, and the user stays on this screen.
                        final Throwable cropError = UCrop.getError(data);
                        Timber.e(cropError, "Cropping Error");
                    }


                    break;
            }

        }
    }

    private void onCropResult(Intent intent) {

        croppedUri = UCrop.getOutput(intent);
        launchEditWithUri();
    }

    /**
     * Holds the extras shared by both editor launches. Callers add profile, which is an image Uri
     * string or empty, plus either the hex colour or the premium flag.
     */
    private Intent createEditIntent() {
        Intent intent = new Intent(getContext(), EditLogoActivity.class);
        intent.putExtra("ratio", "1:1");
        intent.putExtra("position", 0);
        intent.putExtra("sizeposition", 0);
        intent.putExtra("loadUserFrame", true);
        return intent;
    }

    private void launchEditWithUri() {
        Timber.i("startEditLogoActivityWithUri");

        // With no cropped output there is nothing to hand on, so the method returns.
        if (croppedUri == null) return;

        Intent intent = createEditIntent();
        intent.putExtra("profile", croppedUri.toString());
        intent.putExtra("extra_is_premium_asset", premiumAsset);

        if (listener != null) {
            Timber.i("got result url");
            listener.onResult(intent);
        } else {
            startActivity(intent);
        }
    }

    private void launchEditWithColor() {
        Timber.i("startEditLogoActivityWithColor");

        Intent intent = createEditIntent();

        intent.putExtra("profile", "");

        // Mode 1 sends "#" followed by the picker's hex digits; mode 0 sends the palette entry
        // exactly as stored.
        if (colorMode == 1) {
            intent.putExtra("hex", "#" + hexColor);
        } else {
            intent.putExtra("hex", paletteColors[colorPosition]);
        }

        if (listener != null) {
            Timber.i("got result color");

            listener.onResult(intent);
        } else {
            startActivity(intent);
        }
    }

    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private boolean isLoading() {
        // The progress bar's visibility serves as the download-in-progress flag that
        // proceedWithImage checks.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    // Downloads the selected background into a temp file and then opens the cropper.
    public class DownloadTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... urls) {
            return downloadImage(urls);
        }

        @Override
        protected void onPostExecute(File file) {
            onDownloaded(file);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        protected File downloadImage(String... urls) {
            // Reads through a 10240-byte buffer. Try-with-resources closes the input on every
            // path, including the early null return.
            try (InputStream input = new BufferedInputStream(new URL(imageUrl).openStream(), 10 * 1024)) {
                // With no Context, no temp file can be made, so the method returns null, and
                // onDownloaded shows an error dialog.
                if (getContext() == null) return null;

                File cacheFile = FileUtils.createTempFile(getContext());
                Timber.i("DownloadImagesTask doInBackground, cacheFile exists == %s", cacheFile != null);

                try (FileOutputStream stream = new FileOutputStream(cacheFile)) {
                    byte[] data = new byte[1024];
                    int count;
                    // read returns -1 at end of stream; each chunk of up to 1024 bytes is written
                    // with its actual length.
                    while ((count = input.read(data)) != -1) {
                        stream.write(data, 0, count);
                    }
                }
                return cacheFile;
            } catch (IOException e) {
                Timber.e(e, "DownloadImagesTask");
                return null;
            }
        }

        /**
         * Runs on the main thread after the download. It hides the progress bar first, so
         * isLoading allows the next download.
         */
        protected void onDownloaded(File file) {
            setLoading(false);

            if (file != null) {
                Uri resultUri = Uri.fromFile(file);
                startCrop(resultUri);
            } else {
                AppUtils.showInfoDialog(getContext(), R.string.general_error, R.string.general_error_occurred, null).show();
            }
        }
    }

    /**
     * Each crop writes to a new temp file. onActivityResult handles UCrop.REQUEST_CROP results by
     * calling onCropResult.
     */
    private void startCrop(Uri sourceUri) {
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))

            return;

        Timber.i("startCropActivity with uri %s", sourceUri.toString());

        File imageFile = FileUtils.createTempFile(getContext());
        Uri destinationUri = Uri.fromFile(imageFile);
        AppUtils.startCropFragment(getActivity(), SelectBackgroundFragment.this, sourceUri, destinationUri, ratio.getRatioX(), ratio.getRatioY());
    }


    private void setLoadingVisible(boolean isVisible) {

        // Does nothing when AppUtils reports the fragment unusable.
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))
            return;

        loadingTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            rotateLoadingView.start();
        } else {
            rotateLoadingView.stop();
        }
    }

    private void setErrorVisible(boolean isVisible) {
        if (AppUtils.isFragmentUnusable(SelectBackgroundFragment.this))
            return;

        errorTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        reloadBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.select_bg_try_again_btn)
    void onReloadClick() {

        loadBackgrounds();
    }

    @Override
    public void showCategoryMenu(int position, String sectionTitle, float x, float y) {
        // position indexes the filtered list from mapCategoryTitles, which matches the adapter
        // rows built from it in the same order.
        ArrayList<BackgroundImage> images = categories.get(position).getCategory_list();

        Intent intent = new Intent(getContext(), ShowMoreBackgroundsActivity.class);
        intent.putExtra("extra_background_title", sectionTitle);
        // Passes the category's thumbnails along; the chosen one returns under 7092.
        intent.putExtra("extra_background_thumbs", images);

        if (AppUtils.isActivityUnusable(getActivity())) return;
        startActivityForResult(intent, 7092);
    }

    @Override
    public void onBackgroundThemeSelected(ChessBackgroundType type) {

        premiumAsset = false;
        // Theme assets skip cropping: the asset path itself becomes the image handed to the
        // editor.
        Uri uri = Uri.parse(type.getAssetPath());
        croppedUri = uri;
        launchEditWithUri();
    }

    @Override
    public void onBackgroundSelected(String imageUrl, int position) {

        Timber.i("imageUrl: %s    , position: %s", imageUrl, position);

        premiumAsset = false;

        // Inside the subscription experiment, a non-subscriber tapping position
        // openBackgroundItems or later sees the promo, and the selection stops here. Outside the
        // experiment every item continues, and premiumAsset flags positions from
        // freeBackgroundItems on. Example: with freeBackgroundItems set to 6, position 5 is free
        // and position 6 is premium.
        if (SubscriptionManager.getInstance().isEligible()) {
            Timber.i("User is in subscription experiment");
            if (!SubscriptionManager.getInstance().hasActiveSubscription()) {
                if (position >= RemoteConfigManager.openBackgroundItems) {
                    Timber.i("showSubscriptionPromoScreen");
                    openSubscriptionPromo(imageUrl, position);
                    return;
                }
            }
        } else {
            Timber.i("User is NOT in subscription experiment");
            premiumAsset = position >= RemoteConfigManager.freeBackgroundItems;
        }

        localUri = null;
        // An empty url leaves the current choice unchanged.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
            proceedWithImage();
        }
    }


    /**
     * Passes the item along so that onActivityResult can retry it under 1089 when the promo
     * returns RESULT_OK.
     */
    public void openSubscriptionPromo(String image, int position) {
        Intent intent = new Intent(getContext(), SubsPromoActivity.class);
        intent.putExtra("extra_string_no_01", image);
        intent.putExtra("extra_int_no_01", position);
        startActivityForResult(intent,
                1089,
                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    @Override
    public void onEvent(int eventID, Object... data) {
        if (eventID == EventBus.REFRESH_BACKGROUNDS) {
            refreshAdapter();
        }
    }

    private void refreshAdapter() {

        // Before the first adapter exists, the event is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the finished editor intent in place of the fragment starting the editor itself.
     */
    public interface ResultListener {
        void onResult(Intent intent);
    }
}
