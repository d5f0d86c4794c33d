package com.dorratra.app.logomakers.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorratra.app.logomakers.adapter.BackgroundThumbnailAdapter;
import com.dorratra.app.logomakers.adapter.FontGridAdapter;
import com.dorratra.app.logomakers.adapter.MakeUpImageAdapter;
import com.dorratra.app.logomakers.adapter.RecyclerItemClickListener;
import com.dorratra.app.logomakers.adapter.ThumbnailAdapter;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.common.EditBottomTabStrip;
import com.dorratra.app.logomakers.common.EmptyObserver;
import com.dorratra.app.logomakers.common.linepicker.LineColorPicker;
import com.dorratra.app.logomakers.common.linepicker.OnColorChangedListener;
import com.dorratra.app.logomakers.crop.AspectRatio;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.helpers.PermissionHelper;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.network.PosterApi;
import com.dorratra.app.logomakers.network.RetrofitClient;
import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.dorratra.app.logomakers.storage.RepeatListener;
import com.dorratra.app.logomakers.storage.TemplateDatabase;
import com.dorratra.app.logomakers.ui.ExportsGalleryActivity;
import com.dorratra.app.logomakers.ui.SelectBackgroundNewActivity;
import com.dorratra.app.logomakers.ui.StickersTabsFragment;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.dorratra.app.model.PosterCo;
import com.dorratra.app.model.PosterInfo;
import com.dorratra.app.model.PosterKey;
import com.dorratra.app.model.ServerTextInfo;
import com.dorratra.app.model.Sticker_info;
import com.dorratra.app.textcontoll.contoller.EditTextActivity;
import com.dorratra.app.textcontoll.contoller.TextInfo;
import com.dorratra.app.textcontoll.contoller.TextLayerView;
import com.dorratra.app.textcontoll.view.view.BaseStickerView;
import com.dorratra.app.textcontoll.view.view.StickerInfo;
import com.dorratra.app.textcontoll.view.view.StickerView;
import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import yuku.ambilwarna.AmbilWarnaDialog;
import timber.log.Timber;

/**
 * Implements the listener interfaces of the controls it drives, so the toolbar, the bottom tabs,
 * the layer list fragment, the sticker picker and every text or sticker layer call straight back
 * into this activity.
 */
