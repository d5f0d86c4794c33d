/*
 * Lets the user pick a poster background and returns the choice to the calling activity as a
 * result. Thumbnail categories are fetched with Retrofit and shown as a vertical list of
 * SnapAdapter rows. A color grid dialog, a gallery pick or a camera capture are the other sources.
 * Gallery and camera images are cropped by UCrop to the W:H ratio the caller passed in, and a
 * successful crop sets profileUri and hasUserImage before finishWithChoice reports it.
 * onColorSelected stores selectedColorIndex before calling finishWithChoice, which reads the color
 * by that index. Each finishing path calls setResult(RESULT_OK) and then finish().
 */
package com.dorratra.app.logomakers.posterbg;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.adapter.BackgroundColorAdapter;
import com.dorratra.app.logomakers.adapter.SelectBackgroundAdapter;
import com.dorratra.app.logomakers.adapter.SnapAdapter;
import com.dorratra.app.logomakers.fragment.SeeMoreDialogFragment;
import com.dorratra.app.logomakers.main.AppConfig;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.model.BackgroundImage;
import com.dorratra.app.model.MainBG;
import com.dorratra.app.model.PosterBG;
import com.dorratra.app.model.Snap;
import com.postermaker.app.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Poster background picker. The user chooses a thumbnail, a gallery or camera image cropped to the
 * requested ratio, or a color from colorPalette. The choice goes back to the caller as the result
 * extras "ratio", "position", "profile", "hex" and "loadUserFrame".
 */