public class EditLogoActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, EditBottomTabStrip.Listener,
        LayersListFragment.LayerActionListener, ColorSelectionCallback,
        LogoEditor, StickersTabsFragment.StickersTabsFragmentListener, DorraTraToolbar.ToolbarButtonListener,
        TextLayerView.TextListener, StickerView.StickerActionListener {

    public static boolean isEditing;
    /**
     * Written by the worker thread in saveDesignAsDraft and read by the progress dialog's dismiss
     * listener to choose between the saved dialog and the error toast.
     */
    public static boolean draftSaved;
    /**
     * Most recent capture of the board. The eye-dropper buttons set it before ColorImageActivity
     * starts, and exportImage sets it to the scaled capture before any watermark is drawn on top.
     * recycleBitmaps releases it.
     */
    public static Bitmap exportBitmap;
    /**
     * Parent of all text and sticker layers. Child order is drawing order, so the last child is
     * drawn on top. Several loops cast every child to BaseStickerView, so only views of that type
     * may be added here.
     */
    public static RelativeLayout layersContainer;
    public static Activity currentActivity;
    /**
     * Bitmap currently shown by backgroundImage. setBackgroundImage and setBoardBitmap replace it,
     * saveDesignAsDraft writes it to a file when the background came from a crop, and
     * recycleBitmaps releases it.
     */
    public static Bitmap backgroundBitmap;
    public static EditLogoActivity instance;
    /**
     * Last bitmap produced by handleCropResult; it is only kept so that recycleBitmaps can release
     * it.
     */
    public static Bitmap cropBitmap;
    /**
     * Drives the crop proportions, the export size in exportImage, the ordinal stored in drafts
     * and the extra passed to the background picker. The intent, a draft or a poster response
     * replaces this default.
     */
    private AspectRatio aspectRatio = AspectRatio.R_1_1_t;
    /**
     * Despite its name, holds the premium flag of the current background: setBackgroundImage and
     * LoadDraftTask write it, and hasPremiumAsset and the draft row read it.
     */
    private boolean hasUserImage;
    /**
     * Copied into every sticker built from a server template, so exporting such a design counts as
     * using a premium asset.
     */
    private boolean templateIsPremium;
    /**
     * Draft rows of type USER read in onCreate; LoadDraftTask indexes this list with the position
     * extra, so that extra must be a valid index.
     */
    private List<DraftInfo> drafts = new ArrayList<>();
    private Typeface typeface;
    /**
     * Analytics origin chosen in onCreate from the entry path and attached to each export event.
     */
    private AnalyticsReporter.EventValue origin;
    LinearLayout textControlsLayout;
    LinearLayout stickerControlsLayout;
    /**
     * Loading dialog shared by the template, draft and layer-loading paths. LoadDraftTask or
     * loadPosterKeyAndFetch creates it, and whichever loader finishes last dismisses it.
     */
    ProgressDialog progressDialog;
    LinearLayout textAlphaColorLayout;
    LinearLayout textShadowLayout;
    LinearLayout textBackgroundLayout;
    LinearLayout fontsListLayout;
    @BindView(R.id.edit_logo_toolbar)
    DorraTraToolbar toolbar;
    @BindView(R.id.lay_scroll)
    ScrollView lay_scroll;
    LayersListFragment layersFragment;
    /**
     * Slides in and out through translationX; its visibility only becomes GONE once the 200 ms
     * slide-out has finished, so show and hide checks read the state as it was before the
     * animation.
     */
    public FrameLayout layersPanel;
    public Button showLayersButton;
    @BindView(R.id.edit_bottom_tab_strip)
    EditBottomTabStrip bottomTab;
    private Animation showAnimation;
    private Animation hideAnimation;
    ImageView backgroundImage;
    ImageView backgroundBlur;
    RelativeLayout textControlsPanel;
    RelativeLayout stickerControlsPanel;
    public ProgressBar progressBar;
    RelativeLayout seekbarMainLayout;
    RelativeLayout stickerColorLayout;
    private RelativeLayout stickerHueLayout;
    LinearLayout stickerAlphaColorHueLayout;
    RelativeLayout stickerAlphaColorTab;
    RelativeLayout stickerControlsTab;
    private LineColorPicker textColorPicker;
    private LineColorPicker stickerColorPicker;
    private LineColorPicker shadowColorPicker;
    private LineColorPicker bgColorPicker;
    SeekBar textAlphaSeekBar = null;
    private SeekBar stickerAlphaSeekBar;
    private SeekBar stickerHueSeekBar;
    private SeekBar tailsSeekBar;
    LinearLayout stickerDuplicateButton;
    LinearLayout textDuplicateButton;
    LinearLayout textEditButton;
    /**
     * Top of lay_scroll on screen minus 50 dp, recomputed by the scroll helpers; a smaller overlap
     * than this moves the board, and a larger one shrinks and scrolls it.
     */
    float scrollThreshold;
    /**
     * Scroll offset handed to smoothScrollTo when scrollButton is clicked; the scroll helpers set
     * it and then click the button programmatically.
     */
    int scrollTarget;
    int scrollDistance;
    @BindView(R.id.sticker_control_btn_move_down)
    ImageButton stickerControlBtnMoveDown;
    @BindView(R.id.sticker_control_btn_move_left)
    ImageButton stickerControlBtnMoveLeft;
    @BindView(R.id.sticker_control_btn_move_right)
    ImageButton stickerControlBtnMoveRight;
    @BindView(R.id.sticker_control_btn_move_up)
    ImageButton stickerControlBtnMoveUp;
    @BindView(R.id.text_control_btn_move_down)
    ImageButton textControlBtnMoveDown;
    @BindView(R.id.text_control_btn_move_left)
    ImageButton textControlBtnMoveLeft;
    @BindView(R.id.text_control_btn_move_right)
    ImageButton textControlBtnMoveRight;
    @BindView(R.id.text_control_btn_move_up)
    ImageButton textControlBtnMoveUp;

    /**
     * Converts a percentage of the board width into pixels; on a 1080 px wide board, 25 gives
     * 270.0. It reads the laid-out width, so it only gives useful values after the board has been
     * sized.
     */
    float widthPercent(float percent) {
        return boardLayout.getWidth() * percent / 100.0F;
    }

    /**
     * Same as widthPercent for the board height; on a 1920 px tall board, 10 gives 192.0.
     */
    float heightPercent(float percent) {
        return boardLayout.getHeight() * percent / 100.0F;
    }

    /**
     * Pixel width between two percentages of the board width, truncated toward zero: an 800 px
     * board from 10 to 40 gives 240. If end is below start, the result is negative.
     */
    int widthSpan(float start, float end) {
        return (int) (boardLayout.getWidth() * (end - start) / 100.0F);
    }

    /**
     * Pixel height between two percentages of the board height: a 1000 px board from 20 to 35
     * gives 150.
     */
    int heightSpan(float start, float end) {
        return (int) (boardLayout.getHeight() * (end - start) / 100.0F);
    }

    /**
     * Adds half of the span again, so text boxes get 1.5 times their height: a 1000 px board from
     * 10 to 30 gives h = 200 and returns 300. The inner cast drops the fraction before half is
     * added, so h = 200.6 gives 200 + 100.3, cast down to 300.
     */
    int heightSpanWithMargin(float start, float end) {
        float h = boardLayout.getHeight() * (end - start) / 100.0F;
        return (int) ((int) h + (h / 2f));
    }

    RelativeLayout shapeLayout;
    /**
     * Overlay alpha, starting at the same 80 that bindViews gives opacitySeekBar;
     * onProgressChanged keeps the two in step.
     */
    int opacity = 80;
    private SeekBar opacitySeekBar;
    RelativeLayout overlayFilterLayout;
    ImageView transImage;
    private SeekBar blurSeekBar;
    /**
     * bgAlpha, bgColor and bgDrawableName are the text background defaults passed to
     * EditTextActivity for new text. They are refreshed from the selected layer, from loaded
     * layers and from the editor's result.
     */
    int bgAlpha = 0;
    RelativeLayout handleTailsLayout;
    int bgColor = Color.BLACK;
    /**
     * onViewSelected treats "0", like a zero alpha, as no highlighted background thumbnail; other
     * values must be "btxt" followed by a number.
     */
    String bgDrawableName = "0";
    /**
     * Written into each new sticker's info. onViewReleased shows the colour row only for "white",
     * and the crop paths switch it to "colored" before adding their sticker.
     */
    String colorType = "white";
    /**
     * Together with loadedCount and loadedItems, decides when layer loading counts as finished; it
     * stays false while a SaveStickersTask is still writing a sticker file.
     */
    boolean allLoaded = true;
    String fontName = "";
    /**
     * Background source written into drafts as the frame name. It comes from the background
     * picker, the poster response or the draft row, and the value "Temp_Path" sends a draft to
     * drawTempBackground.
     */
    String backgroundUrl = "";
    /**
     * A non-empty value makes drawBackgroundImage paint a solid colour bitmap instead of loading
     * an image; the value is also stored with drafts.
     */
    String hexColor = "";
    RelativeLayout boardAvailableLayout;
    /**
     * Last view passed to onViewSelected; the show and hide helpers scroll relative to it, and
     * onViewReleased compares it with previousView.
     */
    View selectedView;
    ThumbnailAdapter thumbnailAdapter;
    BackgroundThumbnailAdapter backgroundAdapter;
    RelativeLayout stickersPagerLayout;
    /**
     * Twenty-five text background drawables btxt0 to btxt24; a thumbnail's position in this array
     * equals the N in the "btxtN" name the recycler click builds.
     */
    int[] bgDrawables = {
            R.drawable.btxt0,
            R.drawable.btxt1,
            R.drawable.btxt2,
            R.drawable.btxt3,
            R.drawable.btxt4,
            R.drawable.btxt5,
            R.drawable.btxt6,
            R.drawable.btxt7,
            R.drawable.btxt8,
            R.drawable.btxt9,
            R.drawable.btxt10,
            R.drawable.btxt11,
            R.drawable.btxt12,
            R.drawable.btxt13,
            R.drawable.btxt14,
            R.drawable.btxt15,
            R.drawable.btxt16,
            R.drawable.btxt17,
            R.drawable.btxt18,
            R.drawable.btxt19,
            R.drawable.btxt20,
            R.drawable.btxt21,
            R.drawable.btxt22,
            R.drawable.btxt23,
            R.drawable.btxt24};
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private RelativeLayout boardLayout;
    String overlayName = "";
    /**
     * Twenty-nine palette colours; onCreate parses them once and gives the same array to all four
     * line pickers, and index 5, "#000000", becomes the first shadow and background selection.
     */
    String[] colorHexes = {"#ffffff", "#cccccc", "#999999",
            "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f",
            "#00fa9a", "#00ff7f", "#00ff00", "#32cd32",
            "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999",
            "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
    private LinearLayout textEditLayout;
    /**
     * Style defaults for new text (rotation, colour, alpha, shadow colour and shadow progress);
     * they follow the last selected or loaded text layer and are sent to EditTextActivity.
     */
    float textRotation = 0.0F;
    int textColor = Color.WHITE;
    int textAlpha = 100;
    int shadowColor = Color.BLACK;
    int shadowProgress = 0;
    LinearLayout seekbarContainer;
    LinearLayout seekbarHandle;
    ImageButton btnUp, stickerToggleButton, textToggleButton;
    LinearLayout textureTab, waterTab, blurTab;
    LinearLayout stickerTextureTab, stickerWaterTab, stickerBlurTab;
    /**
     * The five text-control tabs filled in bindViews; selectTabView walks all five, so each slot
     * must hold a view.
     */
    private View[] tabViews = new View[5];
    boolean loadFlag = false;
    RelativeLayout stickerOverlayTab;
    LinearLayout stickerOverlayPanel;
    /**
     * View that was selected when a panel toggle was last pressed; onViewReleased only reopens the
     * inner control areas when the selection has changed since then.
     */
    private View previousView = null;
    private LinearLayout effectsLayout;
    FontGridAdapter fontAdapter;
    private LinearLayout watermarkTextLayout;
    @BindView(R.id.edit_logo_watermark_image_view)
    ImageView watermarkImageView;
    @BindView(R.id.guidelines)
    ImageView guideline;
    @BindView(R.id.edit_logo_rotate_loading)
    RotateLoading rotateLoadingView;
    /**
     * Counts loaded items placed on the board or skipped with an error; the dialog closes once it
     * equals loadedItems.size() and allLoaded is true.
     */
    int loadedCount = 0;
    @BindView(R.id.btn_bck1)
    ImageButton scrollButton;
    int stickerColor = Color.parseColor("#ffffff");
    String positionExtra;
    /**
     * An empty label means the background came from a crop; saveDesignAsDraft then writes
     * backgroundBitmap to a file and records that file in tempPath.
     */
    String ratioLabel;
    String profile;
    String tempType = "";
    String tempPath = "";
    private SeekBar textBgAlphaSeekBar;
    private SeekBar textShadowSeekBar;
    /**
     * Last text alpha from the bar; onViewReleased pushes it back onto the bar when it is
     * non-zero.
     */
    private int textAlphaProgress;
    int textColorValue = Color.parseColor("#ffffff");

    Handler handler;

    /**
     * Starts at 90 like tailsSeekBar, is saved as the draft's seek value and is parsed back by
     * LoadDraftTask.
     */
    private int tailsProgress = 90;
    /**
     * While this stays 0, applyTextureIndex leaves the background unchanged.
     */
    private int textureIndex = 0;
    /**
     * A zero value hides backgroundBlur in setImageBitmapAndResizeLayout, onProgressChanged and
     * onStopTrackingTouch.
     */
    private int blurProgress = 0;
    /**
     * Layers waiting to be placed, keyed by layer order; values are TextInfo or StickerInfo.
     */
    HashMap<Integer, Object> loadedItems;
    String stickerPath;
    /**
     * True when the intent carried a non-zero cat_id; it selects server data instead of database
     * rows when layers are loaded.
     */
    boolean fromTemplate;
    int posterPosition;
    int categoryId;

    MakeUpImageAdapter makeUpAdapter;
    /**
     * Text and sticker entries from the poster response; LoadStickersAndTextTask turns them into
     * layer infos when fromTemplate is true.
     */
    ArrayList<ServerTextInfo> serverTextInfos = new ArrayList<>();
    ArrayList<Sticker_info> serverStickerInfos = new ArrayList<>();
    /**
     * Database template id for drafts or the post id of a server poster; LoadStickersAndTextTask
     * queries text and sticker rows with it for drafts.
     */
    int postId;
    /**
     * True while EditTextActivity edits an existing layer; a 908 result then replaces the selected
     * layer's info instead of adding a new layer, and every 908 result clears it.
     */
    private boolean editingTextLayer = false;

    /**
     * Mode 1 names overlay drawables "oN", mode 2 "water_color_N" and mode 3 "blur_N", where N is
     * the thumbnail position plus one; makeUpMode does the same for stickers.
     */
    int overlayMode = 1;
    int makeUpMode = 1;
    /**
     * Screen top of lay_scroll measured after layout; lastScrollY keeps the first measurement,
     * starts at -1 and is the baseline resetScrollPosition returns to.
     */
    float layScrollTop;
    float lastScrollY = -1.0F;

    /**
     * Limits the draft error dialog to one showing, even when several files of the same draft are
     * missing.
     */
    private boolean errorDialogPending = true;

    /**
     * True when the background profile maps to a chess type other than NonTransparent, and for the
     * 1:1 template; exportImage blanks the background while capturing when it is set.
     */
    private boolean hasTexture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the platform treat the window content as secure, so screenshots and
        // non-secure displays do not show it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_logo);
        // ButterKnife.bind must run after setContentView so the @BindView fields and @OnClick
        // methods resolve against this layout.
        ButterKnife.bind(this);
        this.toolbar.setButtonListener(this).setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.DoneWhite).setTitleRes(R.string.edit_logo_title);
        getSupportActionBar().hide();
        // bindViews has to run before the rest of onCreate, because the pickers, seek bars and
        // layouts used below are only found there.
        bindViews();
        currentActivity = this;
        decodeOptions.inScaled = false;
        EditLogoActivity.instance = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        availableWidth = metrics.widthPixels;
        // Board space is the full screen width and the screen height minus 104 dp; on a 2340 px
        // tall screen at 3x density that gives 2340 − 312 = 2028 px.
        availableHeight = metrics.heightPixels - AppUtils.dpToPixels(this, 104);
        // A missing cat_id reads as 0, which sends the activity down the ratio or draft paths
        // instead of the template path.
        fromTemplate = getIntent().getIntExtra("cat_id", 0) != 0;
        categoryId = getIntent().getIntExtra("cat_id", 0);
        posterPosition = getIntent().getIntExtra("pos_id", 0);
        templateIsPremium = getIntent().getBooleanExtra("extra_is_premium_asset", false);
        if (fromTemplate) {
            origin = AnalyticsReporter.EventValue.Template;
            // Template path: the dialog and both network calls start here, and the background and
            // layers arrive later from loadPoster.
            loadPosterKeyAndFetch();
        } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            origin = AnalyticsReporter.EventValue.CreateLogo;
            Bundle extras = getIntent().getExtras();
            // A fresh crop uses profile "Temp_Path" and an empty ratio label, so a later draft
            // save stores the background bitmap as a file.
            if (TextUtils.equals(extras.getString("ratio"), "cropImg")) {
                ratioLabel = "";
                positionExtra = "1";
                profile = "Temp_Path";
                hexColor = "";
                try {
                    // The crop comes from CropActivityTwo, the one crop screen; the fallback reads it
                    // too. If it is null, the board is left without a background.
                    setImageBitmapAndResizeLayout(ImageUtils.resizeBitmap(CropActivityTwo.resultBitmap,
                            (int) availableWidth, (int) availableHeight), "nonCreated", false);
                } catch (NullPointerException e) {
                    try {
                        setImageBitmapAndResizeLayout(ImageUtils.resizeBitmap(CropActivityTwo.resultBitmap,
                                (int) availableWidth, (int) availableHeight), "nonCreated", false);
                    } catch (NullPointerException e2) {
                        Timber.e(e2, "onCreate");
                    }
                }
            } else {
                // Ratio path: the label picks the AspectRatio, and profile or hex then picks an
                // image or a solid colour background.
                ratioLabel = extras.getString("ratio");
                positionExtra = String.valueOf(extras.getInt("position"));
                profile = extras.getString("profile");
                hexColor = extras.getString("hex");
                aspectRatio = AspectRatio.fromLabel(ratioLabel);
                boolean hasPremiumAsset = extras.getBoolean("extra_is_premium_asset", false);
                // "nonCreated" places only the background; no stored layers are loaded for a new
                // design.
                drawBackgroundImage(aspectRatio, profile, "nonCreated", hasPremiumAsset);
            }
        } else {
            origin = AnalyticsReporter.EventValue.Drafts;
            // Draft path: the position extra is the index into the drafts list read just below.
            final int draftPosition = getIntent().getIntExtra("position", 0);
            Bundle extras = getIntent().getExtras();
            // The assignment inside the call sets ratioLabel and aspectRatio together from the
            // same extra.
            aspectRatio = AspectRatio.fromLabel(ratioLabel = extras.getString("ratio"));
            if (!fromTemplate) {
                tempType = extras.getString("Temp_Type");
                TemplateDatabase db = TemplateDatabase.create(getApplicationContext());
                drafts = db.queryTemplates("USER");
                db.close();
            }
            // Posted so that LoadDraftTask starts after the first layout pass, when the board has
            // a size for its layers to be measured against.
            boardAvailableLayout.post(new Runnable() {
                @Override
                public void run() {
                    new LoadDraftTask().execute(new String[]{"" + draftPosition});
                }
            });
        }
        bottomTab.setListener(this);
        // Parses the palette strings once; Color.parseColor throws IllegalArgumentException for a
        // malformed entry, so each string must be a valid colour.
        int length = colorHexes.length;
        int[] colors = new int[length];
        for (int i = 0; i < length; i++) {
            colors[i] = Color.parseColor(colorHexes[i]);
        }
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        bgColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(textColorValue);
        stickerColorPicker.setSelectedColor(stickerColor);
        // colors[5] is black, so shadow and background pickers start on black while text and
        // sticker pickers start on white.
        shadowColorPicker.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);
        int textPickerColor = textColorPicker.getColor();
        int stickerPickerColor = stickerColorPicker.getColor();
        int shadowPickerColor = shadowColorPicker.getColor();
        int bgPickerColor = bgColorPicker.getColor();
        // Pushes the starting picker colours through the setters, which only touch layers that are
        // already selected; the sticker colour also goes through setTextColor, which colours a
        // selected text layer or a selected sticker.
        setTextColor(textPickerColor);
        setTextColor(stickerPickerColor);
        setTextShadowColor(shadowPickerColor);
        setTextBgColor(bgPickerColor);
        // The text and sticker pickers both route to setTextColor, so a pick on either one reaches
        // whichever text or sticker layer is selected.
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setTextColor(color);
            }
        });
        stickerColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setTextColor(color);
            }
        });
        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setTextShadowColor(color);
            }
        });
        bgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setTextBgColor(color);
            }
        });
        // scrollButton runs smoothScrollTo(0, scrollTarget); the scroll helpers also click it from
        // code after changing the target.
        scrollButton.setOnClickListener(this);
        // The scroll view only moves programmatically
        lay_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // Starts lay_scroll at full width and content height; resetScrollPosition later swaps in
        // centred params of the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lay_scroll.setLayoutParams(params);
        lay_scroll.postInvalidate();
        lay_scroll.requestLayout();
        textureTab = findViewById(R.id.ll_texture);
        waterTab = findViewById(R.id.ll_water);
        blurTab = findViewById(R.id.ll_blur);
        textureTab.setOnClickListener(this);
        waterTab.setOnClickListener(this);
        blurTab.setOnClickListener(this);
        findViewById(R.id.btn_over_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_controls_fonts_tab)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_colors)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_shadow)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_bg)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_controls)).setTypeface(typeface);
        // Each of the eight arrow buttons wraps its click in a RepeatListener and calls
        // moveSelectedSticker with one of four direction strings; the text and sticker panels use
        // the same four directions.
        textControlBtnMoveUp.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("decY");
            }
        }));
        textControlBtnMoveDown.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("incrY");
            }
        }));
        textControlBtnMoveLeft.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("decX");
            }
        }));
        textControlBtnMoveRight.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("incrX");
            }
        }));
        stickerControlBtnMoveUp.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("decY");
            }
        }));
        stickerControlBtnMoveDown.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("incrY");
            }
        }));
        stickerControlBtnMoveLeft.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("decX");
            }
        }));
        stickerControlBtnMoveRight.setOnTouchListener(new RepeatListener(200, 100, guideline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedSticker("incrX");
            }
        }));
        Timber.i("isActiveSubscription %s", SubscriptionManager.getInstance().hasActiveSubscription());
    }

    /**
     * True for any asset path that ChessBackgroundType does not map to NonTransparent, so unknown
     * paths count as transparent whenever fromAssetPath maps them to another type.
     */
    private boolean isTransparentBackground(String profile) {
        return ChessBackgroundType.fromAssetPath(profile) != ChessBackgroundType.NonTransparent;
    }

    /**
     * Loads a background stored as a file at tempPath; only the profile "Temp_Path" is handled and
     * any other value does nothing. When the file is gone, a draft with a ratio label regenerates
     * it from a bundled drawable, and a crop-based draft shows the error dialog instead.
     */
    private void drawTempBackground(AspectRatio ratio, final String profile, final String action) {

        Timber.i("func drawBackgroundImageFromDp");

        // Set before loading so exportImage knows whether to blank the background while capturing.
        hasTexture = isTransparentBackground(profile);

        stickersPagerLayout.setVisibility(View.GONE);

        // Texture as a profile
        if (profile.equals("Temp_Path")) {
            Timber.i("func drawBackgroundImageFromDp profile temp_path");
            File file = new File(tempPath);
            if (file.exists()) {
                try {
                    // The larger side of the available area is the size limit for loading; for
                    // 1080 × 2028 that limit is 2028.
                    float max = availableWidth > availableHeight ? availableWidth : availableHeight;
                    Bitmap bitmap = ImageUtils.loadScaledBitmap(Uri.parse(tempPath), this, (int) max);
                    // Passing "Temp_Path" as temp makes processBackgroundBitmap take its
                    // non-texture branch.
                    processBackgroundBitmap(ratio, "Temp_Path", bitmap, action, false);

                } catch (IOException e) {
                    Timber.e(e, "drawBackgroundImageFromDp");
                }
            } else {
                // An empty ratio label means the background was a crop, so there is no bundled
                // drawable to rebuild it from.
                if (!ratioLabel.equals("")) {
                    // The drawable name is the file name without ".png"; a file named x.png asks
                    // SaveBackgroundTask for drawable x, saved back to tempPath.
                    String bgName = file.getName().replace(".png", "");
                    new SaveBackgroundTask().execute(new String[]{bgName, ratioLabel, "Temp_Path", action});
                } else {
                    if (errorDialogPending) {
                        showEditDraftError();
                        errorDialogPending = false;
                    }
                }
            }
        }
    }

    /**
     * Builds the background from an image loaded by Glide when hexColor is empty or null, or from
     * a solid colour bitmap of the ratio's export size otherwise, and hands the result to
     * processBackgroundBitmap with the same action.
     */
    private void drawBackgroundImage(final AspectRatio ratio, final String profile, final String action, final boolean hasPremiumAsset) {
        Timber.i("func drawBackgroundImage");

        hasTexture = isTransparentBackground(profile);

        stickersPagerLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(hexColor)) {
            // The load is asynchronous; processing happens later on the main thread in
            // onResourceReady, and a failed load only dismisses the dialog, leaving the board
            // unchanged.
            Glide.with(this)
                    .asBitmap().load(profile)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            processBackgroundBitmap(ratio, "Background", bitmap, action, hasPremiumAsset);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {

            // Solid colour backgrounds hide the tails control and clear tempPath, so a later draft
            // does not point at an old background file.
            handleTailsLayout.setVisibility(View.GONE);
            tempPath = "";
            Bitmap bitmap = Bitmap.createBitmap(ratio.getWidth(), ratio.getHeight(), Bitmap.Config.ARGB_8888);
            final int backgroundColor = Color.parseColor(hexColor);
            bitmap.eraseColor(backgroundColor);
            // A solid colour is never a premium asset, so false is passed whatever flag the caller
            // had.
            processBackgroundBitmap(ratio, profile, bitmap, action, false);
        }
    }

    /**
     * Crops the source to the ratio's proportions, fits the result into the available area,
     * optionally applies a texture when temp is "Texture", and installs it. Action "created" is
     * passed through and makes setImageBitmapAndResizeLayout load the stored layers; "nonCreated"
     * keeps the layers already on the board.
     */
    private void processBackgroundBitmap(final AspectRatio ratio, final String temp, final Bitmap bitmap, final String action, final boolean isPremiumAsset) {

        Timber.i("func bitmapRatio ratio is %s , profile is %s", ratioLabel, temp);

        final Bitmap croppedBitmap = cropToAspectRatio(bitmap, ratio.getRatioX(), ratio.getRatioY());
        final Bitmap resizedBitmap = ImageUtils.resizeBitmap(croppedBitmap, (int) availableWidth,
                (int) availableHeight);

        // Both branches differ only in the action string they pass on.
        if (action.equals("created")) {
            if (temp.equals("Texture")) {
                setImageBitmapAndResizeLayout(AppConfig.applyTexture(EditLogoActivity.this, textureIndex, resizedBitmap, tailsSeekBar), "created", false);
            } else {
                setImageBitmapAndResizeLayout(resizedBitmap, "created", isPremiumAsset);
            }
        } else {
            if (temp.equals("Texture")) {
                setImageBitmapAndResizeLayout(AppConfig.applyTexture(EditLogoActivity.this, textureIndex, resizedBitmap, tailsSeekBar), "nonCreated", false);
            } else {
                setImageBitmapAndResizeLayout(resizedBitmap, "nonCreated", isPremiumAsset);
            }
        }
    }

    /**
     * Centre-crops src to w:h. For 1:1 and a 1000 × 600 source, heightForRatio gives 1000 and
     * widthForRatio gives 600; since 600 < 1000, a 600 × 600 window starting at x = 200 is cut,
     * and the height branch is skipped because 1000 > 600. A 600 × 1000 source instead loses 200
     * px at the top and bottom. When the source already has the ratio, src itself is returned.
     */
    public Bitmap cropToAspectRatio(Bitmap src, int w, int h) {

        float width = (float) src.getWidth();
        float height = (float) src.getHeight();
        float newcropHeight = heightForRatio(w, h, width, height);
        float newcropWidth = widthForRatio(w, h, width, height);
        Bitmap dstBmp = null;

        // A crop width equal to the source width passes the outer test but not the inner one, so
        // no horizontal crop is made.
        if (newcropWidth <= width)
            if (newcropWidth < width)
                dstBmp = Bitmap.createBitmap(src,
                        (int) ((width - newcropWidth) / 2), 0, (int) newcropWidth,
                        (int) height);

        if (newcropHeight <= height)
            if (newcropHeight < height)
                dstBmp = Bitmap.createBitmap(src, 0, (int) ((height - newcropHeight) / 2),
                        (int) width, (int) newcropHeight);
        if (newcropWidth == width && newcropHeight == height)
            dstBmp = src;

        return dstBmp;
    }

    /**
     * Stretches src to wi × he: the source is drawn so its centre lands on the target centre, and
     * the matrix scales about that point. For a 500 × 500 source into 1000 × 1000, it is drawn at
     * (250, 250) and scaled by 2 about (500, 500), covering 0 to 1000 on both axes. Filtering
     * smooths the scaling.
     */
    public Bitmap scaleBitmap(Bitmap src, int wi, int he) {
        final Bitmap bmp = Bitmap.createBitmap(wi, he, Bitmap.Config.ARGB_8888);
        final float scaleX = wi / (float) src.getWidth();
        final float scaleY = he / (float) src.getHeight();
        final float pivotX = wi / 2f;
        final float pivotY = he / 2f;
        final Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        final Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(src, pivotX - src.getWidth() / 2,
                pivotY - src.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bmp;
    }

    /**
     * Also publishes the bitmap through the static field that drafts and exports read, and stores
     * the premium flag in hasUserImage.
     */
    private void setBackgroundImage(final Bitmap bitmap, boolean hasPremiumAsset) {
        backgroundImage.setImageBitmap(bitmap);
        EditLogoActivity.backgroundBitmap = bitmap;
        this.hasUserImage = hasPremiumAsset;
    }

    /**
     * Sizes the board to the bitmap, installs the bitmap as the background, computes the
     * coordinate scales used for stored layers, and for action "created" starts loading the stored
     * layers.
     */
    private void setImageBitmapAndResizeLayout(Bitmap resizedBitmap, String action, boolean hasPremiumAsset) {
        boardLayout.getLayoutParams().width = resizedBitmap.getWidth();
        boardLayout.getLayoutParams().height = resizedBitmap.getHeight();
        // requestLayout applies the new size on the next layout pass; the posted runnable below
        // reads the width and height only after that pass.
        boardLayout.postInvalidate();
        boardLayout.requestLayout();
        setBackgroundImage(resizedBitmap, hasPremiumAsset);
        boardLayout.post(new Runnable() {
            @Override
            public void run() {
                // Guidelines are drawn at the board's final size, so they are created inside the
                // post rather than straight away.
                guideline.setImageBitmap(AppConfig.createGuideline(EditLogoActivity.this,
                        boardLayout.getWidth(), boardLayout.getHeight()));
                // A second post reads lay_scroll's screen position once it has also been laid out;
                // lastScrollY becomes the baseline resetScrollPosition returns to.
                lay_scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] lay = new int[2];
                        lay_scroll.getLocationOnScreen(lay);
                        layScrollTop = lay[1];
                        lastScrollY = layScrollTop;
                    }
                });
            }
        });
        // widthScale and heightScale are the resized size divided by the bitmap size; a 1080 px
        // wide bitmap fitted to an 864 px wide area gives 0.8. Saved layer positions are divided
        // by these scales and loaded ones multiplied, and any exception keeps the previous values.
        try {
            float bw = (float) resizedBitmap.getWidth();
            float bh = (float) resizedBitmap.getHeight();
            Bitmap bitmap = ImageUtils.resizeBitmap(resizedBitmap, boardAvailableLayout.getWidth(), boardAvailableLayout.getHeight());
            widthScale = (float) bitmap.getWidth() / bw;
            heightScale = (float) bitmap.getHeight() / bh;
        } catch (Exception e) {
            Timber.e(e, "setImageBitmapAndResizeLayout");
        }

        // The blur view follows blurProgress, so a draft opened with blur 0 keeps the blur hidden.
        if (blurProgress == 0) {
            backgroundBlur.setVisibility(View.GONE);
        } else {
            backgroundBlur.setVisibility(View.VISIBLE);
        }

        if (action.equals("created")) {
            // Loading runs only after the background is placed, because layer sizes depend on the
            // board size and on the scales computed just above.
            new LoadStickersAndTextTask().execute(new String[]{String.valueOf(postId)});
        }

    }

    /**
     * Finds the views that ButterKnife does not bind, wires the click and seek bar listeners, sets
     * the bar ranges and builds the font, background and overlay lists, ending by showing the
     * layer list fragment.
     */
    private void bindViews() {
        typeface = AppConfig.loadTypeface(this);

        layersPanel = findViewById(R.id.lay_container);

        boardAvailableLayout = findViewById(R.id.edit_logo_board_available_space_layout);
        RelativeLayout lay_touchremove = findViewById(R.id.lay_touchremove);
        textControlsPanel = findViewById(R.id.text_controls_layout);
        stickerControlsPanel = findViewById(R.id.sticker_controls_layout);
        seekbarMainLayout = findViewById(R.id.lay_SeekbarMain);
        stickerToggleButton = findViewById(R.id.btn_up_down);
        textToggleButton = findViewById(R.id.btn_up_down1);
        btnUp = findViewById(R.id.btn_Up);

        boardLayout = findViewById(R.id.edit_logo_board_current_ratio_actual_layout);
        backgroundImage = findViewById(R.id.background_img);
        backgroundBlur = findViewById(R.id.background_blur);
        layersContainer = findViewById(R.id.edit_logo_layers_container_layout);
        effectsLayout = findViewById(R.id.lay_effects);

        stickersPagerLayout = findViewById(R.id.stickers_pager_layout);
        handleTailsLayout = findViewById(R.id.lay_handletails);
        seekbarContainer = findViewById(R.id.seekbar_container);
        seekbarHandle = findViewById(R.id.seekbar_handle);
        shapeLayout = findViewById(R.id.shape_rel);
        tailsSeekBar = findViewById(R.id.seek_tailys);
        stickerAlphaSeekBar = findViewById(R.id.sticker_control_alpha_seek_bar);
        textBgAlphaSeekBar = findViewById(R.id.seekBar3);
        textShadowSeekBar = findViewById(R.id.text_shadow_alpha_seek_bar);
        stickerHueSeekBar = findViewById(R.id.sticker_control_hue_seek_bar);
        transImage = findViewById(R.id.trans_img);
        // The activity is the listener for every seek bar and tells them apart by id in
        // onProgressChanged.
        stickerAlphaSeekBar.setOnSeekBarChangeListener(this);
        textBgAlphaSeekBar.setOnSeekBarChangeListener(this);
        textShadowSeekBar.setOnSeekBarChangeListener(this);
        stickerHueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar = findViewById(R.id.seek);
        overlayFilterLayout = findViewById(R.id.lay_filter);
        textDuplicateButton = findViewById(R.id.text_control_duplicate_btn);
        stickerDuplicateButton = findViewById(R.id.sticker_control_duplicate_btn);
        textEditButton = findViewById(R.id.text_control_edit_btn);

        textDuplicateButton.setOnClickListener(this);
        stickerDuplicateButton.setOnClickListener(this);
        textEditButton.setOnClickListener(this);

        blurSeekBar = findViewById(R.id.seek_blur);
        transImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.os1));

        stickerHueSeekBar.setProgress(1);

        // The overlay opacity bar runs 0 to 255 and starts at 80, the same value as the opacity
        // field; the blur bar also runs 0 to 255.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(80);
        blurSeekBar.setMax(255);

        textShadowSeekBar.setProgress(0);
        // The text background alpha starts at 255, so a newly chosen background drawable or colour
        // is fully opaque.
        textBgAlphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        transImage.setImageAlpha(opacity);

        opacitySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);

        // The tails bar runs 0 to 290 and starts at 90, matching tailsProgress.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);

        watermarkTextLayout = findViewById(R.id.watermark_text_layout);
        showLayersButton = findViewById(R.id.show_layers_btn);
        showLayersButton.setOnClickListener(this);

        lay_touchremove.setOnClickListener(this);
        boardAvailableLayout.setOnClickListener(this);
        textEditLayout = findViewById(R.id.lay_textEdit);
        // One show and one hide animation are shared by all panels.
        showAnimation = AppConfig.getShowAnimation(this);
        hideAnimation = AppConfig.getHideAnimation(this);

        // These fill AppConfig.textureIds and AppConfig.blurIds, which the two recycler setups
        // below read, so the calls must come first.
        AppConfig.initTextureIds(this);

        AppConfig.initBlurIds(this);

        textAlphaSeekBar = findViewById(R.id.text_alpha_seek_bar);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        textColorPicker = findViewById(R.id.text_line_color_picker_btn);
        stickerColorPicker = findViewById(R.id.sticker_control_line_picker_btn);
        shadowColorPicker = findViewById(R.id.text_shadow_line_color_picker_btn);
        bgColorPicker = findViewById(R.id.pickerBg);
        stickerColorLayout = findViewById(R.id.sticker_control_color_layout);
        stickerHueLayout = findViewById(R.id.sticker_control_hue_layout);

        stickerOverlayTab = findViewById(R.id.sticker_controls_tab_overlay);
        stickerOverlayTab.setOnClickListener(this);

        stickerOverlayPanel = findViewById(R.id.sticker_controls_overlay);

        stickerTextureTab = findViewById(R.id.ll_texture1);
        stickerWaterTab = findViewById(R.id.ll_water1);
        stickerBlurTab = findViewById(R.id.ll_blur1);
        stickerTextureTab.setOnClickListener(this);
        stickerWaterTab.setOnClickListener(this);
        stickerBlurTab.setOnClickListener(this);

        handler = new Handler();
        progressBar = findViewById(R.id.progress_bar);

        setupOverlayRecycler();
        setupMakeUpRecycler();

        // Swallow clicks so they don't reach the board underneath
        effectsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        textEditLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        seekbarContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        seekbarHandle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        fontsListLayout = findViewById(R.id.text_controls_fonts_list_layout);
        textAlphaColorLayout = findViewById(R.id.text_controls_alpha_and_color_layout);
        textShadowLayout = findViewById(R.id.text_controls_shadow_alpha_and_color_layout);
        textBackgroundLayout = findViewById(R.id.text_controls_background_layout);
        textControlsLayout = findViewById(R.id.text_controls_controls_layout);

        tabViews[0] = findViewById(R.id.text_controls_tab_controls);
        tabViews[1] = findViewById(R.id.text_controls_tab_font);
        tabViews[2] = findViewById(R.id.text_controls_tab_colors);
        tabViews[3] = findViewById(R.id.text_controls_tab_shadow);
        tabViews[4] = findViewById(R.id.text_controls_tab_background);
        // The controls tab starts highlighted, matching the controls layout that the tab switch
        // shows first.
        selectTabView(R.id.text_controls_tab_controls);

        fontAdapter = new FontGridAdapter(this);
        // "default" is preselected so the grid shows a selection before any text layer is touched.
        fontAdapter.setSelectedFont("default");
        GridView fontScroller = findViewById(R.id.fonts_grid_view);
        fontScroller.setAdapter(fontAdapter);
        // A font pick is applied to every selected text layer, remembered as the default for new
        // text, and highlighted in the grid.
        fontScroller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                setTextFont((String) fontAdapter.getItem(pos));
                fontAdapter.setSelectedFont((String) fontAdapter.getItem(pos));
            }
        });
        backgroundAdapter = new BackgroundThumbnailAdapter(this, bgDrawables);

        RecyclerView bgRecycler = findViewById(R.id.text_control_background_image_recycler_view);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setAdapter(backgroundAdapter);
        bgRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position N builds the drawable name "btxtN", which matches entry N of
                // bgDrawables.
                setTextBackgroundDrawable("btxt" + String.valueOf(position));
            }
        }));
        stickerAlphaColorTab = findViewById(R.id.sticker_controls_tab_alpha_color);
        stickerControlsTab = findViewById(R.id.sticker_controls_tab_controls);
        stickerAlphaColorHueLayout = findViewById(R.id.sticker_controls_alpha_color_hue);
        stickerControlsLayout = findViewById(R.id.sticker_controls_controls);

        stickerAlphaColorTab.setOnClickListener(this);
        stickerControlsTab.setOnClickListener(this);

        // The layer list lives in lay_container; show_layers_btn slides that container in and out.
        layersFragment = new LayersListFragment();

        showFragment(layersFragment);

    }

    private float availableWidth;
    private float availableHeight;
    /**
     * Ratio of displayed to stored coordinates, 1.0 until the first background is placed; saves
     * divide positions by it, and loads multiply through resize and applyScale.
     */
    private float widthScale = 1.0F;
    private float heightScale = 1.0F;

    /**
     * Only ever released in recycleBitmaps.
     */
    Bitmap tempBitmap;

    /**
     * Builds the background overlay strip. A click turns the position into a drawable name by
     * overlayMode, so position 2 gives "o3" in mode 1 and "blur_3" in mode 3, then looks the name
     * up; getIdentifier returns 0 when no drawable has that name.
     */
    private void setupOverlayRecycler() {
        thumbnailAdapter = new ThumbnailAdapter(this, AppConfig.textureIds);
        RecyclerView overlayRecycler = findViewById(R.id.overlay_recylr);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setHasFixedSize(true);
        overlayRecycler.setAdapter(thumbnailAdapter);
        overlayRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (overlayMode == 2) {
                    overlayName = "water_color_" + (position + 1);
                } else if (overlayMode == 3) {
                    overlayName = "blur_" + (position + 1);
                } else {
                    overlayName = "o" + (position + 1);
                }

                int overlayResId = getResources().getIdentifier(overlayName, "drawable", getPackageName());
                setBackgroundOverlay(overlayResId);
            }
        }));
    }

    /**
     * Same naming as the background overlay strip, but the picked overlay goes onto each selected
     * sticker instead of the background and uses makeUpMode.
     */
    private void setupMakeUpRecycler() {
        makeUpAdapter = new MakeUpImageAdapter(this, AppConfig.textureIds);
        RecyclerView makeUpRecycler = findViewById(R.id.rl_overlay);
        makeUpRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        makeUpRecycler.setHasFixedSize(true);
        makeUpRecycler.setAdapter(makeUpAdapter);
        makeUpRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (makeUpMode == 2) {
                    overlayName = "water_color_" + (position + 1);
                } else if (makeUpMode == 3) {
                    overlayName = "blur_" + (position + 1);
                } else {
                    overlayName = "o" + (position + 1);
                }

                int childCount = layersContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.isStickerSelected()) {
                            int resId = getResources().getIdentifier(overlayName, "drawable", getPackageName());
                            try {
                                stickerView.setImageOverlay(BitmapFactory.decodeResource(getResources(), resId));
                                stickerView.setOverlayResId(resId);

                            } catch (OutOfMemoryError e) {
                                // After an OutOfMemoryError, the first decode reads only the
                                // bounds, and the second decodes with an inSampleSize computed for
                                // the sticker image's smaller side.
                                Timber.e(e, "initOverlayCotainer");
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeResource(getResources(), resId, options);
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inSampleSize = ImageUtils.computeInSampleSize(
                                        options.outWidth,
                                        options.outHeight,
                                        (stickerView.mainImage.getWidth() < stickerView.mainImage.getHeight()) ? stickerView.mainImage.getWidth() : stickerView.mainImage.getHeight());
                                options.inJustDecodeBounds = false;
                                stickerView.setImageOverlay(BitmapFactory.decodeResource(getResources(), resId, options2));
                            }
                        }
                    }
                }
            }
        }));
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out any fragment already in lay_container, so at most one fragment there
        // carries the tag "fragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, fragment, "fragment").commit();
    }

    /**
     * Closes the layers panel and every control panel, clears the selection and hides the
     * guidelines, then opens the export screen, so the board is in its plain state by the time an
     * export captures it.
     */
    private void closeEditor() {

        if (layersPanel.getVisibility() == View.VISIBLE) {
            // Slides the panel left by its right edge; the delayed runnable hides it once the 200
            // ms animation has finished.
            layersPanel.animate().translationX(-layersPanel.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layersPanel.setVisibility(View.GONE);
                    showLayersButton.setVisibility(View.VISIBLE);
                }
            }, 200L);
        }

        resetScrollPosition();

        effectsLayout.setVisibility(View.GONE);
        deselectAllLayers();
        if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
            seekbarMainLayout.startAnimation(hideAnimation);
            seekbarMainLayout.setVisibility(View.GONE);
        }
        if (textControlsPanel.getVisibility() == View.VISIBLE) {
            textControlsPanel.startAnimation(hideAnimation);
            textControlsPanel.setVisibility(View.GONE);
        }
        if (stickerControlsPanel.getVisibility() == View.VISIBLE) {
            stickerControlsPanel.startAnimation(hideAnimation);
            stickerControlsPanel.setVisibility(View.GONE);
        }

        guideline.setVisibility(View.GONE);

        startExportActivity();
    }

    @Override
    public void onClick(final View view) {
        // All clickable views handled here share this one switch on the view id; ids with no case
        // do nothing.
        switch (view.getId()) {

            case R.id.btnColor:
                // Colour dialog opened with 0 as its starting colour; OK applies the colour to the
                // selected text or sticker layer.
                new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;
            case R.id.text_control_edit_btn:
                editTextLayer();
                break;
            case R.id.btn_bck1:
                lay_scroll.smoothScrollTo(0, scrollTarget);
                break;
            case R.id.text_color_picker_btn:
                new AmbilWarnaDialog(this, textColorValue, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;

            case R.id.text_shadow_color_picker_btn:
                new AmbilWarnaDialog(this, shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setTextShadowColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;
            case R.id.btn_txtColor3:
                new AmbilWarnaDialog(this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setTextBgColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;

            case R.id.sticker_control_color_picker_btn:
                new AmbilWarnaDialog(this, stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;

            // Records the current selection in previousView so that onViewReleased does not reopen
            // the inner controls the user just closed.
            case R.id.btn_up_down:
                previousView = selectedView;
                resetScrollPosition();
                stickerControlsPanel.requestLayout();
                stickerControlsPanel.postInvalidate();
                if (seekbarContainer.getVisibility() == View.VISIBLE) {
                    hideStickerControls();
                } else {
                    showStickerControls();
                }
                break;
            case R.id.btn_up_down1:
                previousView = selectedView;
                resetScrollPosition();
                textControlsPanel.requestLayout();
                textControlsPanel.postInvalidate();
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    hideTextControls();
                } else {
                    showTextControls();
                }
                break;

            case R.id.btn_Up:
                // Collapses or expands the seek bar handle depending on whether it is showing.
                if (seekbarHandle.getVisibility() == View.VISIBLE) {
                    collapseSeekbar();
                } else {
                    expandSeekbar();
                }
                break;

            case R.id.btn_over_cancel:
                // Restores the main image of each selected sticker, dropping any overlay put on it
                // by the make-up strip.
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.isStickerSelected()) {
                            stickerView.restoreMainImage();
                        }
                    }
                }
                break;

            case R.id.btn_piclColor3:
                // Eye-dropper pattern: remember the selected index, deselect so the handles are
                // not captured, capture the board into exportBitmap, and start ColorImageActivity
                // with the target, the index and the current colour. The pick comes back through
                // onColorSelected.
                int textBgLayerPosition = getSelectedLayerPosition();
                deselectAllLayers();
                exportBitmap = captureView(boardLayout);
                Intent textBgIntent = new Intent(this, ColorImageActivity.class);
                textBgIntent.putExtra("way", "txtBg");
                textBgIntent.putExtra("visiPosition", textBgLayerPosition);
                textBgIntent.putExtra("color", bgColor);
                startActivity(textBgIntent);
                break;
            case R.id.ll_texture:
                // The texture and blur tabs swap the ids shown in the strip; the water tab only
                // changes the naming mode, so the strip keeps whatever ids it showed before.
                overlayMode = 1;
                thumbnailAdapter.setIds(AppConfig.textureIds);
                thumbnailAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_water:
                overlayMode = 2;
                break;
            case R.id.ll_blur:
                overlayMode = 3;
                thumbnailAdapter.setIds(AppConfig.blurIds);
                thumbnailAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_texture1:
                makeUpMode = 1;
                makeUpAdapter.setIds(AppConfig.textureIds);
                makeUpAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_water1:
                makeUpMode = 2;
                break;
            case R.id.ll_blur1:
                makeUpMode = 3;
                makeUpAdapter.setIds(AppConfig.blurIds);
                makeUpAdapter.notifyDataSetChanged();
                break;
            case R.id.text_controls_tab_controls:
                // Each text tab shows exactly one of the five control layouts and highlights its
                // own tab.
                fontsListLayout.setVisibility(View.GONE);
                textAlphaColorLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textBackgroundLayout.setVisibility(View.GONE);
                textControlsLayout.setVisibility(View.VISIBLE);
                selectTabView(R.id.text_controls_tab_controls);
                break;
            case R.id.text_controls_tab_font:
                fontsListLayout.setVisibility(View.VISIBLE);
                textAlphaColorLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textBackgroundLayout.setVisibility(View.GONE);
                textControlsLayout.setVisibility(View.GONE);
                selectTabView(R.id.text_controls_tab_font);
                break;
            case R.id.text_controls_tab_colors:
                fontsListLayout.setVisibility(View.GONE);
                textAlphaColorLayout.setVisibility(View.VISIBLE);
                textShadowLayout.setVisibility(View.GONE);
                textBackgroundLayout.setVisibility(View.GONE);
                textControlsLayout.setVisibility(View.GONE);
                selectTabView(R.id.text_controls_tab_colors);
                break;
            case R.id.text_controls_tab_shadow:
                fontsListLayout.setVisibility(View.GONE);
                textAlphaColorLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.VISIBLE);
                textBackgroundLayout.setVisibility(View.GONE);
                textControlsLayout.setVisibility(View.GONE);
                selectTabView(R.id.text_controls_tab_shadow);
                break;
            case R.id.text_controls_tab_background:
                fontsListLayout.setVisibility(View.GONE);
                textAlphaColorLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textBackgroundLayout.setVisibility(View.VISIBLE);
                textControlsLayout.setVisibility(View.GONE);
                selectTabView(R.id.text_controls_tab_background);
                break;
            case R.id.text_control_duplicate_btn:
                // Duplicates the first selected text layer as a new top child with the same info
                // and a fresh id, moves the selection to the copy, and returns so only one copy is
                // made.
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            final TextLayerView textLayerCopy = new TextLayerView(this);
                            layersContainer.addView(textLayerCopy);
                            deselectAllLayers();
                            textLayerCopy.setTextInfo(textLayerView.getTextInfo());
                            textLayerCopy.setId(View.generateViewId());
                            textLayerCopy.setListener(EditLogoActivity.this);
                            textLayerCopy.setLayerSelected(true);
                            return;
                        }
                    }
                }
                break;
            case R.id.sticker_control_duplicate_btn:
                // Same as text duplication, but the sticker's info and board size are set before
                // the copy is added to the container.
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = ((StickerView) child);
                        if (stickerView.isStickerSelected()) {
                            final StickerView stickerCopy = new StickerView(this);
                            stickerCopy.setComponentInfo(stickerView.getComponentInfo());
                            stickerCopy.setId(View.generateViewId());
                            stickerCopy.setMainSize(boardLayout.getWidth(), boardLayout.getHeight());
                            layersContainer.addView(stickerCopy);
                            deselectAllLayers();
                            stickerCopy.setStickerListener(EditLogoActivity.this);
                            stickerCopy.setStickerSelected(true);
                            return;
                        }
                    }
                }
                break;
            case R.id.o0:
                // Clears the background overlay; the empty overlayName means drafts saved
                // afterwards carry no overlay.
                thumbnailAdapter.setSelectedPosition(500);
                overlayName = "";
                overlayFilterLayout.setVisibility(View.GONE);
                transImage.setVisibility(View.GONE);
                break;
            case R.id.sticker_control_color_eye_dropper_btn:
                int picColorPosition = getSelectedLayerPosition();
                deselectAllLayers();
                exportBitmap = captureView(boardLayout);
                Intent intent = new Intent(EditLogoActivity.this, ColorImageActivity.class);
                intent.putExtra("way", "stkr");
                intent.putExtra("visiPosition", picColorPosition);
                intent.putExtra("color", stickerColor);
                startActivity(intent);
                break;
            case R.id.text_color_eye_dropper_btn:
                int textColorLayerPosition = getSelectedLayerPosition();
                deselectAllLayers();
                exportBitmap = captureView(boardLayout);
                Intent textColorIntent = new Intent(EditLogoActivity.this, ColorImageActivity.class);
                textColorIntent.putExtra("way", "txtColor");
                textColorIntent.putExtra("visiPosition", textColorLayerPosition);
                textColorIntent.putExtra("color", textColorValue);
                startActivity(textColorIntent);
                break;
            case R.id.text_shadow_color_eye_dropper_btn:
                int shadowLayerPosition = getSelectedLayerPosition();
                deselectAllLayers();
                exportBitmap = captureView(boardLayout);
                Intent shadowIntent = new Intent(EditLogoActivity.this, ColorImageActivity.class);
                shadowIntent.putExtra("way", "txtShadow");
                shadowIntent.putExtra("visiPosition", shadowLayerPosition);
                shadowIntent.putExtra("color", shadowColor);
                startActivity(shadowIntent);
                break;
            case R.id.show_layers_btn:

                Timber.i("show_layers_btn 00 ");
                // Hides every control panel and clears the selection before the layer list is
                // toggled, so the list opens over a plain board.
                resetScrollPosition();
                deselectAllLayers();
                if (textControlsPanel.getVisibility() == View.VISIBLE) {
                    textControlsPanel.startAnimation(hideAnimation);
                    textControlsPanel.setVisibility(View.GONE);
                }
                if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
                    seekbarMainLayout.startAnimation(hideAnimation);
                    seekbarMainLayout.setVisibility(View.GONE);
                }
                if (stickerControlsPanel.getVisibility() == View.VISIBLE) {
                    stickerControlsPanel.startAnimation(hideAnimation);
                    stickerControlsPanel.setVisibility(View.GONE);
                }
                Timber.i("show_layers_btn 01 ");
                if (layersPanel.getVisibility() == View.GONE) {
                    showLayersButton.setVisibility(View.GONE);
                    // The list is refreshed before it is shown so it matches the current children
                    // of layersContainer.
                    layersFragment.refreshLayers();
                    layersPanel.setVisibility(View.VISIBLE);
                    layersPanel.animate().translationX(layersPanel.getLeft()).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    Timber.i("show_layers_btn 02 ");
                    layersPanel.setVisibility(View.VISIBLE);
                    layersPanel.animate().translationX(-layersPanel.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("show_layers_btn 03 ");
                            layersPanel.setVisibility(View.GONE);
                            showLayersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                }
                break;

            case R.id.sticker_controls_tab_alpha_color:
                // Sticker tabs show exactly one of the three sticker control areas and give the
                // chosen tab the highlight background.
                stickerAlphaColorHueLayout.setVisibility(View.VISIBLE);
                stickerControlsLayout.setVisibility(View.GONE);
                stickerOverlayPanel.setVisibility(View.GONE);
                stickerAlphaColorTab.setBackgroundResource(R.drawable.trans);
                stickerControlsTab.setBackgroundResource(R.drawable.overlay);
                break;

            case R.id.sticker_controls_tab_controls:
                stickerAlphaColorHueLayout.setVisibility(View.GONE);
                stickerControlsLayout.setVisibility(View.VISIBLE);
                stickerOverlayPanel.setVisibility(View.GONE);
                stickerControlsTab.setBackgroundResource(R.drawable.trans);
                stickerAlphaColorTab.setBackgroundResource(R.drawable.overlay);
                stickerOverlayTab.setBackgroundResource(R.drawable.overlay);
                break;

            case R.id.sticker_controls_tab_overlay:
                stickerAlphaColorHueLayout.setVisibility(View.GONE);
                stickerControlsLayout.setVisibility(View.GONE);
                stickerOverlayPanel.setVisibility(View.VISIBLE);
                stickerOverlayTab.setBackgroundResource(R.drawable.trans);
                stickerAlphaColorTab.setBackgroundResource(R.drawable.overlay);
                stickerControlsTab.setBackgroundResource(R.drawable.overlay);
                break;

            case R.id.txt_bg_none:
                // setProgress(1) runs onProgressChanged, which gives the selected layer a
                // background alpha of 1; the loop below then sets it to 0 and clears the drawable
                // and colour, so the order of these steps matters.
                textBgAlphaSeekBar.setProgress(1);
                backgroundAdapter.setSelectedPosition(500);
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            textLayerView.setBgAlpha(0);
                            bgDrawableName = "0";
                            bgColor = 0;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the inner sticker controls, then posts stickerScrollView so the board is moved only
     * after the panel's new height has been laid out.
     */
    private void showStickerControls() {
        stickerToggleButton.animate().setDuration(500L).start();
        stickerToggleButton.setBackgroundResource(R.drawable.ic_more_1);
        seekbarContainer.setVisibility(View.VISIBLE);
        stickerControlsPanel.startAnimation(showAnimation);
        stickerControlsPanel.requestLayout();
        stickerControlsPanel.postInvalidate();
        stickerControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Hides the inner sticker controls and re-runs the scroll check after layout, with the shorter
     * panel.
     */
    private void hideStickerControls() {
        stickerToggleButton.animate().setDuration(500L).start();
        stickerToggleButton.setBackgroundResource(R.drawable.ic_more);
        stickerControlsPanel.startAnimation(hideAnimation);
        seekbarContainer.setVisibility(View.GONE);
        stickerControlsPanel.requestLayout();
        stickerControlsPanel.postInvalidate();
        stickerControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Text counterpart of showStickerControls, measured against textEditLayout.
     */
    private void showTextControls() {
        textToggleButton.animate().setDuration(500L).start();
        textToggleButton.setBackgroundResource(R.drawable.ic_more_1);
        textEditLayout.setVisibility(View.VISIBLE);
        textControlsPanel.startAnimation(showAnimation);
        textControlsPanel.requestLayout();
        textControlsPanel.postInvalidate();
        textControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    private void hideTextControls() {
        textToggleButton.animate().setDuration(500L).start();
        textToggleButton.setBackgroundResource(R.drawable.ic_more);
        textControlsPanel.startAnimation(hideAnimation);
        textEditLayout.setVisibility(View.GONE);
        textControlsPanel.requestLayout();
        textControlsPanel.postInvalidate();
        textControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    /**
     * collapseSeekbar and expandSeekbar swap the handle icon and visibility; the seek bar layout
     * itself stays visible.
     */
    private void collapseSeekbar() {
        btnUp.setBackgroundResource(R.drawable.ic_more);
        seekbarMainLayout.startAnimation(hideAnimation);
        seekbarHandle.setVisibility(View.GONE);
    }

    private void expandSeekbar() {
        btnUp.setBackgroundResource(R.drawable.ic_more_1);
        seekbarHandle.setVisibility(View.VISIBLE);
        seekbarMainLayout.startAnimation(showAnimation);
    }

    /**
     * Shows the overlay image over the background. After an OutOfMemoryError it decodes again with
     * an inSampleSize based on the board's smaller side.
     */
    private void setBackgroundOverlay(int overlayResId) {
        overlayFilterLayout.setVisibility(View.VISIBLE);
        transImage.setVisibility(View.VISIBLE);
        try {
            transImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), overlayResId));
        } catch (OutOfMemoryError e) {
            Timber.e(e, "setBitmapOverlay");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), overlayResId, options);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = ImageUtils.computeInSampleSize(
                    options.outWidth, options.outHeight, (boardLayout.getWidth() < boardLayout.getHeight()) ? boardLayout.getWidth() : boardLayout.getHeight());
            options.inJustDecodeBounds = false;
            transImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), overlayResId, options2));
        }
    }

    /**
     * Applies a background drawable to every selected text layer at the current alpha bar value,
     * clears any background colour, and remembers the name and alpha as defaults for new text.
     */
    private void setTextBackgroundDrawable(String bgDrawableName) {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {

                    textLayerView.setBgDrawable(bgDrawableName);

                    textLayerView.setBgAlpha(textBgAlphaSeekBar.getProgress());
                    this.bgColor = 0;
                    textLayerView.getTextInfo().setBgDrawable(bgDrawableName);
                    this.bgDrawableName = textLayerView.getBgDrawable();
                    this.bgAlpha = textBgAlphaSeekBar.getProgress();
                }
            }
        }

    }

    /**
     * Remembers the font as the default for new text and applies it to every selected text layer.
     */
    private void setTextFont(String font) {
        this.fontName = font;
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {
                    textLayerView.setTextFont(font);
                }
            }
        }
    }

    /**
     * Colours both a selected text layer and a selected sticker, and moves each picker's highlight
     * to the new colour so the pickers match the layers.
     */
    private void setTextColor(int color) {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {

            final View child = layersContainer.getChildAt(i);

            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {
                    textLayerView.setTextColor(color);
                    this.textColor = color;
                    textColorValue = color;
                    textColorPicker.setSelectedColor(color);
                }
            }

            if (child instanceof StickerView) {
                StickerView stickerView = ((StickerView) child);
                if (stickerView.isStickerSelected()) {
                    stickerView.setColor(color);
                    stickerColor = color;
                    stickerColorPicker.setSelectedColor(color);
                }
            }
        }
    }

    /**
     * Applies the shadow colour to every selected text layer and keeps it as the default for new
     * text.
     */
    private void setTextShadowColor(int color) {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {
                    textLayerView.setTextShadowColor(color);
                    shadowColor = color;
                }
            }
        }
    }

    /**
     * Sets a background colour at the current alpha bar value and clears the drawable name, so
     * colour and drawable do not both stay recorded.
     */
    private void setTextBgColor(int color) {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {

                    textLayerView.setBgAlpha(textBgAlphaSeekBar.getProgress());
                    textLayerView.setBgColor(color);
                    bgColor = color;
                    bgDrawableName = "0";
                }
            }
        }
    }

    @OnClick(R.id.sticker_control_btn_toggle_handles)
    public void toggleStickerViewHandles() {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = ((StickerView) child);
                if (stickerView.isStickerSelected()) {
                    stickerView.toggleBorder();
                }
            }
        }
    }

    @OnClick(R.id.text_control_btn_toggle_handles)
    public void toggleTextViewHandles() {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                if (textLayerView.isLayerSelected()) {
                    textLayerView.toggleHandles();
                }
            }
        }
    }

    @OnClick(R.id.sticker_control_btn_layer_up)
    public void moveStickerLayerUp() {
        moveLayer(true);
    }

    @OnClick(R.id.sticker_control_btn_layer_down)
    public void moveStickerLayerDown() {
        moveLayer(false);
    }

    @OnClick(R.id.text_control_btn_layer_up)
    public void moveTextLayerUp() {
        moveLayer(true);
    }

    @OnClick(R.id.text_control_btn_layer_down)
    public void moveTextLayerDown() {
        moveLayer(false);
    }

    /**
     * Moving up swaps the selected child with the next one, which is drawn above it: with four
     * children and index 1 selected, up gives index 2. With no selection or at either end,
     * swapViews does nothing, but the children are still removed and added back in the same order.
     */
    public void moveLayer(boolean upwards) {
        int index = getSelectedLayerPosition();
        Timber.i("moveStickerLayerUp getSelectedLayerPosition index %d", index);
        ArrayList<View> children = getLayerViews();
        swapViews(children, index, upwards ? index + 1 : index - 1);
        rebuildLayers(children);
    }

    /**
     * Removing and re-adding every view is what applies the new order, since drawing follows the
     * child order.
     */
    private void rebuildLayers(ArrayList<View> children) {
        layersContainer.removeAllViews();
        for (int i = 0; i < children.size(); i++) {
            layersContainer.addView(children.get(i));
        }
    }

    private void swapViews(ArrayList<View> children, int first, int second) {
        // Out-of-range indexes, including -1 for no selection, leave the list unchanged.
        if (first >= 0 && second >= 0 && first < children.size() && second < children.size()) {
            View temp = children.get(first);
            children.set(first, children.get(second));
            children.set(second, temp);
        }
    }

    private ArrayList<View> getLayerViews() {
        ArrayList<View> children = new ArrayList<>(layersContainer.getChildCount());
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            children.add(layersContainer.getChildAt(i));
        }
        return children;
    }

    /**
     * Moves only the first selected layer by one step; a type string other than the four known
     * ones matches no branch and moves nothing.
     */
    private void moveSelectedSticker(String type) {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final BaseStickerView stickerView = ((BaseStickerView) layersContainer.getChildAt(i));
            if (stickerView.isStickerSelected()) {
                if (type.equals("incrX")) {
                    stickerView.moveRight();
                }
                if (type.equals("decX")) {
                    stickerView.moveLeft();
                }
                if (type.equals("incrY")) {
                    stickerView.moveDown();
                }
                if (type.equals("decY")) {
                    stickerView.moveUp();
                }
                return;
            }
        }
    }

    /**
     * Reopens the text or sticker controls for the selected layer; with no selection, nothing
     * opens.
     */
    private void showSelectedLayerControls() {
        int index = getSelectedLayerPosition();
        Timber.i("showSelectedLayerControls getSelectedLayerPosition index %d", index);
        if (index >= 0) {

            final View view = layersContainer.getChildAt(index);

            if (view instanceof TextLayerView) {
                Timber.i("showSelectedLayerControls ResizefitTextRel");
                showTextControls();
                return;
            }
            if (view instanceof StickerView) {
                Timber.i("showSelectedLayerControls ResizableStickerView");
                showStickerControls();
            }
        }
    }

    private void saveDesignAsDraft() {

        // The board is captured on the main thread before the worker starts, since drawing views
        // has to happen on the UI thread.
        final Bitmap boardBitmap = ImageUtils.captureBitmap(boardLayout);

        final ProgressDialog pd = ProgressDialog.show(this, "",
                AppConfig.styledText(this, typeface, R.string.general_please_wait), true);
        // Not cancelable, so the dialog stays up until the worker dismisses it and the listener
        // can report the result.
        pd.setCancelable(false);
        draftSaved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TemplateDatabase db = null;
                try {
                    // A crop-based background has no source to rebuild from, so its bitmap is
                    // saved and its path stored as tempPath.
                    if (ratioLabel.equals("")) {
                        tempPath = AppConfig.saveBitmap(backgroundBitmap);
                    }

                    // The thumbnail is a third of the available size; 1080 × 2028 gives 360 × 676.
                    // A null file leaves draftSaved false, so the error toast is shown.
                    final File file = ImageUtils.saveBitmapToFile(FileUtils.getAppDir(),
                            ImageUtils.resizeBitmap(boardBitmap, (int) availableWidth / 3, (int) availableHeight / 3));

                    if (file != null) {

                        final String path = file.getAbsolutePath();

                        final DraftInfo draftInfo = new DraftInfo();
                        draftInfo.setThumbUri(path);

                        // The aspect ratio is stored twice, as its ordinal and, further down, as
                        // its label; loading reads the label.
                        draftInfo.setSelectionPosition(aspectRatio.ordinal());
                        // Templates store the background URL, or tempPath when that URL is empty;
                        // other designs store the profile and fall back to backgroundUrl when the
                        // profile is empty or null.
                        if (fromTemplate) {
                            draftInfo.setFrameName(TextUtils.isEmpty(backgroundUrl) ? tempPath : backgroundUrl);
                        } else {
                            draftInfo.setFrameName(profile);
                            try {
                                if (profile.isEmpty()) {
                                    draftInfo.setFrameName(backgroundUrl);
                                }
                            } catch (NullPointerException ne) {
                                draftInfo.setFrameName(backgroundUrl);
                            }
                        }
                        draftInfo.setRatio(aspectRatio.getLabel());
                        draftInfo.setProfileType(profile);
                        draftInfo.setSeekValue(String.valueOf(tailsProgress));
                        draftInfo.setType("USER");

                        draftInfo.setTempPath(tempPath);
                        draftInfo.setTempColor(hexColor);
                        draftInfo.setOverlayName(overlayName);
                        draftInfo.setOverlayOpacity(opacitySeekBar.getProgress());
                        draftInfo.setOverlayBlur(blurSeekBar.getProgress());
                        draftInfo.setBgPremium(hasUserImage);

                        db = TemplateDatabase.create(getApplicationContext());
                        // The inserted row id links every layer row to this draft.
                        saveLayersToDraft(db.insertTemplate(draftInfo), db);

                        // Set only after the draft and its layers were written, so any exception
                        // above ends with the error toast.
                        draftSaved = true;
                    }

                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                    Timber.e(e, "saveDesignAsDraft");
                    if (db != null) {
                        db.close();
                    }
                } catch (Throwable t) {
                    if (db != null) {
                        db.close();
                    }
                }
                // Every path reaches this dismiss; Dialog.dismiss posts itself to the dialog's own
                // thread when called from another one.
                pd.dismiss();
            }
        }).start();
        // The saved-draft dialog, or the error when the thumbnail or the rows could not be written,
        // is shown from the dismiss listener, so it appears once the worker has finished.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (draftSaved) {
                    showDraftSavedDialog();
                } else {
                    ToastHelper.showToast(EditLogoActivity.this, R.string.save_err);
                }
            }
        });
    }

    private void showDraftSavedDialog() {
        AppUtils.showInfoDialog(this,
                R.string.dialog_info_draft_saved_title,
                R.string.dialog_info_draft_saved_msg,
                null)
                .show();
    }

    /**
     * Stores each layer with its child index as the layer order, so loading rebuilds the same
     * stacking. Positions are divided by the scales first: with widthScale 0.8, a posX of 240 is
     * stored as 300.
     */
    private void saveLayersToDraft(final long draftId, final TemplateDatabase db) {

        final int children = layersContainer.getChildCount();
        for (int i = 0; i < children; i++) {
            final View child = layersContainer.getChildAt(i);
            if (child instanceof TextLayerView) {
                TextLayerView textLayerView = ((TextLayerView) child);
                TextInfo textInfo = textLayerView.getTextInfo();
                textInfo.setPosX(textInfo.getPosX() / widthScale);
                textInfo.setPosY(textInfo.getPosY() / heightScale);
                textInfo.setTemplateId((int) draftId);
                textInfo.setLayerOrder(i);
                textInfo.setType("TEXT");
                db.insertText(textInfo);
            } else {
                // Any child that is not a text layer is stored as a sticker, which casts it to
                // StickerView.
                saveStickerLayer(draftId, i, 9072, db);
            }
        }
    }

    /**
     * Converts the sticker's position to stored coordinates and inserts it with type "STICKER" and
     * its child index as order.
     */
    public void saveStickerLayer(long draftId, int i, int v, TemplateDatabase db) {
        StickerView stickerView = ((StickerView) layersContainer.getChildAt(i));

        StickerInfo stickerInfo = stickerView.getComponentInfo();

        stickerInfo.setPosX(stickerInfo.getPosX() / widthScale);
        stickerInfo.setPosY(stickerInfo.getPosY() / heightScale);
        stickerInfo.setTemplateId((int) draftId);
        stickerInfo.setType("STICKER");
        stickerInfo.setLayerOrder(i);
        db.insertComponent(stickerInfo);
    }

    /**
     * Opens the text editor for a new 200 dp box centred on the layers area: at 3x density, a 1080
     * px wide area gives X = 540 − 300 = 240. The current style defaults are passed along, and the
     * result arrives as request 908 with editingTextLayer false.
     */
    private void openAddTextEditor() {
        Intent intent = new Intent(this, EditTextActivity.class);
        Bundle extras = new Bundle();
        extras.putFloat("X", layersContainer.getWidth() / 2 - AppUtils.dpToPixels(this, 100));
        extras.putFloat("Y", layersContainer.getHeight() / 2 - AppUtils.dpToPixels(this, 100));
        extras.putInt("wi", AppUtils.dpToPixels(this, 200));
        extras.putInt("he", AppUtils.dpToPixels(this, 200));

        extras.putString("text", "");
        extras.putString("fontName", fontName);
        extras.putInt("tColor", textColor);
        extras.putInt("tAlpha", textAlpha);
        extras.putInt("shadowColor", shadowColor);
        extras.putInt("shadowProg", shadowProgress);
        extras.putString("bgDrawable", bgDrawableName);
        extras.putInt("bgColor", bgColor);
        extras.putInt("bgAlpha", bgAlpha);
        extras.putFloat("rotation", textRotation);
        extras.putString("view", "mosaic");

        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    /**
     * Highlights the tab whose id matches and gives every other tab the plain overlay background.
     */
    public void selectTabView(int viewId) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == viewId) {
                tabViews[i].setBackgroundResource(R.drawable.trans);
            } else {

                tabViews[i].setBackgroundResource(R.drawable.overlay);
            }
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; a view that has not been
     * laid out has a zero size, and Bitmap.createBitmap throws for that.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Save & Share
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void saveAndShare(Bitmap image, boolean hasPremiumAsset) {
        // Saves on an io thread and reports back on the main thread; the spinner runs until the
        // subscriber gets a result or an error.
        showLoading(true);
        createSaveObservable(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSaveSubscriber(hasPremiumAsset));
    }

    /**
     * Saves the bitmap and then recycles it, so callers must not draw the same bitmap after
     * subscribing. Errors go to onError and stop the stream before onNext.
     */
    private Observable<Uri> createSaveObservable(final Bitmap finalBitmap) {
        return Observable.create(
                new Observable.OnSubscribe<Uri>() {
                    @Override
                    public void call(Subscriber<? super Uri> subscriber) {
                        Uri uri;
                        try {
                            uri = FileUtils.saveBitmapToUri(EditLogoActivity.this, finalBitmap);
                            if (!finalBitmap.isRecycled()) {
                                finalBitmap.recycle();
                            }
                        } catch (Exception e) {
                            Timber.e(e, "getSaveFinalBitmapObservable");
                            subscriber.onError(e);
                            return;
                        }
                        subscriber.onNext(uri);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Only onNext and onError are overridden; a null uri is treated as a failure like an error.
     */
    private Observer<Uri> createSaveSubscriber(final boolean hasPremiumAsset) {
        return new EmptyObserver<Uri>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Error saving final image to file");
                ToastHelper.showToast(EditLogoActivity.this, R.string.general_error_try_again);
                showLoading(false);
            }

            @Override
            public void onNext(Uri uri) {
                showLoading(false);
                if (uri != null) {
                    if (hasPremiumAsset) {
                        // A credit is consumed only after the file was written and only for
                        // designs with a premium asset.
                        UserCredits.useCredit();
                        AnalyticsReporter.newEventBuilder(EditLogoActivity.this)
                                .setEventName(AnalyticsReporter.EventName.ConsumeCredit)
                                .send();
                    }

                    SubscriptionManager.getInstance().incrementExportCount();
                    // Each successful save adds to the export count before the share screen opens.
                    openSaveAndShare(uri);
                } else {
                    Timber.i("Error saving final image to file");
                    ToastHelper.showToast(EditLogoActivity.this, R.string.general_error_try_again);
                }
            }
        };
    }

    void openSaveAndShare(Uri uri) {
        // Shows the saved message, then opens the share screen with the file's uri as a string
        // extra.
        ToastHelper.showToastWithDuration(this,
                getString(R.string.edit_logo_image_saved, "PosterMakerApp"),
                Toast.LENGTH_LONG);
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        intent.putExtra("extra_uri", uri.toString());
        startActivity(intent);
    }

    private void showLoading(boolean isVisible) {
        // Save results can arrive after the activity has finished; the guard stops the spinner
        // from being touched then.
        if (AppUtils.isActivityUnusable(this)) {
            return;
        }

        if (isVisible) {
            rotateLoadingView.start();
        } else {
            rotateLoadingView.stop();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek:
                opacity = progress;
                transImage.setImageAlpha(progress);
                break;
            case R.id.seek_blur:
                // Zero hides the blur layer; any other value shows it with that alpha.
                if (progress != 0) {
                    backgroundBlur.setVisibility(View.VISIBLE);
                    blurProgress = progress;
                    backgroundBlur.setImageAlpha(progress);

                } else {
                    backgroundBlur.setVisibility(View.GONE);
                    blurProgress = 0;
                }
                break;
            case R.id.seekBar3:
                // Text background alpha goes to the first selected text layer only and becomes the
                // default for new text.
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            textLayerView.setBgAlpha(progress);
                            bgAlpha = progress;
                            return;
                        }
                    }
                }
                break;
            case R.id.sticker_control_alpha_seek_bar:
                // Sticker alpha and hue go to the first selected sticker only.
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = ((StickerView) child);
                        if (stickerView.isStickerSelected()) {
                            stickerView.setAlphaProg(progress);
                            return;
                        }
                    }
                }
                break;
            case R.id.sticker_control_hue_seek_bar:
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = ((StickerView) child);
                        if (stickerView.isStickerSelected()) {
                            stickerView.setHueProg(progress);
                            return;
                        }
                    }
                }
                break;
            case R.id.text_alpha_seek_bar:
                // Unlike the other text bars, this one updates every selected text layer and does
                // not return early.
                textAlphaProgress = progress;
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            textLayerView.setTextAlpha(progress);
                        }
                    }
                }
                break;
            case R.id.text_shadow_alpha_seek_bar:
                for (int i = 0; i < layersContainer.getChildCount(); i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            textLayerView.setTextShadowProg(progress);
                            shadowProgress = progress;
                            return;
                        }
                    }
                }
                break;
            case R.id.seek_tailys:
                // The blur layer is hidden while the tails bar is dragged; onStopTrackingTouch
                // shows it again when blurProgress is non-zero.
                backgroundBlur.setVisibility(View.GONE);
                tailsProgress = progress;
                applyTextureIndex(textureIndex);
                break;
            default:
                break;
        }
    }

    /**
     * With textureIndex 0 the background is left as it is.
     */
    private void applyTextureIndex(final int textureIndex) {
        if (textureIndex != 0) {
            setBoardBitmap(AppConfig.applyTexture(this, textureIndex, backgroundBitmap, tailsSeekBar));
        }
    }

    /**
     * Installs a bitmap like setImageBitmapAndResizeLayout but leaves the premium flag, guidelines
     * and coordinate scales unchanged.
     */
    private void setBoardBitmap(Bitmap bitmap) {
        boardLayout.getLayoutParams().width = bitmap.getWidth();
        boardLayout.getLayoutParams().height = bitmap.getHeight();
        boardLayout.postInvalidate();
        boardLayout.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seek_tailys:
                if (blurProgress != 0) {
                    backgroundBlur.setVisibility(View.VISIBLE);
                } else {
                    backgroundBlur.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Records the touched view and copies its values into the bars, pickers and style defaults.
     * deselectAll is true for body touches and false for handle touches. The panels are hidden
     * here and reopened by onViewReleased.
     */
    private void onViewSelected(View view, boolean deselectAll) {
        selectedView = view;
        if (deselectAll) {
            deselectAllLayers();
        }
        if (view instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            textControlsPanel.setVisibility(View.GONE);
            stickerControlsPanel.setVisibility(View.GONE);
            final StickerView stickerView = (StickerView) view;
            stickerColor = stickerView.getColor();
            stickerColorPicker.setSelectedColor(stickerColor);
            stickerAlphaSeekBar.setProgress(stickerView.getAlphaProg());
            stickerHueSeekBar.setProgress(stickerView.getHueProg());
        }

        if (view instanceof TextLayerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerControlsPanel.setVisibility(View.GONE);
            textControlsPanel.setVisibility(View.GONE);
            final TextLayerView textLayerView = (TextLayerView) view;
            textColorValue = textLayerView.getTextColor();
            textColorPicker.setSelectedColor(textColorValue);
            fontName = textLayerView.getFontName();
            textColor = textLayerView.getTextColor();
            shadowColor = textLayerView.getTextShadowColor();
            shadowProgress = textLayerView.getTextShadowProg();
            textAlpha = textLayerView.getTextAlpha();
            bgDrawableName = textLayerView.getBgDrawable();
            bgAlpha = textLayerView.getBgAlpha();
            textRotation = view.getRotation();
            bgColor = textLayerView.getBgColor();
            fontAdapter.setSelectedFont(fontName);
            // A drawable name "btxt7" selects thumbnail 7 through replace and parseInt; any name
            // other than "0" must have that form, or parseInt throws NumberFormatException.
            if (bgDrawableName.equals("0") || bgAlpha == 0) {
                backgroundAdapter.setSelectedPosition(500);
            } else {
                backgroundAdapter.setSelectedPosition(Integer.parseInt(bgDrawableName.replace("btxt", "")));
            }
            textAlphaSeekBar.setProgress(textAlpha);
            textShadowSeekBar.setProgress(shadowProgress);
            textBgAlphaSeekBar.setProgress(bgAlpha);
        }
        // Guidelines stay visible while a layer is being touched and are hidden again on release.
        if (guideline.getVisibility() == View.GONE) {
            guideline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While a layer is dragged, rotated or scaled, the panels stay hidden and the board returns to
     * its resting position.
     */
    private void onViewMoved(View view) {
        if (view instanceof StickerView) {
            stickerAlphaSeekBar.setProgress(((StickerView) view).getAlphaProg());
            stickerHueSeekBar.setProgress(((StickerView) view).getHueProg());
        }
        if (view instanceof BaseStickerView) {
            effectsLayout.setVisibility(View.GONE);
            textControlsPanel.setVisibility(View.GONE);
            stickerControlsPanel.setVisibility(View.GONE);
            resetScrollPosition();
        }
    }

    /**
     * Reopens the control panel for the released layer and scrolls the board so the layer stays
     * above the panel, then hides the guidelines and the seek bar layout.
     */
    private void onViewReleased(final View view) {
        // After a toggle button closed the inner controls, they stay closed until a different
        // layer is released.
        if (previousView != selectedView) {
            seekbarContainer.setVisibility(View.VISIBLE);
            textEditLayout.setVisibility(View.VISIBLE);
        }
        if (view instanceof TextLayerView) {

            if (textControlsPanel.getVisibility() == View.GONE) {
                textControlsPanel.setVisibility(View.VISIBLE);
                textControlsPanel.startAnimation(showAnimation);
                textControlsPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        textScrollView(view);
                    }
                });
            }
            if (textAlphaProgress != 0) {
                textAlphaSeekBar.setProgress(textAlphaProgress);
            }
        }
        if (view instanceof StickerView) {
            // Concatenating with "" turns a null colour type into "null", so a sticker without one
            // is treated as not white and its colour row is hidden.
            if (("" + ((StickerView) view).getColorType()).equals("white")) {
                stickerColorLayout.setVisibility(View.VISIBLE);
                stickerHueLayout.setVisibility(View.VISIBLE);
            } else {
                stickerColorLayout.setVisibility(View.GONE);
                stickerHueLayout.setVisibility(View.VISIBLE);
            }
            if (stickerControlsPanel.getVisibility() == View.GONE) {
                stickerControlsPanel.setVisibility(View.VISIBLE);
                stickerControlsPanel.startAnimation(showAnimation);
                stickerControlsPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
        }
        if (guideline.getVisibility() == View.VISIBLE) {
            guideline.setVisibility(View.GONE);
        }
        if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
            seekbarMainLayout.startAnimation(hideAnimation);
            seekbarMainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickerChanged() {
        resetScrollPosition();
        if (stickerControlsPanel.getVisibility() == View.VISIBLE) {
            stickerControlsPanel.startAnimation(hideAnimation);
            stickerControlsPanel.setVisibility(View.GONE);
        }
        if (textControlsPanel.getVisibility() == View.VISIBLE) {
            textControlsPanel.startAnimation(hideAnimation);
            textControlsPanel.setVisibility(View.GONE);
        }
        guideline.setVisibility(View.GONE);
    }

    @Override
    public void onTouchDown(View view) {
        // A touch on a layer's body clears every other selection; the rotate and scale callbacks
        // below select without clearing.
        onViewSelected(view, true);
    }

    @Override
    public void onTouchUp(View view) {
        onViewReleased(view);
    }

    @Override
    public void onTouchMove(View view) {
        onViewMoved(view);
    }

    @Override
    public void onRotateDown(View view) {
        onViewSelected(view, false);
    }

    @Override
    public void onRotateMove(View view) {
        onViewMoved(view);
    }

    @Override
    public void onRotateUp(View view) {
        onViewReleased(view);
    }

    @Override
    public void onScaleDown(View view) {
        onViewSelected(view, false);
    }

    @Override
    public void onScaleMove(View view) {
        onViewMoved(view);
    }

    @Override
    public void onScaleUp(View view) {
        onViewReleased(view);
    }

    @Override
    public void onEditText() {
        editTextLayer();
    }

    /**
     * Opens the text editor for the selected text layer. The search starts at the last child, and
     * the last selected child found wins; when that child is not a text layer, nothing opens.
     */
    private void editTextLayer() {
        TextInfo textInfo;

        int selectedPosition = layersContainer.getChildCount() - 1;
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final BaseStickerView stickerView = ((BaseStickerView) layersContainer.getChildAt(i));
            if (stickerView.isStickerSelected()) {
                selectedPosition = i;
            }
        }
        // With an empty container the index is -1; getChildAt returns null for an out-of-range
        // index, so the instanceof check fails and the method returns.
        if (layersContainer.getChildAt(selectedPosition) instanceof TextLayerView) {
            editingTextLayer = true;
            textInfo = ((TextLayerView) layersContainer.getChildAt(selectedPosition)).getTextInfo();
        } else {
            return;
        }

        // The editor gets the layer's current values, and its 908 result replaces this layer's
        // info because editingTextLayer is set.
        final Intent intent = new Intent(this, EditTextActivity.class);
        Bundle extras = new Bundle();
        extras.putFloat("X", textInfo.getPosX());
        extras.putFloat("Y", textInfo.getPosY());
        extras.putInt("wi", textInfo.getWidth());
        extras.putInt("he", textInfo.getHeight());
        extras.putString("text", textInfo.getText());
        extras.putString("fontName", textInfo.getFontName());
        extras.putInt("tColor", textInfo.getTextColor());
        extras.putInt("tAlpha", textInfo.getTextAlpha());
        extras.putInt("shadowColor", textInfo.getShadowColor());
        extras.putInt("shadowProg", textInfo.getShadowProg());
        extras.putString("bgDrawable", textInfo.getBgDrawable());
        extras.putInt("bgColor", textInfo.getBgColor());
        extras.putInt("bgAlpha", textInfo.getBgAlpha());
        extras.putFloat("rotation", textInfo.getRotation());

        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    /**
     * Keeps the selected sticker visible above the sticker controls panel. overlap = bottom of the
     * view minus the top of seekbarContainer, where the view's bottom is clamped to the visible
     * bottom of lay_scroll. With no overlap, nothing moves. A small overlap translates lay_scroll
     * upward. A larger one shrinks lay_scroll and scrolls it instead. Both cases end with a posted
     * scrollButton click, which runs smoothScrollTo(0, scrollTarget).
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            int viewHeight = view.getHeight();

            int[] lay = new int[2];
            lay_scroll.getLocationOnScreen(lay);
            layScrollTop = lay[1];

            // The cut-off is 50 dp above the scroll view's top; at 3x density with the top at 300
            // px, that is 300 − 150 = 150.
            scrollThreshold = layScrollTop - AppUtils.dpToPixels(this, 50);

            int[] viewP = new int[2];

            view.getLocationOnScreen(viewP);

            float bottomViewPosition = viewP[1] + viewHeight;
            int[] seek = new int[2];
            seekbarContainer.getLocationOnScreen(seek);
            float bottomOfSeekbar = seek[1];

            // A view reaching below the visible scroll area is treated as ending at that area's
            // bottom, which caps the overlap.
            if (layScrollTop + lay_scroll.getHeight() < bottomViewPosition) {
                bottomViewPosition = layScrollTop + lay_scroll.getHeight();
            }

            if (bottomViewPosition > bottomOfSeekbar) {
                // Example with the top at 300 px and 50 dp = 150 px: a view bottom of 1700 over a
                // controls top of 1600 gives an overlap of 100, below the cut-off of 150, so
                // lay_scroll's y becomes 300 − 150 − 100 = 50.
                scrollDistance = scrollTarget = (int) (bottomViewPosition - bottomOfSeekbar);
                if (scrollTarget < scrollThreshold) {
                    lay_scroll.setY(layScrollTop - AppUtils.dpToPixels(this, 50) - scrollTarget);
                } else {
                    int scrollY = lay_scroll.getScrollY();
                    lay_scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lay_scroll.postInvalidate();
                    lay_scroll.requestLayout();
                    // With a view bottom of 1800 instead, the overlap is 200, and diff = 1800 −
                    // 150 − 1600 = 50: the height shrinks by 50 and scrollTarget becomes scrollY +
                    // 50.
                    float diff = bottomViewPosition - scrollThreshold - bottomOfSeekbar;
                    int newViewHeight = lay_scroll.getHeight() - (int) diff;
                    scrollTarget = scrollY + (int) diff;
                    lay_scroll.getLayoutParams().height = newViewHeight;
                    lay_scroll.postInvalidate();
                    lay_scroll.requestLayout();
                }
                lay_scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Same algorithm as stickerScrollView, but measured against the top of textEditLayout, the
     * inner text controls.
     */
    public void textScrollView(View view) {
        if (view != null) {
            int viewHeight = view.getHeight();

            int[] lay = new int[2];
            lay_scroll.getLocationOnScreen(lay);
            layScrollTop = lay[1];

            scrollThreshold = layScrollTop - AppUtils.dpToPixels(this, 50);

            int[] viewP = new int[2];

            view.getLocationOnScreen(viewP);

            float bottomViewPosition = viewP[1] + viewHeight;
            int[] seek = new int[2];
            textEditLayout.getLocationOnScreen(seek);
            float bottomOfSeekbar = seek[1];

            if (layScrollTop + lay_scroll.getHeight() < bottomViewPosition) {
                bottomViewPosition = layScrollTop + lay_scroll.getHeight();
            }

            if (bottomViewPosition > bottomOfSeekbar) {
                scrollDistance = scrollTarget = (int) (bottomViewPosition - bottomOfSeekbar);

                if (scrollTarget < scrollThreshold) {
                    lay_scroll.setY(layScrollTop - AppUtils.dpToPixels(this, 50) - scrollTarget);
                } else {
                    int scrollY = lay_scroll.getScrollY();
                    lay_scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lay_scroll.postInvalidate();
                    lay_scroll.requestLayout();
                    float diff = bottomViewPosition - scrollThreshold - bottomOfSeekbar;
                    int newViewHeight = lay_scroll.getHeight() - (int) diff;
                    scrollTarget = scrollY + (int) diff;
                    lay_scroll.getLayoutParams().height = newViewHeight;
                    lay_scroll.postInvalidate();
                    lay_scroll.requestLayout();
                }
                lay_scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Moves lay_scroll back to lastScrollY minus 50 dp unless its top already sits at 50 dp; with
     * lastScrollY 300 and 50 dp = 150 px, y becomes 150. The new centred, content-height params
     * undo any height that the scroll helpers shrank.
     */
    private void resetScrollPosition() {
        int[] lay = new int[2];
        lay_scroll.getLocationOnScreen(lay);
        if ((float) lay[1] != AppUtils.dpToPixels(this, 50)) {
            lay_scroll.setY(lastScrollY - AppUtils.dpToPixels(this, 50));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay_scroll.setLayoutParams(lp);
        lay_scroll.postInvalidate();
        lay_scroll.requestLayout();
    }

    /**
     * Adds a sticker that is not marked as a premium asset.
     */
    private void addStickerLayer(String imgPath, String tag, final Bitmap bitmap) {
        addStickerLayer(imgPath, tag, bitmap, false);
    }

    /**
     * Adds a 140 dp sticker centred on the board, selected and on top, with the panel opened. At
     * 3x density on a 1080 px board, posX is 540 − 210 = 330. The hue bar is set to 1 first,
     * because the new info reads its hue from that bar.
     */
    private void addStickerLayer(String imgPath, String tag, Bitmap bitmap, boolean isPremiumAsset) {
        showLayersButton.setVisibility(View.VISIBLE);
        stickerColorLayout.setVisibility(View.VISIBLE);
        stickerHueLayout.setVisibility(View.VISIBLE);
        if (stickerControlsPanel.getVisibility() == View.GONE) {
            stickerControlsPanel.setVisibility(View.VISIBLE);
            stickerControlsPanel.startAnimation(showAnimation);
        }
        stickerHueSeekBar.setProgress(1);
        deselectAllLayers();
        final StickerInfo stickerInfo = new StickerInfo();

        stickerInfo.setPosX((float) (boardLayout.getWidth() / 2 - AppUtils.dpToPixels(this, 70)));
        stickerInfo.setPosY((float) (boardLayout.getHeight() / 2 - AppUtils.dpToPixels(this, 70)));
        stickerInfo.setWidth(AppUtils.dpToPixels(this, 140));
        stickerInfo.setHeight(AppUtils.dpToPixels(this, 140));
        stickerInfo.setRotation(0.0F);
        stickerInfo.setResourcePath(imgPath);
        stickerInfo.setBitmap(bitmap);
        stickerInfo.setColorType(colorType);
        stickerInfo.setType("STICKER");
        stickerInfo.setAlphaProg(100);
        stickerInfo.setColor(0);
        stickerInfo.setStickerTag(tag);
        stickerInfo.setHueProg(stickerHueSeekBar.getProgress());
        stickerInfo.setOffsets("0,0");
        stickerInfo.setPremiumAsset(isPremiumAsset);

        final StickerView stickerView = new StickerView(this);
        stickerView.setTargetSize(availableWidth, availableHeight);
        stickerView.setMainSize(boardLayout.getWidth(), boardLayout.getHeight());
        stickerView.setComponentInfo(stickerInfo);
        stickerView.setId(View.generateViewId());
        layersContainer.addView(stickerView);
        stickerView.setStickerListener(EditLogoActivity.this);
        stickerView.setStickerSelected(true);
    }

    /**
     * Every child is cast to BaseStickerView here, which is why only such views may enter
     * layersContainer.
     */
    public void deselectAllLayers() {
        guideline.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            final BaseStickerView stickerView = ((BaseStickerView) layersContainer.getChildAt(i));
            if (stickerView.isStickerSelected()) {
                stickerView.setStickerSelected(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Each branch checks the current permission state instead of grantResults, and opens its
        // target only once it is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes match those used in onCameraButtonClick (841) and
        // onDorraTraGalleryClick (851).
        if (requestCode == 841 && PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.Camera)) {
            openCamera();
        }
        if (requestCode == 851 && PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.WriteExternalStorage)) {
            openExportsGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Order matters: the promo result and the export choice return early, and everything else
        // needs RESULT_OK except the 908 clean-up at the end.
        super.onActivityResult(requestCode, resultCode, data);

        // After the promo screen, the sticker is added only when a subscription is now active, and
        // never as a premium asset.
        if (requestCode == 831) {
            if ((resultCode == RESULT_OK)
                    && (SubscriptionManager.getInstance().hasActiveSubscription())) {
                addStickerFromUrl(data.getStringExtra("extra_string_no_01"), false);
            }
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 13527 && data != null) {
            // The export screen's choice goes to handleExportAction; an absent extra reads as -1,
            // which matches no export.
            handleExportAction(data.getIntExtra("extra_export_action", -1));
            return;
        }

        if (resultCode == RESULT_OK) {
            // Every successful result hides the sticker panel first.
            stickerControlsPanel.setVisibility(View.GONE);
            // Results that should carry data but came back without it show the "pick up image"
            // notice instead of being processed.
            if (data == null && requestCode != 905 && requestCode != 908 && requestCode != 909) {
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.ThemeWithCorners)
                        .setMessage(AppConfig.styledText(EditLogoActivity.this, Typeface.DEFAULT,
                                R.string.picUpImg))
                        .setPositiveButton(AppConfig.styledText(EditLogoActivity.this, Typeface.DEFAULT,
                                R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();

                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                alertDialog.show();
            } else {
                // Builds the text info from the editor's extras, with fallback values for missing
                // keys; the same values become the defaults for the next new text.
                if (requestCode == 908) {
                    Bundle extras = data.getExtras();
                    TextInfo ti = new TextInfo();
                    ti.setPosX(extras.getFloat("X", 0.0F));
                    ti.setPosY(extras.getFloat("Y", 0.0F));
                    ti.setWidth(extras.getInt("wi", AppUtils.dpToPixels(this, 200)));
                    ti.setHeight(extras.getInt("he", AppUtils.dpToPixels(this, 200)));
                    ti.setText(extras.getString("text", ""));
                    ti.setFontName(extras.getString("fontName", ""));
                    ti.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                    ti.setTextAlpha(extras.getInt("tAlpha", 100));
                    ti.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                    ti.setShadowProg(extras.getInt("shadowProg", 5));
                    ti.setBgColor(extras.getInt("bgColor", 0));
                    ti.setBgDrawable(extras.getString("bgDrawable", "0"));
                    ti.setBgAlpha(extras.getInt("bgAlpha", 255));
                    ti.setRotation(extras.getFloat("rotation", 0.0F));
                    ti.setFieldTwo(extras.getString("field_two", ""));
                    this.fontName = extras.getString("fontName", "");
                    this.textColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
                    this.shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
                    this.shadowProgress = extras.getInt("shadowProg", 0);
                    this.textAlpha = extras.getInt("tAlpha", 100);
                    this.bgDrawableName = extras.getString("bgDrawable", "0");
                    this.bgAlpha = extras.getInt("bgAlpha", 255);
                    this.textRotation = extras.getFloat("rotation", 0.0F);
                    this.bgColor = extras.getInt("bgColor", 0);
                    // When an existing layer was edited, its info is replaced in place; with no
                    // selection left, the edit is dropped and only the flag is cleared.
                    if (editingTextLayer) {
                        final int index = getSelectedLayerPosition();
                        if (index >= 0) {
                            ((TextLayerView) layersContainer.getChildAt(index)).setTextInfo(ti);
                            ((TextLayerView) layersContainer.getChildAt(index)).setLayerSelected(true);
                        }
                        editingTextLayer = false;
                    } else {
                        // A new layer starts with full text alpha, no shadow and a fully opaque
                        // background, so the bars are reset to those values before it is added.
                        textAlphaSeekBar.setProgress(100);
                        textShadowSeekBar.setProgress(0);
                        textBgAlphaSeekBar.setProgress(255);
                        final TextLayerView textLayerView = new TextLayerView(this);
                        layersContainer.addView(textLayerView);
                        textLayerView.setTextInfo(ti);
                        textLayerView.setId(View.generateViewId());
                        textLayerView.setListener(EditLogoActivity.this);
                        textLayerView.setLayerSelected(true);
                    }
                    if (textControlsPanel.getVisibility() == View.GONE) {
                        textControlsPanel.setVisibility(View.VISIBLE);
                        textControlsPanel.startAnimation(showAnimation);
                    }
                }
                if (requestCode == 906) {
                    // Gallery and exports-gallery picks are both copied into a temp file before
                    // cropping.
                    Uri selectedImageUri = data.getData();
                    Timber.i("activity result from picture gallery uri %s", selectedImageUri);
                    copyPickedImage(selectedImageUri);
                }

                if (requestCode == 907) {
                    Uri selectedImageUri = data.getParcelableExtra("image_uri");
                    Timber.i("activity result from exports gallery uri %s", selectedImageUri);
                    copyPickedImage(selectedImageUri);
                }

                if (requestCode == 905) {
                    // The camera wrote its picture to cameraFile, which openCamera created just
                    // before starting the camera.
                    startCrop(Uri.fromFile(cameraFile));
                }
                if (requestCode == 909) {
                    Timber.i("Returned from SELECT_BACKGROUND");
                    Bundle data2 = data.getExtras();
                    // The picked profile is kept both as profile and as backgroundUrl, so drafts
                    // record it either way. "nonCreated" swaps the background but keeps the
                    // current layers.
                    profile = data2.getString("profile");
                    backgroundUrl = data2.getString("profile");
                    hexColor = data2.getString("hex");

                    if (TextUtils.isEmpty(hexColor)) {
                        boolean hasPremiumAsset = data2.getBoolean("extra_is_premium_asset", false);
                        drawBackgroundImage(aspectRatio, profile, "nonCreated", hasPremiumAsset);
                    } else {
                        drawBackgroundImage(aspectRatio, profile, "nonCreated", false);
                    }
                    return;
                }

                // A finished uCrop result becomes a new sticker layer.
                if (requestCode == UCrop.REQUEST_CROP) {
                    Timber.i("Returned from REQUEST_CROP");
                    handleCropResult(data);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Timber.i("Returned with UCrop.RESULT_ERROR: %s", UCrop.getError(data).getMessage());
                }
            }
        } else {
            if (requestCode == 908) {
                // A cancelled text edit only clears the edit flag, so the next editor result adds
                // a new layer.
                editingTextLayer = false;
            }
        }

    }

    /**
     * Copies off the main thread and starts the crop on the main thread once the temp file uri is
     * known.
     */
    private void copyPickedImage(Uri imageUri) {
        FileUtils.copyToTempFile(this, imageUri).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createCopySubscriber());
    }

    private Observer<Uri> createCopySubscriber() {
        return new EmptyObserver<Uri>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Error copying file to a temp file");
                ToastHelper.showToast(EditLogoActivity.this, R.string.general_error_try_again);
            }

            @Override
            public void onNext(Uri uri) {

                if (uri != null) {
                    startCrop(uri);
                } else {
                    Timber.i("Error copying file to a temp file");
                    ToastHelper.showToast(EditLogoActivity.this, R.string.general_error_try_again);
                }
            }
        };
    }

    /**
     * Crops into a new image file; any failure to create it or start the crop is only logged.
     */
    private void startCrop(Uri inputUri) {
        try {
            Timber.i("cropImageUriAndAddLayerToBoard UCrop %s", inputUri);
            UCrop.of(inputUri, Uri.fromFile(FileUtils.createImageFile(this))).start(this);
        } catch (Exception ex) {
            Timber.e(ex, "cropImageUriAndAddLayerToBoard");
        }
    }

    /**
     * Decodes the cropped image within the available size, then resizes it with availableWidth for
     * both bounds and adds it as a coloured sticker; a missing output uri only shows a toast.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                Bitmap bitmap = cropBitmap = ImageUtils.resizeBitmap(AppConfig.decodeUri(this, resultUri, availableWidth, availableHeight),
                        (int) availableWidth, (int) availableWidth);
                colorType = "colored";
                addStickerLayer("", "", bitmap);
            } catch (IOException ex) {
                Timber.e(ex, "handleCropResult");
            }
        } else {
            Toast.makeText(EditLogoActivity.this, "Image Not Retrieved", Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageSourceDialog() {
        // Each of the three buttons starts its image source and closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.WhiteDialogTheme);
        dialog.setContentView(R.layout.dialog_select_image);
        dialog.findViewById(R.id.img_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCameraButtonClick();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.img_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.img_dorratra).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDorraTraGalleryClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Camera
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private File cameraFile = null;

    public void onCameraButtonClick() {
        // Without camera permission, the request result comes back to onRequestPermissionsResult,
        // which opens the camera once it is granted.
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.Camera)) {
            openCamera();
        } else {
            Timber.i("onCameraButtonClick camera NOT granted, requesting..");
            PermissionHelper.requestPermission(this,
                    PermissionHelper.PermissionType.Camera,
                    841);
        }
    }

    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created before the camera starts, and its content uri is passed as
        // EXTRA_OUTPUT; result 905 then crops that same file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, cameraFile = FileUtils.createImageFile(this)));

        // resolveActivity returns null when no installed app can take a picture, so the toast is
        // shown instead of starting an activity that does not exist.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 905);
        } else {
            Timber.i("Error: Could not resolve Camera activity");
            ToastHelper.showToast(this, R.string.edit_logo_error_camera_app_not_found);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Gallery
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void openGallery() {
        // Opens a chooser for picking any image; the result returns as request 906.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(
                Intent.createChooser(intent,
                        getResources().getString(R.string.select_picture)), 906
        );
    }

    public void onDorraTraGalleryClick() {
        // The exports gallery needs storage permission; when it is missing, the request result
        // reopens this flow from onRequestPermissionsResult.
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.WriteExternalStorage)) {
            openExportsGallery();
        } else {
            Timber.i("onDorraTraGalleryButtonClick WriteExternalStorage NOT granted, requesting..");
            PermissionHelper.requestPermission(this,
                    PermissionHelper.PermissionType.WriteExternalStorage,
                    851);
        }
    }

    public void openExportsGallery() {
        startActivityForResult(new Intent(EditLogoActivity.this, ExportsGalleryActivity.class), 907);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open element first: inner text controls, the stickers pager,
        // inner sticker controls, the seek bars, effects and the layer list. With panels open but
        // collapsed it asks to exit, and with the sticker fragment showing the back stack pops it.
        if (textControlsPanel.getVisibility() == View.VISIBLE) {
            if (textEditLayout.getVisibility() == View.VISIBLE) {
                hideTextControls();
                resetScrollPosition();
            } else {
                confirmExit();
            }
        } else if (stickersPagerLayout.getVisibility() == View.VISIBLE) {
            stickersPagerLayout.setVisibility(View.GONE);
            showLayersButton.setVisibility(View.VISIBLE);
        } else if (stickerControlsPanel.getVisibility() == View.VISIBLE) {
            if (seekbarContainer.getVisibility() == View.VISIBLE) {
                hideStickerControls();
                resetScrollPosition();
            } else {
                confirmExit();
            }
        } else if (seekbarMainLayout.getVisibility() == View.VISIBLE) {
            seekbarMainLayout.startAnimation(hideAnimation);
            seekbarMainLayout.setVisibility(View.GONE);
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(hideAnimation);
            effectsLayout.setVisibility(View.GONE);
        } else if (layersPanel.getVisibility() == View.VISIBLE) {
            layersPanel.animate().translationX(-layersPanel.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layersPanel.setVisibility(View.GONE);
                    showLayersButton.setVisibility(View.VISIBLE);
                }
            }, 200L);
        } else if (hasStickerTabsFragment()) {
            super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    private boolean hasStickerTabsFragment() {
        // The sticker fragment is added under its simple class name as tag, so finding that tag
        // means it is still open.
        return getSupportFragmentManager().findFragmentByTag(StickersTabsFragment.class.getSimpleName()) != null;
    }

    private void confirmExit() {
        // Only the positive button finishes the activity; the second listener is null, so
        // cancelling only closes the dialog.
        AppUtils.showConfirmDialog(this,
                R.string.dialog_confirm_exit_edit_screen_title,
                R.string.dialog_confirm_exit_edit_screen_msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                null
        ).show();
    }

    @Override
    public void applyCroppedSticker() {
        colorType = "colored";
        addStickerLayer("", "", CropActivityTwo.resultBitmap);
    }

    @Override
    public void onColorSelected(int color, String way, int visiPosition) {
        if (color != 0) {
            final int count = layersContainer.getChildCount();
            if (way.equals("txtShadow")) {
                for (int i = 0; i < count; i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        ((TextLayerView) layersContainer.getChildAt(visiPosition)).setLayerSelected(true);
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            shadowColor = color;
                            textLayerView.setTextShadowColor(color);
                            return;
                        }
                    }
                }
            } else if (way.equals("txtBg")) {
                for (int i = 0; i < count; i++) {
                    final View child = layersContainer.getChildAt(i);
                    if (child instanceof TextLayerView) {
                        ((TextLayerView) layersContainer.getChildAt(visiPosition)).setLayerSelected(true);
                        TextLayerView textLayerView = ((TextLayerView) child);
                        if (textLayerView.isLayerSelected()) {
                            bgColor = color;
                            bgDrawableName = "0";
                            textLayerView.setBgColor(color);
                            textLayerView.setBgAlpha(textBgAlphaSeekBar.getProgress());
                            return;
                        }
                    }
                }
            } else {
                final View v = layersContainer.getChildAt(visiPosition);

                if (v instanceof TextLayerView) {
                    ((TextLayerView) layersContainer.getChildAt(visiPosition)).setLayerSelected(true);

                    TextLayerView textLayerView = ((TextLayerView) v);
                    if (textLayerView.isLayerSelected()) {
                        textColor = color;
                        textColorValue = color;
                        textLayerView.setTextColor(color);
                        return;
                    }
                }
                if (v instanceof StickerView) {
                    ((StickerView) layersContainer.getChildAt(visiPosition)).setStickerSelected(true);
                    StickerView stickerView = ((StickerView) v);
                    if (stickerView.isStickerSelected()) {
                        stickerColor = color;
                        stickerView.setColor(color);
                    }
                }

            }
        } else {
            resetScrollPosition();
            if (textControlsPanel.getVisibility() == View.VISIBLE) {
                textControlsPanel.startAnimation(hideAnimation);
                textControlsPanel.setVisibility(View.GONE);
            }
            if (stickerControlsPanel.getVisibility() == View.VISIBLE) {
                stickerControlsPanel.startAnimation(hideAnimation);
                stickerControlsPanel.setVisibility(View.GONE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Export
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private void handleExportAction(int exportAction) {
        // Codes from the export screen: 0 saves a draft, 1 exports with a watermark, 2 exports
        // free, 3 asks before spending a credit. Each code is logged afterwards.
        switch (exportAction) {
            case 0:
                saveDesignAsDraft();
                break;
            case 1:
                exportImage(true, false);
                break;
            case 2:
                exportImage(false, false);
                break;
            case 3:
                showCreditExportDialog();
                break;
            default:
                break;
        }
        logExportEvent(exportAction);
    }

    /**
     * Codes 0 to 2 send an ExportImage event with their type, and code 2 also sends
     * ExportImageFree; any other code sends nothing here.
     */
    private void logExportEvent(int exportAction) {
        AnalyticsReporter.EventValue value;
        switch (exportAction) {
            case 0:
                value = AnalyticsReporter.EventValue.ImageDraft;
                break;
            case 1:
                value = AnalyticsReporter.EventValue.ImageWatermarked;
                break;
            case 2:
                value = AnalyticsReporter.EventValue.ImageFree;
                AnalyticsReporter.newEventBuilder(this)
                        .setEventName(AnalyticsReporter.EventName.ExportImageFree)
                        .putParam(AnalyticsReporter.EventParam.Origin, origin)
                        .send();
                break;
            default:
                // the credit export is logged only after the user confirms it
                return;
        }

        AnalyticsReporter.newEventBuilder(this)
                .setEventName(AnalyticsReporter.EventName.ExportImage)
                .putParam(AnalyticsReporter.EventParam.Type, value)
                .putParam(AnalyticsReporter.EventParam.Origin, origin)
                .send();
    }

    /**
     * The export runs without a watermark and as a premium asset, so a credit is used once the
     * save succeeds; both analytics events are sent only after confirmation.
     */
    private void showCreditExportDialog() {
        AppUtils.showConfirmDialogWithCounts(this,
                R.string.dialog_confirm_export_credit_image_title,
                R.string.dialog_confirm_export_credit_image_msg,
                R.string.dialog_confirm_export_credit_image_positive_btn,
                R.string.general_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean withWatermark = false;
                        exportImage(withWatermark, true);
                        AnalyticsReporter.newEventBuilder(EditLogoActivity.this)
                                .setEventName(AnalyticsReporter.EventName.ExportImage)
                                .putParam(AnalyticsReporter.EventParam.Type, AnalyticsReporter.EventValue.ImagePremium)
                                .putParam(AnalyticsReporter.EventParam.Origin, origin)
                                .send();

                        AnalyticsReporter.newEventBuilder(EditLogoActivity.this)
                                .setEventName(AnalyticsReporter.EventName.ExportImagePremium)
                                .putParam(AnalyticsReporter.EventParam.Origin, origin)
                                .send();
                    }
                },
                null
        ).show();
    }

    private void exportImage(boolean withWatermark, boolean hasPremiumAsset) {
        // A transparent (chess) background must not end up in the exported image
        if (hasTexture) {
            backgroundImage.setImageResource(0);
        }

        // The board is captured at its on-screen size and then scaled to the ratio's export size.
        Bitmap bitmap = scaleBitmap(captureView(boardLayout), aspectRatio.getWidth(), aspectRatio.getHeight());
        exportBitmap = bitmap;

        if (withWatermark) {
            // The watermark is drawn over the scaled copy, so exportBitmap still holds the plain
            // image.
            bitmap = applyWatermark(bitmap);
        }

        if (hasTexture) {
            // The background is put back right after capturing, so the board looks unchanged on
            // screen.
            backgroundImage.setImageBitmap(EditLogoActivity.backgroundBitmap);
        }

        saveAndShare(bitmap, hasPremiumAsset);
    }

    /**
     * Captures the watermark text layout and the watermark image at their own sizes and overlays
     * them, text first and image on top.
     */
    private Bitmap applyWatermark(Bitmap bitmap) {

        final Bitmap watermarkTextBitmap = ImageUtils.captureBitmap(watermarkTextLayout);
        bitmap = ImageUtils.overlayBitmap(bitmap, watermarkTextBitmap);

        final Bitmap watermarkImageBitmap = ImageUtils.captureBitmap(watermarkImageView);
        bitmap = ImageUtils.overlayBitmap(bitmap, watermarkImageBitmap);

        return bitmap;
    }

    private void startExportActivity() {
        // The export screen gets the source code and the premium flag; its choice returns as
        // request 13527.
        Intent intent = new Intent(EditLogoActivity.this, ExportActivity.class);
        intent.putExtra("extra_source", 1);
        intent.putExtra("extra_has_premium_asset", hasPremiumAsset());
        startActivityForResult(intent, 13527, ActivityOptions.makeSceneTransitionAnimation(EditLogoActivity.this).toBundle());
    }

    private void showEditDraftError() {
        // No listener is passed for the first button, and the second one finishes the activity.
        AppUtils.showConfirmDialog(this,
                R.string.dialog_confirm_error_edit_draft_title,
                R.string.dialog_confirm_error_edit_draft_msg,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditLogoActivity.this.finish();
                    }
                }).show();
    }

    /**
     * True when the background is premium or any sticker on the board is; text layers never count.
     */
    private boolean hasPremiumAsset() {
        if (hasUserImage) {
            return true;
        }

        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            View child = layersContainer.getChildAt(i);
            if (child instanceof StickerView
                    && ((StickerView) child).isPremiumAsset()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first selected child, or -1 when nothing is selected.
     */
    public int getSelectedLayerPosition() {
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            if (((BaseStickerView) layersContainer.getChildAt(i)).isStickerSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static bitmaps when the activity is destroyed.
        recycleBitmaps();
    }

    /**
     * Recycles each held bitmap once and clears its reference, so a second call skips it; the
     * finalization and GC calls that follow are only hints to the runtime.
     */
    public void recycleBitmaps() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (exportBitmap != null && !exportBitmap.isRecycled()) {
            exportBitmap.recycle();
            exportBitmap = null;
        }
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds a missing background file: param[0] is a drawable name, and param[1] to param[3]
     * are the ratio, profile and action. The drawable is decoded and written to tempPath; an
     * unknown name ends in the catch or a null bitmap, and the task reports false.
     */
    private class SaveBackgroundTask extends AsyncTask<String, Void, Boolean> {

        private String action;
        private String profile;
        private String ratio;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            String bgName = param[0];
            ratio = param[1];
            profile = param[2];
            action = param[3];
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(bgName, "drawable", getPackageName()));

                if (bitmap != null) {
                    return AppConfig.saveBitmapToPath(EditLogoActivity.this, bitmap, EditLogoActivity.this.tempPath);
                }

            } catch (Exception e) {
                Timber.e(e, "SaveBackgroundAsync doInBackground");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the saved file is loaded within the larger available side and installed,
            // and the board's layers are removed. That removal runs before the layer task started
            // by processBackgroundBitmap places its layers, which only happens in a later
            // onPostExecute.
            if (result) {
                try {
                    float max = availableWidth > availableHeight ? availableWidth : availableHeight;
                    Bitmap bitmap = ImageUtils.loadScaledBitmap(Uri.parse(EditLogoActivity.this.tempPath), EditLogoActivity.this, (int) max);
                    processBackgroundBitmap(aspectRatio, profile, bitmap, action, false);
                } catch (IOException e) {
                    Timber.e(e, "SaveBackgroundAsync onPostExecute");
                }
                layersContainer.removeAllViews();
            }

        }
    }

    /**
     * Rebuilds a sticker file from a bundled drawable named in param[0], written to the sticker's
     * resource path, then adds the sticker to the board. Each finished task counts toward
     * loadedCount, whatever its result.
     */
    private class SaveStickersTask extends AsyncTask<String, Void, Boolean> {
        String stickerImagePath;
        Object info;

        SaveStickersTask(Object info) {
            this.info = info;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            String bgName = param[0];
            stickerImagePath = ((StickerInfo) info).getResourcePath();
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(bgName, "drawable", getPackageName()));

                if (bitmap != null) {
                    return AppConfig.saveBitmapToPath(EditLogoActivity.this, bitmap, stickerImagePath);
                }

            } catch (Exception e) {
                Timber.e(e, "SaveStickersAsync doInBackground");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The count goes up even when writing failed, so the dialog can still close once every
            // item has been handled.
            loadedCount++;
            if (loadedItems.size() == loadedCount) {
                allLoaded = true;
            }

            if (result) {
                final StickerView stickerView = new StickerView(EditLogoActivity.this);
                layersContainer.addView(stickerView);
                stickerView.setTargetSize(availableWidth, availableHeight);
                stickerView.setMainSize(boardLayout.getWidth(), boardLayout.getHeight());
                stickerView.setComponentInfo((StickerInfo) info);
                stickerView.setId(View.generateViewId());
                stickerView.resize(widthScale, heightScale);
                stickerView.setStickerListener(EditLogoActivity.this);
                stickerView.setStickerSelected(false);
            }

            if (allLoaded) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reads the draft selected in onCreate off the main thread, then applies its overlay settings
     * and draws its background, which in turn starts layer loading.
     */
    private class LoadDraftTask extends AsyncTask<String, Void, Boolean> {

        int draftIndex = 0;
        String mode = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditLogoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.general_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // drafts was filled in onCreate, and the position parsed here indexes it; for
            // templates the index is 0.
            draftIndex = !fromTemplate ? Integer.parseInt(param[0]) : 0;

            final DraftInfo draftInfo = drafts.get(draftIndex);

            postId = draftInfo.getTemplateId();
            backgroundUrl = draftInfo.getFrameName();
            tempPath = draftInfo.getTempPath();
            ratioLabel = draftInfo.getRatio();
            aspectRatio = AspectRatio.fromLabel(ratioLabel);
            profile = draftInfo.getProfileType();
            hexColor = draftInfo.getTempColor();
            overlayName = draftInfo.getOverlayName();
            draftOverlayBlur = draftInfo.getOverlayBlur();
            draftOverlayOpacity = draftInfo.getOverlayOpacity();
            String tailsValue = draftInfo.getSeekValue();

            tailsProgress = Integer.parseInt(tailsValue);
            hasUserImage = draftInfo.isBgPremium();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Timber.i("LoadDraftAsync draft ratio is %s:%s", aspectRatio.getRatioX(), aspectRatio.getRatioY());
            // The bars apply the draft's overlay opacity and blur through onProgressChanged.
            opacitySeekBar.setProgress(draftOverlayOpacity);
            blurSeekBar.setProgress(draftOverlayBlur);
            if (!TextUtils.isEmpty(overlayName)) {
                setBackgroundOverlay(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            }
            // Only USER drafts draw a background; a "Temp_Path" frame name, in any letter case, is
            // loaded from the saved file.
            if (TextUtils.equals(drafts.get(draftIndex).getType(), "USER")) {
                if (backgroundUrl.equalsIgnoreCase("Temp_Path")) {
                    drawTempBackground(aspectRatio, backgroundUrl, "created");
                } else {
                    drawBackgroundImage(aspectRatio, backgroundUrl, "created", hasUserImage);
                }
            }
        }
    }

    int draftOverlayOpacity;
    int draftOverlayBlur;

    /**
     * Collects the layers to place. Drafts read their text and sticker rows from the database;
     * templates build them from the server entries. The results are merged into loadedItems and
     * added to the board in layer order.
     */
    private class LoadStickersAndTextTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            final TemplateDatabase db = TemplateDatabase.create(getApplicationContext());
            ArrayList<TextInfo> texts;
            ArrayList<StickerInfo> stickers;
            if (!fromTemplate) {
                texts = db.queryTexts(postId);
                stickers = db.queryComponents(postId, "STICKER");
            } else {
                texts = new ArrayList<>();
                stickers = new ArrayList<>();
                for (int i = 0; i < serverStickerInfos.size(); i++) {
                    Bitmap stickerBitmap;
                    try {
                        // Glide's blocking get() must not run on the main thread, which is why
                        // sticker images are fetched here in doInBackground; each is loaded at 400
                        // × 400, and a failure leaves the sticker without a bitmap.
                        stickerBitmap = Glide.with(EditLogoActivity.this)
                                .asBitmap().load(AppConfig.imageBaseUrl + serverStickerInfos.get(i).getSt_image())
                                .submit(400, 400)
                                .get();
                    } catch (InterruptedException | ExecutionException e) {
                        Timber.e(e, "LoadStickersAndTextLayersAsync doInBackground");
                        stickerBitmap = null;
                    }
                    // The server gives the sticker's box as percentages of the board, and
                    // widthSpan and heightSpan turn them into pixels.
                    int width = widthSpan(Float.valueOf(serverStickerInfos.get(i).getSt_x_pos()), Float.valueOf(serverStickerInfos.get(i).getSt_width()));
                    int height = heightSpan(Float.valueOf(serverStickerInfos.get(i).getSt_y_pos()), Float.valueOf(serverStickerInfos.get(i).getSt_height()));

                    // Very small stickers get a minimal size
                    if (width < 10) {
                        // Width 5 becomes 20 and width 15 becomes 35; exactly 10 matches neither
                        // branch and stays 10, and anything above 20 is kept. Heights follow the
                        // same rule.
                        width = 20;
                    } else if (width > 10 && width <= 20) {
                        width = 35;
                    }
                    if (height < 10) {
                        height = 20;
                    } else if (height > 10 && height <= 20) {
                        height = 35;
                    }

                    StickerInfo stickerInfo = new StickerInfo(
                            posterPosition,
                            widthPercent(Float.valueOf(serverStickerInfos.get(i).getSt_x_pos())),
                            heightPercent(Float.valueOf(serverStickerInfos.get(i).getSt_y_pos())),
                            width,
                            height,
                            0.0F,
                            0.0F,
                            "",
                            "STICKER",
                            Integer.parseInt(serverStickerInfos.get(i).getSt_order()),
                            0,
                            100,
                            0,
                            0,
                            0,
                            0,
                            "",
                            "white",
                            1,
                            0,
                            "",
                            "",
                            "",
                            null,
                            stickerBitmap,
                            templateIsPremium
                    );
                    stickers.add(stickerInfo);
                }

                for (int i = 0; i < serverTextInfos.size(); i++) {
                    float left = TextUtils.isEmpty(serverTextInfos.get(i).getTextXPos()) ? 0.0F : Float.valueOf(serverTextInfos.get(i).getTextXPos());
                    float top = TextUtils.isEmpty(serverTextInfos.get(i).getTextYPos()) ? 0.0F : Float.valueOf(serverTextInfos.get(i).getTextYPos());
                    float rotation = TextUtils.isEmpty(serverTextInfos.get(i).getTextRotation()) ? 0.0F : Float.valueOf(serverTextInfos.get(i).getTextRotation());
                    // Only server text entries flagged for Android become layers; the others are
                    // skipped.
                    if (serverTextInfos.get(i).isAndroid()) {
                        // The text colour goes through Color.parseColor, which throws
                        // IllegalArgumentException for a string it cannot parse.
                        TextInfo textInfo = new TextInfo(
                                posterPosition,
                                serverTextInfos.get(i).getText(),
                                serverTextInfos.get(i).getFontFamily(),
                                Color.parseColor(serverTextInfos.get(i).getTextColor()),
                                100,
                                Color.BLACK,
                                0,
                                "0",
                                Color.BLACK,
                                0,
                                widthPercent(left),
                                heightPercent(top),
                                widthSpan(left, Float.valueOf(serverTextInfos.get(i).getTextWidth())),
                                heightSpanWithMargin(top, Float.valueOf(serverTextInfos.get(i).getTextHeight())),
                                rotation,
                                "TEXT",
                                Integer.parseInt(serverTextInfos.get(i).getTextOrder()),
                                0,
                                0,
                                0,
                                0,
                                0,
                                "",
                                "",
                                ""
                        );
                        texts.add(textInfo);
                    }
                }

            }

            db.close();

            // Keys are layer orders: a later item with the same order replaces an earlier one, and
            // stickers are put after texts, so a sticker wins such a clash.
            loadedItems = new HashMap<>();

            for (TextInfo ti : texts) {
                loadedItems.put(ti.getLayerOrder(), ti);
            }
            for (StickerInfo si : stickers) {
                loadedItems.put(si.getLayerOrder(), si);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // With nothing to place, the dialog closes at once.
            if (loadedItems.size() == 0) {
                progressDialog.dismiss();
            }

            List<Integer> keys = new ArrayList<>(loadedItems.keySet());
            // Keys are sorted in ascending order, so lower orders are added first and end up drawn
            // below higher ones.
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                Object loadedItem = loadedItems.get(keys.get(i));
                if (loadedItem instanceof StickerInfo) {
                    StickerInfo si = (StickerInfo) loadedItem;
                    final String path = si.getResourcePath();
                    // An empty resource path means the sticker carries its bitmap in its info, as
                    // crops and template stickers do, so no file is needed.
                    if (path.equals("")) {
                        final StickerView stickerView = new StickerView(EditLogoActivity.this);
                        layersContainer.addView(stickerView);
                        stickerView.setTargetSize(availableWidth, availableHeight);
                        stickerView.setMainSize(boardLayout.getWidth(), boardLayout.getHeight());
                        stickerView.setComponentInfo(si);
                        stickerView.setId(View.generateViewId());
                        stickerView.resize(widthScale, heightScale);
                        stickerView.setStickerListener(EditLogoActivity.this);
                        stickerView.setStickerSelected(false);
                        loadedCount++;
                    } else {

                        // When the temp directory is missing, a toast is shown, the progress dialog
                        // is dismissed and the remaining items are not added.
                        if (!FileUtils.getTempDir().exists()) {
                            Toast.makeText(EditLogoActivity.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                            return;
                        }

                        final File file = new File(path);
                        if (file.exists()) {
                            final StickerView stickerView = new StickerView(EditLogoActivity.this);
                            layersContainer.addView(stickerView);
                            stickerView.setTargetSize(availableWidth, availableHeight);
                            stickerView.setMainSize(boardLayout.getWidth(), boardLayout.getHeight());
                            stickerView.setComponentInfo(si);
                            stickerView.setId(View.generateViewId());
                            stickerView.resize(widthScale, heightScale);
                            stickerView.setStickerListener(EditLogoActivity.this);
                            stickerView.setStickerSelected(false);
                            loadedCount++;
                        } else if (file.getName().replace(".png", "").length() < 7) {
                            allLoaded = false;
                            stickerPath = file.getName().replace(".png", "");
                            new SaveStickersTask(loadedItem).execute(new String[]{stickerPath});
                        } else {
                            if (errorDialogPending) {
                                allLoaded = true;
                                showEditDraftError();
                                errorDialogPending = false;
                            }
                            loadedCount++;
                        }
                    }
                } else {
                    // Text layers are scaled back to screen coordinates, and each one becomes the
                    // style default, so the last text loaded sets the defaults for new text.
                    final TextLayerView textLayerView = new TextLayerView(EditLogoActivity.this);
                    layersContainer.addView(textLayerView);
                    final TextInfo textInfo = ((TextInfo) loadedItem);
                    textLayerView.setTextInfo(textInfo);
                    textLayerView.setId(View.generateViewId());
                    textLayerView.applyScale(widthScale, heightScale);
                    textLayerView.setListener(EditLogoActivity.this);
                    textLayerView.setLayerSelected(false);
                    fontName = textInfo.getFontName();
                    textColor = textInfo.getTextColor();
                    shadowColor = textInfo.getShadowColor();
                    shadowProgress = textInfo.getShadowProg();
                    textAlpha = textInfo.getTextAlpha();
                    bgDrawableName = textInfo.getBgDrawable();
                    bgAlpha = textInfo.getBgAlpha();
                    textRotation = textInfo.getRotation();
                    bgColor = textInfo.getBgColor();
                    loadedCount++;
                }
            }

            // Only drafts close the dialog here; templates close it in loadPoster's image callback
            // or in SaveStickersTask.
            if ((loadedItems.size() == loadedCount) && allLoaded && !fromTemplate) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches an access key from the API at the stored base URL, then asks loadPoster for the
     * poster; a null body or any other exception closes the dialog and leaves the board empty.
     */
    public void loadPosterKeyAndFetch() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.general_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", "")).create(PosterApi.class).getAppsKey(1).enqueue(new Callback<PosterKey>() {
            @Override
            public void onResponse(Call<PosterKey> call, Response<PosterKey> response) {
                try {
                    String key = response.body().getKey();
                    loadPoster(key);
                } catch (Exception e) {
                    Timber.e(e, "getPosKeyAndCall");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PosterKey> call, Throwable t) {
                Timber.e(t, "getPosKeyAndCall");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads the first poster in the response, keeps its text and sticker entries, and loads its
     * background; placing the background with "created" then starts the layer task.
     */
    public void loadPoster(String key) {
        RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", "")).create(PosterApi.class).getPoster(key, 1, categoryId, posterPosition).enqueue(new Callback<PosterInfo>() {
            @Override
            public void onResponse(Call<PosterInfo> call, Response<PosterInfo> response) {
                // Only the first entry of the response data is used. An error status (null body) or
                // no data is handled as a failure.
                if (response.body() == null || response.body().getData() == null || response.body().getData().isEmpty()) {
                    onFailure(call, new IOException("poster answered " + response.code()));
                    return;
                }
                PosterCo posterCo = response.body().getData().get(0);

                serverTextInfos = posterCo.getServerTextInfos();

                serverStickerInfos = posterCo.getSticker_info();

                postId = Integer.parseInt(posterCo.getPost_id());
                ratioLabel = posterCo.getRatio();
                Timber.i("loadPoster Ratio %s", ratioLabel);

                aspectRatio = AspectRatio.fromLabel(ratioLabel);

                int targetWidth = 512;
                int targetHeight;

                // The 1:1 template ratio uses the light chess asset at 512 × 512 and sets
                // hasTexture, so exports leave that background out; other ratios load the poster's
                // image at the ratio's export size.
                if (aspectRatio == AspectRatio.R_1_1_t) {
                    backgroundUrl = ChessBackgroundType.Light.getAssetPath();
                    hasTexture = true;
                    targetHeight = 512;
                } else {
                    backgroundUrl = profile = posterCo.getBack_image();
                    try {
                        targetWidth = aspectRatio.getWidth();
                        targetHeight = aspectRatio.getHeight();
                    } catch (NullPointerException npe) {
                        // Turns a ratio without size information into a NullPointerException
                        // naming the ratio, poster and category.
                        throw new NullPointerException("Ratio info is null for ratio " + ratioLabel + " for poster id " + posterPosition + " of category " + categoryId);
                    }
                }

                Glide.with(EditLogoActivity.this)
                        .asBitmap().load(backgroundUrl)
                        .into(new SimpleTarget<Bitmap>(targetWidth, targetHeight) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // A mutable copy owned by the activity is processed instead of the
                                // bitmap Glide delivered.
                                Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
                                processBackgroundBitmap(aspectRatio, "Background", bitmapCopy, "created", false);
                                // The dialog closes once the background is placed, even though the
                                // layer task keeps running.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                progressDialog.dismiss();
                            }
                        });
            }

            @Override
            public void onFailure(Call<PosterInfo> call, Throwable t) {
                Timber.e(t, "loadPoster");
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Passes the sticker path and offset to the promo screen; its 831 result adds the sticker only
     * when a subscription has become active.
     */
    private void openSubsPromo(String imagePath, int offset000X) {
        Intent intent = new Intent(this, SubsPromoActivity.class);
        intent.putExtra("extra_string_no_01", imagePath);
        intent.putExtra("extra_int_no_01", offset000X);
        startActivityForResult(intent, 831, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Resets the board's position, clears the selection and hides every panel before a bottom-tab
     * action opens something new.
     */
    private void hideAllPanels() {
        resetScrollPosition();
        deselectAllLayers();
        effectsLayout.setVisibility(View.GONE);
        seekbarMainLayout.setVisibility(View.GONE);
        stickerControlsPanel.setVisibility(View.GONE);
        textControlsPanel.setVisibility(View.GONE);
    }

    @Override
    public void onButtonClick(View v, DorraTraToolbar.ToolbarButtonSlot slot) {
        switch (slot) {
            case Start:
                resetScrollPosition();
                onBackPressed();
                break;
            case End:
                closeEditor();
                break;
            default:
                break;
        }
    }

    /**
     * Height a w:h crop needs at the bitmap's width: 16:9 with a 1920 px wide bitmap gives 9 ×
     * 1920 / 16 = 1080.
     */
    private float heightForRatio(int width, int height, float bitmapWidth, float bitmapHeight) {
        return height * bitmapWidth / width;
    }

    /**
     * Width a w:h crop needs at the bitmap's height: 16:9 with a 1080 px tall bitmap gives 16 ×
     * 1080 / 9 = 1920.
     */
    private float widthForRatio(int width, int height, float bitmapWidth, float bitmapHeight) {
        return width * bitmapHeight / height;
    }

    @Override
    public void onStickerSelected(String imagePath, int offset000X) {

        // Eligible users without an active subscription are sent to the promo for any offset at or
        // above openStickerItems. Other users may use stickers at or above freeStickerItems, but
        // they are marked as premium assets and so cost a credit on export.
        boolean premiumUser = SubscriptionManager.getInstance().isEligible();
        boolean hasPremiumAsset = false;

        if (premiumUser) {
            if (!SubscriptionManager.getInstance().hasActiveSubscription()
                    && offset000X >= RemoteConfigManager.openStickerItems) {
                openSubsPromo(imagePath, offset000X);
                return;
            }
        } else if (offset000X >= RemoteConfigManager.freeStickerItems) {
            hasPremiumAsset = true;
        }
        addStickerFromUrl(imagePath, hasPremiumAsset);
    }

    /**
     * Queues a 512 × 512, high-priority image load and adds the sticker when it arrives.
     * onBackPressed is called at once, which pops the sticker fragment, since hideAllPanels closed
     * the other panels before it opened.
     */
    public void addStickerFromUrl(String imagePath, final boolean usePremiumSticker) {
        RequestOptions options = new RequestOptions()
                .override(512, 512)
                .priority(Priority.HIGH);

        Glide.with(EditLogoActivity.this)
                .asBitmap().load(imagePath)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            addStickerBitmap(bitmap, usePremiumSticker);
                        }
                    }
                });

        onBackPressed();
    }

    /**
     * Shows the colour and hue rows, adds the sticker selected and on top, and hides the progress
     * bar.
     */
    public void addStickerBitmap(Bitmap resource, boolean hasPremiumAsset) {
        stickerColorLayout.setVisibility(View.VISIBLE);
        stickerHueLayout.setVisibility(View.VISIBLE);
        addStickerLayer("", "", resource, hasPremiumAsset);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLayerSelected(int position) {
        // The list counts from the top, so position 0 is the last child: with five children,
        // position 0 selects index 4 and position 4 selects index 0. Every other layer is
        // deselected.
        int selectedLayerIndex = layersContainer.getChildCount() - 1 - position;
        for (int i = 0; i < layersContainer.getChildCount(); i++) {
            ((BaseStickerView) layersContainer.getChildAt(i)).setStickerSelected(selectedLayerIndex == i);
        }
    }

    @Override
    public void onLayerFocusUp() {
        // Moves the selection one child up only while the selected index is below count − 2; with
        // five children, indexes 0 to 2 can move to 1 to 3.
        int selectedLayerIndex = getSelectedLayerPosition();
        if ((selectedLayerIndex >= 0)
                && (selectedLayerIndex < layersContainer.getChildCount() - 2)) {
            ((BaseStickerView) layersContainer.getChildAt(selectedLayerIndex)).setStickerSelected(false);
            ((BaseStickerView) layersContainer.getChildAt(selectedLayerIndex + 1)).setStickerSelected(true);
        }
    }

    @Override
    public void onLayerFocusDown() {
        // Moves the selection one child down only for indexes from 1 up to count − 2; with five
        // children, indexes 1 to 3 can move to 0 to 2.
        int selectedLayerIndex = getSelectedLayerPosition();
        if ((selectedLayerIndex >= 1)
                && (selectedLayerIndex < layersContainer.getChildCount() - 1)) {
            ((BaseStickerView) layersContainer.getChildAt(selectedLayerIndex)).setStickerSelected(false);
            ((BaseStickerView) layersContainer.getChildAt(selectedLayerIndex - 1)).setStickerSelected(true);
        }
    }

    @Override
    public void onFrameClicked() {
        closeLayersFragment();
    }

    /**
     * Slides the layer list out, and after the 200 ms animation hides it and opens the controls
     * for whatever layer was picked in the list.
     */
    private void closeLayersFragment() {
        if (layersPanel.getVisibility() == View.VISIBLE) {
            Timber.i("lay_frame setOnClickListener 00 ");
            layersPanel.animate().translationX(-layersPanel.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layersPanel.setVisibility(View.GONE);
                    showLayersButton.setVisibility(View.VISIBLE);
                    showSelectedLayerControls();
                }
            }, 200L);
        }
    }

    @Override
    public void onAddTextClick() {
        // The new text opens in the editor on a plain board with no tab highlighted; the result
        // adds the layer through request 908.
        hideAllPanels();
        bottomTab.deselectAll();
        openAddTextEditor();
    }

    @Override
    public void onAddStickerClick() {
        // The fragment is added with its class name as tag and put on the back stack, so
        // hasStickerTabsFragment can find it and Back can pop it.
        hideAllPanels();
        final StickersTabsFragment fragment = StickersTabsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_from_bottom_up,
                        R.anim.slide_down_to_bottom,
                        R.anim.slide_from_bottom_up,
                        R.anim.slide_down_to_bottom)
                .add(R.id.edit_logo_main_content,
                        fragment,
                        StickersTabsFragment.class.getSimpleName())
                .addToBackStack(StickersTabsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onSelectEffectClick() {
        // Effects open on a plain board, with every other panel hidden first.
        hideAllPanels();
        effectsLayout.setVisibility(View.VISIBLE);
        effectsLayout.startAnimation(showAnimation);
    }

    @Override
    public void onAddImageClick() {
        // Hides the panels before asking whether the image should come from the camera, the
        // gallery or the exports gallery.
        hideAllPanels();
        showImageSourceDialog();
    }

    @Override
    public void onSelectBackgroundClick() {
        hideAllPanels();

        // The picker gets the current ratio as an ordinal and as a label; its result, request 909,
        // swaps the background and keeps the layers.
        Intent intent = new Intent(this, SelectBackgroundNewActivity.class);
        intent.putExtra("extra_started_for_result", true);
        intent.putExtra("extra_ratio_info", aspectRatio.ordinal());
        intent.putExtra("ratio", ratioLabel);
        startActivityForResult(intent, 909);
    }
}