public class PosterBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True on a fresh start; after recreation it is restored from the saved-state key
     * "orientation".
     */
    private boolean orientation;

    /**
     * Panel that onBackPressed and the finishing paths hide with slideOutAnimation, but only when
     * it is visible.
     */
    RelativeLayout imageContainer;
    /**
     * Built with DialogTheme in onCreate, like seeMoreDialog.
     */
    Dialog loadingDialog;

    ImageView ratio1Image, ratio2Image, ratio3Image, ratio4Image, ratio5Image, backButton;
    LinearLayout galleryButton, cameraButton, colorButton;
    private Animation slideInAnimation, slideOutAnimation;
    /**
     * Index into colorPalette that finishWithRatio sends as "hex". Its default value is 0.
     */
    int colorPosition;
    private SeeMoreDialogFragment seeMoreFragment;
    Dialog seeMoreDialog;
    SnapAdapter thumbnailAdapter;
    private RecyclerView recyclerView;
    /**
     * Aspect ratio from the caller's "ratio" extra, in W:H form such as "16:9". It is split on ':'
     * to get the UCrop aspect and is sent back unchanged as the result's "ratio". It is null when
     * the caller passed no such extra.
     */
    String ratio;
    float screenWidth, screenHeight;
    /**
     * Target file for camera captures, at the root of external storage. onClick recreates it
     * before each capture, and onActivityResult crops from the same path.
     */
    File tempImageFile;
    public static Bitmap backgroundBitmap;
    ArrayList<MainBG> thumbnailCategories = new ArrayList<MainBG>();
    private boolean hasCroppedImage;
    /**
     * Becomes true only after UCrop returns a non-null output. When it is true, the finishing
     * methods send profileUri instead of a color.
     */
    private boolean hasUserImage;
    /**
     * Crop output URI. Its toString() is read only when hasUserImage is true, and that flag is set
     * only for a non-null URI.
     */
    private Uri profileUri;
    RelativeLayout adContainer;
    /**
     * Sent as "profile" with color results. It starts empty, and the color button resets it to
     * empty.
     */
    String profilePath = "";
    /**
     * Configured once in onCreate and applied to both the gallery crop and the camera crop.
     */
    UCrop.Options cropOptions;
    SharedPreferences preferences;

    /**
     * Colors laid out three per row in the color dialog; an index into this array picks the "hex"
     * value that is returned. Some entries repeat: "#FFFAFA", "#00FFFF" and "#FF00FF" each appear
     * twice, so two different cells can return the same hex.
     */
    String[] colorPalette = {"#4682B4", "#4169E1", "#32CD32", "#2F4F4F", "#2E8B57",
            "#FDF5E6", "#FAFAD2", "#FAF0E6", "#FAEBD7",
            "#FA8072",
            "#F8F8FF", "#F5FFFA", "#F5F5F5", "#F5F5DC", "#F5DEB3", "#F4A460", "#F0FFFF", "#F0FFF0",
            "#F0F8FF", "#F0E68C",
            "#F08080",
            "#EEE8AA", "#EE82EE", "#E9967A", "#E6E6FA", "#E0FFFF", "#DEB887",
            "#DDA0DD", "#DCDCDC", "#DC143C", "#DB7093",
            "#DAA520",
            "#DA70D6", "#D8BFD8", "#D3D3D3", "#D2B48C", "#D2691E", "#CD853F", "#CD5C5C", "#C71585",
            "#C0C0C0",
            "#BDB76B",
            "#FFFAFA", "#FCD8C5", "#FFFAFA", "#FFFAF0", "#FFFACD", "#FFF8DC", "#FFF5EE", "#FFF0F5",
            "#FFEFD5", "#FFEBCD",
            "#FFE4E1",
            "#FFE4C4",
            "#FFE4B5",
            "#FFDEAD",
            "#BC8F8F",
            "#BA55D3",
            "#B8860B",
            "#B22222",
            "#B0E0E6",
            "#40E0D0",
            "#3CB371",
            "#EFC1AA",
            "#FCCDAC",
            "#EFB69A",
            "#EBA991",
            "#D69B7E",
            "#FCD4A9",
            "#FAE9CD",
            "#1E90FF",
            "#191970",
            "#FFE6B1",
            "#C8A173",
            "#C18F71",
            "#B18265",
            "#B36A33",
            "#FFFFF0",
            "#FFFF00",
            "#B0C4DE",
            "#AFEEEE",
            "#ADFF2F",
            "#ADD8E6",
            "#A9A9A9",
            "#A52A2A",
            "#A0522D",
            "#9ACD32",
            "#228B22",
            "#20B2AA",
            "#00FFFF",
            "#00FFFF",
            "#00FF7F",
            "#00FF00",
            "#00FA9A",
            "#00CED1",
            "#00BFFF",
            "#008B8B",
            "#008080",
            "#008000",
            "#006400",
            "#0000FF",
            "#00008B",
            "#000080",
            "#FFDAB9",
            "#FFD700",
            "#FFC0CB",
            "#FFB6C1",
            "#FFA500",
            "#FFA07A",
            "#FF8C00",
            "#FF7F50",
            "#FF69B4",
            "#FF6347",
            "#FF4500",
            "#FF1493",
            "#FF00FF",
            "#FF00FF",
            "#FF0000",
            "#9932CC",
            "#98FB98",
            "#9400D3",
            "#9370DB",
            "#90EE90",
            "#8FBC8F",
            "#8B4513",
            "#8B008B",
            "#8B0000",
            "#8A2BE2",
            "#87CEFA",
            "#87CEEB",
            "#808080",
            "#808000",
            "#800080",
            "#FDE8DD",
            "#F4D6D1",
            "#FFD0BC",
            "#800000",
            "#7FFFD4",
            "#7FFF00",
            "#7CFC00",
            "#7B68EE",
            "#778899",
            "#708090",
            "#6B8E23",
            "#6A5ACD",
            "#696969",
            "#66CDAA",
            "#6495ED",
            "#5F9EA0",
            "#556B2F",
            "#4B0082",
            "#48D1CC",
            "#483D8B"
    };

    String placeholderText = "";
    boolean selectionMade = false;
    /**
     * Set by onColorSelected. It defaults to 0, so a color result built before any pick carries
     * colorPalette[0], which is "#4682B4".
     */
    private int selectedColorIndex;
    private int accentColor = Color.parseColor("#4149b6");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. Together with
        // the fullscreen flag, this removes the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_other_bg);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // UCrop's active widgets take the app accent color.
        cropOptions = new UCrop.Options();
        cropOptions.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorAccent));

        adContainer = findViewById(R.id.rl_ad);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Default camera target. onClick builds the same path again before each capture.
        tempImageFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // Read once here; every later crop and result uses this value.
        ratio = getIntent().getStringExtra("ratio");
        Log.e("in second bg ratio", "===" + ratio);
        // seeMoreDialog is created once and reused by showColorDialog on every color tap.
        loadingDialog = new Dialog(this, R.style.DialogTheme);
        seeMoreDialog = new Dialog(this, R.style.DialogTheme);
        slideInAnimation = AppConfig.getShowAnimation(this);
        slideOutAnimation = AppConfig.getHideAnimation(this);
        imageContainer = findViewById(R.id.image_container);

        ratio1Image = findViewById(R.id.image1);
        backButton = findViewById(R.id.btn_bck1);
        ratio2Image = findViewById(R.id.image2);
        ratio3Image = findViewById(R.id.image3);
        ratio4Image = findViewById(R.id.image4);
        ratio5Image = findViewById(R.id.image5);

        ratio1Image.setOnClickListener(this);
        ratio2Image.setOnClickListener(this);
        ratio3Image.setOnClickListener(this);
        ratio4Image.setOnClickListener(this);
        ratio5Image.setOnClickListener(this);

        galleryButton = findViewById(R.id.ll_gallary);
        cameraButton = findViewById(R.id.ll_camera);
        colorButton = findViewById(R.id.ll_color);

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);


        // Vertical list in which each row is one thumbnail category. It stays without an adapter
        // until fetchThumbnails succeeds.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The request is asynchronous, so onCreate carries on and the list is filled later, in the
        // response callback.
        fetchThumbnails();

        // A null bundle means a fresh start rather than a recreation.
        if (savedInstanceState == null) {
            this.orientation = true;
        } else {
            this.orientation = savedInstanceState.getBoolean("orientation");
        }

        // Sends the on-screen back button through onBackPressed, so a visible imageContainer is
        // hidden before the activity closes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key that onCreate reads back.
        savedInstanceState.putBoolean("orientation", this.orientation);
    }


    /**
     * Builds a new SnapAdapter from thumbnailCategories, one Snap per category carrying its name
     * and image list, in category order. It then replaces the RecyclerView's adapter. It runs
     * after the network callback has replaced thumbnailCategories; with zero categories the list
     * shows nothing.
     */
    private void populateThumbnails() {
        this.thumbnailAdapter = new SnapAdapter(this, 2);
        Log.e("thumbnail_bg", "===" + thumbnailCategories.size());
        for (int i = 0; i < thumbnailCategories.size(); i++) {
            this.thumbnailAdapter.addSnap(new Snap(1, thumbnailCategories.get(i).getCategory_name(), thumbnailCategories.get(i).getCategory_list()));
        }
        this.recyclerView.setAdapter(thumbnailAdapter);
    }

    /**
     * Opens a new SeeMoreDialogFragment that lists every image of category catPos, passing it the
     * category name and the originX/originY values. catPos must be a valid index into
     * thumbnailCategories, or get throws. A category whose image list is null returns before any
     * dialog is created. Each call builds a new fragment and a new adapter.
     */
    public void showSeeMoreDialog(int catPos, String catName, float originX, float originY) {
        ArrayList<BackgroundImage> tempList = thumbnailCategories.get(catPos).getCategory_list();
        if (tempList == null) {
            return;
        }
        this.seeMoreFragment = SeeMoreDialogFragment.newInstance(new SeeMoreDialogFragment(), catName, originX, originY);
        SelectBackgroundAdapter saveMoreAdapter = new SelectBackgroundAdapter(tempList, this, 2);
        this.seeMoreFragment.setAdapter(saveMoreAdapter);
        this.seeMoreFragment.show(getSupportFragmentManager(), SeeMoreDialogFragment.class.getSimpleName());
    }

    /**
     * Reuses seeMoreDialog. setContentView rebuilds its views on each call, so the back listener,
     * title and grid adapter are attached fresh every time. The grid shows colorPalette three per
     * row. The back text only dismisses the dialog and leaves selectedColorIndex unchanged.
     */
    public void showColorDialog() {
        this.seeMoreDialog.setContentView(R.layout.dialog_see_more);
        this.seeMoreDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        TextView seeMoreTitle = seeMoreDialog.findViewById(R.id.tv_cat_name);
        TextView backText = seeMoreDialog.findViewById(R.id.tv_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeMoreDialog.dismiss();
            }
        });
        seeMoreTitle.setText("SELECT COLOR");
        RecyclerView seeMoreRv = seeMoreDialog.findViewById(R.id.rv_sub_list);
        seeMoreRv.setLayoutManager(new GridLayoutManager(this, 3));
        BackgroundColorAdapter bgAdapter = new BackgroundColorAdapter(this.colorPalette, this, 2);
        seeMoreRv.setAdapter(bgAdapter);
        seeMoreDialog.show();
    }


    /**
     * The base URL comes from the stored "base_url" preference. A null body leaves thumbnailCategories as it
     * was and builds no adapter. A network failure is only logged, with no retry.
     */
    public void fetchThumbnails() {
        // The client is built from the stored "base_url" preference, with "" passed as the
        // default.
        PosterApi apis = RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", "")).create(PosterApi.class);
        apis.getBackground(1).enqueue(new Callback<PosterBG>() {
            @Override
            public void onResponse(Call<PosterBG> call, Response<PosterBG> response) {
                // Retrofit calls onResponse for HTTP error codes too; in that case body() is null,
                // and the early return keeps the previous categories.
                PosterBG body = response.body();
                if (body == null) {
                    return;
                }
                // Replaces the whole list rather than merging it. On Android, Retrofit runs this
                // callback on the main thread, so populateThumbnails can set the adapter directly.
                thumbnailCategories = body.getThumbnail_bg();
                Log.e("cat size", "===" + thumbnailCategories.size());
                populateThumbnails();
            }

            @Override
            public void onFailure(Call<PosterBG> call, Throwable t) {
                Log.e("onFailure loadAdStatus", "=====" + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the id of the tapped view; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.ll_gallary:
                // Asks for content of any image type through a chooser; the pick comes back to
                // onActivityResult with request code 9072.
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9072);
                break;
            case R.id.ll_camera:
                // EXTRA_OUTPUT makes the camera write the full image to tempImageFile, and the
                // returned Intent can then be null. That is why onActivityResult lets 9062 through
                // without data.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                tempImageFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                startActivityForResult(cameraIntent, 9062);
                break;
            case R.id.ll_color:
                // Clears profilePath so a color result carries an empty "profile". Opening the
                // dialog does not finish the activity by itself.
                profilePath = "";
                showColorDialog();
                break;
            // Each ratio button passes its own fixed W:H string to finishWithRatio and then calls
            // finishWithChoice, which builds its own extras from the caller's ratio.
            case R.id.image1:
                finishWithRatio("1:1");
                finishWithChoice();
                break;
            case R.id.image2:
                finishWithRatio("16:9");
                finishWithChoice();
                break;
            case R.id.image3:
                finishWithRatio("9:16");
                finishWithChoice();
                break;
            case R.id.image4:
                finishWithRatio("4:3");
                finishWithChoice();
                break;
            case R.id.image5:
                finishWithRatio("3:4");
                finishWithChoice();
                break;
        }
    }

    /**
     * Sends the ratio received from the caller, not a ratio button's value. With a cropped image,
     * "profile" is the crop URI and "hex" is empty. Otherwise "profile" is profilePath and
     * "hex" is colorPalette[selectedColorIndex]. "position" is always 0 and "loadUserFrame"
     * always true.
     */
    private void finishWithChoice() {
        if (hasUserImage) {
            Bundle bundle = new Bundle();
            bundle.putString("ratio", ratio);
            bundle.putInt("position", 0);
            bundle.putString("profile", profileUri.toString());
            bundle.putString("hex", "");
            bundle.putBoolean("loadUserFrame", true);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With no crop, the color comes from selectedColorIndex. For example, index 1 returns
            // hex "#4169E1".
            Bundle bundle = new Bundle();
            bundle.putString("ratio", ratio);
            bundle.putInt("position", 0);
            bundle.putString("profile", this.profilePath);
            Log.e("colorList", "===" + colorPalette[selectedColorIndex]);
            bundle.putString("hex", "" + colorPalette[selectedColorIndex]);
            bundle.putBoolean("loadUserFrame", true);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Hides a visible imageContainer, then returns the given ratio, profilePath as "profile" and
     * colorPalette[colorPosition] as "hex", with "position" 0 and "loadUserFrame" true. Unlike
     * finishWithChoice, it does not check hasUserImage, so a cropped image is not sent from here.
     */
    public void finishWithRatio(String ratio) {
        if (this.imageContainer.getVisibility() == View.VISIBLE) {
            this.imageContainer.startAnimation(this.slideOutAnimation);
            this.imageContainer.setVisibility(View.GONE);
        }

        Bundle bundle = new Bundle();
        bundle.putString("ratio", ratio);
        bundle.putInt("position", 0);
        bundle.putString("profile", this.profilePath);
        Log.e("colorList", "===" + colorPalette[this.colorPosition]);
        bundle.putString("hex", "" + colorPalette[this.colorPosition]);
        bundle.putBoolean("loadUserFrame", true);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * position must fall inside colorPalette, because finishWithChoice indexes it directly when
     * there is no crop. For example, position 2 returns hex "#32CD32". If a crop has already
     * succeeded, hasUserImage takes priority and the color is not sent.
     */
    public void onColorSelected(int position) {
        selectedColorIndex = position;

        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.startAnimation(this.slideOutAnimation);
            imageContainer.setVisibility(View.GONE);
        }

        finishWithChoice();
    }


    /**
     * Closes the shared color dialog without changing selectedColorIndex or finishing.
     */
    public void dismissColorDialog() {
        this.seeMoreDialog.dismiss();
    }

    /**
     * The first back press hides a visible imageContainer. Only when it is already gone does the
     * default behavior close the activity, and no result is set on that path.
     */
    @Override
    public void onBackPressed() {
        if (this.imageContainer.getVisibility() == View.VISIBLE) {
            this.imageContainer.startAnimation(this.slideOutAnimation);
            this.imageContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // 9072: gallery pick, 9062: camera capture; both are then cropped to the current ratio
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes need a non-null Intent. 9062 passes without data because the camera
        // wrote its image to EXTRA_OUTPUT.
        if (data != null || requestCode == 9062 || requestCode == 4 || requestCode == 1123) {
            if (resultCode == RESULT_OK && requestCode == 9072) {
                try {
                    // The millisecond timestamp gives each crop its own file in the cache
                    // directory, so repeated crops do not overwrite each other.
                    String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                    Log.e("downaload", "====" + data.getData().getPath());
                    Log.e("downaload", "====" + destinationUri.getPath());

                    // For ratio "16:9" this gives an aspect of 16f by 9f. If ratio is null or has
                    // no ':', the exception is thrown inside the try and printed, and no crop
                    // starts.
                    String[] ratios = ratio.split(":");
                    UCrop.of(data.getData(), destinationUri)
                            .withAspectRatio(Float.parseFloat(ratios[0]), Float.parseFloat(ratios[1]))
                            .withOptions(cropOptions)
                            .start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resultCode == RESULT_OK && requestCode == 9062) {
                try {
                    String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                    Log.e("downaload", "====" + Uri.fromFile(this.tempImageFile).getPath());
                    Log.e("downaload", "====" + destinationUri.getPath());
                    String[] ratios = ratio.split(":");
                    // The camera path crops from the file the capture wrote, not from the returned
                    // Intent.
                    UCrop.of(Uri.fromFile(this.tempImageFile), destinationUri)
                            .withAspectRatio(Float.parseFloat(ratios[0]), Float.parseFloat(ratios[1]))
                            .withOptions(cropOptions)
                            .start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A successful crop comes back under UCrop.REQUEST_CROP, and handleCropOutput finishes
            // the activity if it gets a URI.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                handleCropOutput(data);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            }

            // Request 4 opens EditLogoActivity in "cropImg" mode with loadUserFrame true and waits
            // for its result under 1123. This happens whatever the resultCode is.
            if (requestCode == 4) {
                Intent editorIntent = new Intent(PosterBackgroundActivity.this, EditLogoActivity.class);
                editorIntent.putExtra("ratio", "cropImg");
                editorIntent.putExtra("loadUserFrame", true);
                startActivityForResult(editorIntent, 1123);
            }
        }
    }

    /**
     * Stores the crop URI even when it is null. A non-null URI sets hasUserImage, so
     * finishWithChoice returns it as "profile" with an empty "hex". A null URI only shows a toast,
     * and the activity stays open.
     */
    private void handleCropOutput(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        this.profileUri = resultUri;
        if (resultUri != null) {
            this.hasUserImage = true;
            finishWithChoice();
        } else {
            Toast.makeText(this, "Image Not Retrived", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the same result as finishWithChoice: the crop URI with an empty hex when hasUserImage
     * is true, otherwise profilePath with colorPalette[selectedColorIndex].
     */
    public void finishWithSelection() {

        if (hasUserImage) {
            Bundle bundle = new Bundle();
            bundle.putString("ratio", ratio);
            bundle.putInt("position", 0);
            bundle.putString("profile", profileUri.toString());
            bundle.putString("hex", "");
            bundle.putBoolean("loadUserFrame", true);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ratio", ratio);
            bundle.putInt("position", 0);
            bundle.putString("profile", this.profilePath);
            Log.e("colorList", "===" + colorPalette[selectedColorIndex]);
            bundle.putString("hex", "" + colorPalette[selectedColorIndex]);
            bundle.putBoolean("loadUserFrame", true);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a successful fetch; before that there is nothing to
        // refresh.
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
