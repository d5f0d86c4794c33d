/*
 * Builds the layer's child views in initViews, which the base constructor calls. Style values
 * (font, colours, alphas, background) are kept in fields that mirror a TextInfo, so getTextInfo
 * can write them back. setTextInfo restores a layer from a record, and getTextInfo stores the box
 * seen on screen, with any pinch scale folded in. Body gestures arrive from a MultiTouchListener
 * through onGestureDown, onGestureMove and onGestureUp, which forward them to the TextListener and
 * detect the double tap. The rotate and scale handles use static touch listeners that find their
 * layer as the handle's parent and keep per-gesture start values in that layer's fields, so each
 * DOWN must come before its MOVEs.
 */
package com.dorratra.app.textcontoll.contoller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratra.app.logomakers.helpers.FontManager;
import com.dorratra.app.textcontoll.view.touch.MultiTouchListener;
import com.dorratra.app.textcontoll.view.view.BaseStickerView;
import com.dorratra.app.textcontoll.view.view.StickerView;
import com.postermaker.app.R;

import timber.log.Timber;

/**
 * A text layer of the editor: the text fitted to the layer's box, over an optional background
 * colour or tiled drawable. Children, in this order: 0 the border, 1 the background, 2 the
 * AutoResizeTextView (LayerListAdapter reads child 2), then the rotate, delete and scale handles.
 * The layer is dragged, rotated and pinched with one or two fingers, rotated with the bottom-left
 * handle and resized with the bottom-right one; a double tap asks the listener to edit the text.
 */
public class TextLayerView extends BaseStickerView implements MultiTouchListener.TouchCallback {

    // callbacks for the layer's touch, rotate, scale and delete events, and for editing its text
    public interface TextListener extends StickerView.StickerActionListener {
        /**
         * Called from onGestureDown when two downs on the body come within the double-tap timeout.
         */
        void onEditText();
    }

    private ImageView borderImage;
    private ImageView backgroundImage;
    private AutoResizeTextView textView;
    private ImageView rotateImage;
    private ImageView deleteImage;
    private ImageView scaleImage;
    /**
     * 25 dp in pixels. It sets the handle size, the content margins (half of it) and the smallest
     * box the scale handle allows (twice it).
     */
    private int handleSize;

    private TextListener listener;
    /**
     * The record last given or returned; getTextInfo updates and returns this same object rather
     * than a new one.
     */
    private TextInfo textInfo;
    private String fontName;
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;
    /**
     * Either bgDrawable is "0" or bgColor is 0, because setBgColor and setBgDrawable each reset
     * the other.
     */
    private String bgDrawable;
    private int bgColor;
    private int bgAlpha;
    /**
     * Time of a down that may start a double tap. It is 0 when there is none: at first, after a
     * drag, or after a double tap has fired.
     */
    private long lastDownTime;

    // rotate and scale handle gesture state
    private float centerX;
    /**
     * Together with centerX, the layer's centre in screen pixels, captured on rotate DOWN in the
     * same frame as getRawX and getRawY.
     */
    private float centerY;
    /**
     * Angle of the finger around the centre at DOWN, in degrees.
     */
    private double startAngle;
    private float startRotation;
    /**
     * Scale-gesture start values, captured on DOWN so each MOVE is measured from the start of the
     * drag, not from the previous event.
     */
    private float startRawX;
    private float startRawY;
    private int startWidth;
    private int startHeight;
    private float startX;
    private float startY;

    public TextLayerView(Context context) {
        super(context);
    }

    /**
     * Runs inside the base constructor, before this class's field initializers would, so every
     * default is set here.
     */
    @Override
    protected void initViews() {
        fontName = "";
        textColor = Color.BLACK;
        textAlpha = 100;
        shadowColor = Color.BLACK;
        shadowProg = 0;
        bgDrawable = "0";
        bgColor = 0;
        // Opaque background by default. Note that textAlpha runs from 0 to 100 while bgAlpha runs
        // from 0 to 255.
        bgAlpha = 255;

        Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        // E.g. a density of 2 gives 50 px handles and a 400 px default box.
        handleSize = (int) (25 * dp);
        int defaultSize = (int) (200 * dp);

        borderImage = new ImageView(context);
        backgroundImage = new ImageView(context);
        textView = new AutoResizeTextView(context);
        rotateImage = new ImageView(context);
        deleteImage = new ImageView(context);
        scaleImage = new ImageView(context);

        // Default box size; setTextInfo replaces it with the stored one.
        setLayoutParams(new LayoutParams(defaultSize, defaultSize));

        borderImage.setImageResource(R.drawable.sticker_border_gray);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inset by half a handle, so each corner handle is centred on a corner of the content.
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(backgroundImage, contentParams);

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(textColor);
        // The text starts as large as 300 sp and shrinks to fit the box.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 300);
        // The 300 sp maximum usually forces a search in onLayout; 6 sp is the floor, even if the
        // text then overflows.
        textView.setMinTextSize(6);
        addView(textView, textParams);

        rotateImage.setImageResource(R.drawable.rotate);
        addView(rotateImage, handleParams(ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT));
        rotateImage.setOnTouchListener(rotateTouchListener);

        deleteImage.setImageResource(R.drawable.sticker_delete1);
        addView(deleteImage, handleParams(ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT));
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before removal, because getParent returns null once the view is removed.
                ViewGroup parent = (ViewGroup) getParent();
                setStickerSelected(false);
                if (parent != null) {
                    parent.removeView(TextLayerView.this);
                }
                if (listener != null) {
                    // The listener learns of the deletion only through onStickerChanged.
                    listener.onStickerChanged();
                }
            }
        });

        scaleImage.setImageResource(R.drawable.scale);
        addView(scaleImage, handleParams(ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT));
        scaleImage.setOnTouchListener(scaleTouchListener);
    }

    /**
     * Handle-sized params pinned to one corner, e.g. bottom and left for the rotate handle.
     */
    private LayoutParams handleParams(int verticalRule, int horizontalRule) {
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(verticalRule);
        params.addRule(horizontalRule);
        return params;
    }

    @Override
    protected void initTouchListener() {
        // Rotation is enabled, so a two-finger twist on the body rotates the layer too; the
        // listener reports back through the TouchCallback methods below.
        touchListener = new MultiTouchListener().setRotationEnabled(true).setCallback(this).setDensity(density);
    }

    @Override
    protected void setBorderVisibility(boolean visible) {
        // Only the border and the three handles change; the text and background stay visible.
        int visibility = visible ? View.VISIBLE : View.GONE;
        borderImage.setVisibility(visibility);
        rotateImage.setVisibility(visibility);
        deleteImage.setVisibility(visibility);
        scaleImage.setVisibility(visibility);
        // Recorded so toggleHandles can flip the current state.
        borderVisibility = visible;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public boolean isLayerSelected() {
        return isStickerSelected();
    }

    public boolean setLayerSelected(boolean selected) {
        return setStickerSelected(selected);
    }

    /*
    Shows or hides the border and handles
     */
    public void toggleHandles() {
        setBorderVisibility(!borderVisibility);
    }

    /**
     * Scales position and size, as StickerView.resize does: used with the board's fit scale when
     * a saved or downloaded design is loaded.
     */
    public void applyScale(float scaleX, float scaleY) {
        // E.g. a scale of 0.5 moves a layer at x 300 to 150 and makes a 400 px width 200 px; the
        // text refits on the next layout because the box size changed.
        setX(getX() * scaleX);
        setY(getY() * scaleY);
        getLayoutParams().width = (int) (getLayoutParams().width * scaleX);
        getLayoutParams().height = (int) (getLayoutParams().height * scaleY);
        requestLayout();
    }

    public void setTextInfo(TextInfo info) {
        textInfo = info;
        // The size comes first, then the view scale is reset to 1, because getTextInfo already
        // folded the pinch scale into the stored width and height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = info.getWidth();
        params.height = info.getHeight();
        setLayoutParams(params);
        setScaleX(1f);
        setScaleY(1f);
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
        textView.setText(info.getText() == null ? "" : info.getText());
        setTextFont(info.getFontName());
        setTextColor(info.getTextColor());
        setTextAlpha(info.getTextAlpha());
        // Stored without being applied, so the single setShadowLayer call in setTextShadowProg
        // uses both saved values.
        shadowColor = info.getShadowColor();
        setTextShadowProg(info.getShadowProg());
        bgAlpha = info.getBgAlpha();
        // A non-zero colour wins over the drawable name. Colour 0 falls through to the drawable,
        // whose name may be "0" for none.
        if (info.getBgColor() != 0) {
            setBgColor(info.getBgColor());
        } else {
            setBgDrawable(info.getBgDrawable());
        }
        // Applied last, to whichever background was just set; neither background setter changes
        // the alpha.
        setBgAlpha(bgAlpha);
    }

    /**
     * Writes the layer's current state into its TextInfo and returns it. A pinch scale is folded
     * into the size, keeping the centre, so the stored box is the one seen on screen.
     */
    public TextInfo getTextInfo() {
        if (textInfo == null) {
            textInfo = new TextInfo();
        }
        // The layout params give the intended size even before the first layout; the measured size
        // is the fallback when they hold a match or wrap value.
        int width = getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        int height = getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
        int scaledWidth = Math.round(width * getScaleX());
        int scaledHeight = Math.round(height * getScaleY());
        // View scaling works about the pivot, which is the centre by default, so the scaled box
        // starts at x + (w − sw) / 2. E.g. x 100, width 400 and scale 0.5 give width 200 at x 200.
        textInfo.setPosX(getX() + (width - scaledWidth) / 2f);
        textInfo.setPosY(getY() + (height - scaledHeight) / 2f);
        textInfo.setWidth(scaledWidth);
        textInfo.setHeight(scaledHeight);
        textInfo.setRotation(getRotation());
        textInfo.setText(textView.getText().toString());
        textInfo.setFontName(fontName);
        textInfo.setTextColor(textColor);
        textInfo.setTextAlpha(textAlpha);
        textInfo.setShadowColor(shadowColor);
        textInfo.setShadowProg(shadowProg);
        textInfo.setBgDrawable(bgDrawable);
        textInfo.setBgColor(bgColor);
        textInfo.setBgAlpha(bgAlpha);
        return textInfo;
    }

    public void setTextFont(String fontName) {
        // null becomes empty, and an empty name keeps the current typeface.
        this.fontName = fontName == null ? "" : fontName;
        if (TextUtils.isEmpty(this.fontName)) {
            return;
        }
        try {
            textView.setTypeface(new FontManager(getContext()).getTypeface(getContext(), this.fontName));
        } catch (Exception e) {
            // The text keeps its current typeface, as in EditTextActivity.
            Timber.e(e, "setTextFont %s", this.fontName);
        }
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Progress 0..100, e.g. 50 gives alpha 0.5.
     */
    public void setTextAlpha(int progress) {
        textAlpha = progress;
        textView.setAlpha(progress / 100f);
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;
        // The colour shows only once setTextShadowProg has set a radius above 0.
        textView.setShadowLayer(shadowProg, 0f, 0f, color);
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    /**
     * The progress is the shadow radius, as in EditTextActivity; 0 removes the shadow.
     */
    public void setTextShadowProg(int progress) {
        shadowProg = progress;
        textView.setShadowLayer(progress, 0f, 0f, shadowColor);
    }

    public int getTextShadowProg() {
        return shadowProg;
    }

    /**
     * A colour background replaces a drawable one, whose name goes back to "0".
     */
    public void setBgColor(int color) {
        bgColor = color;
        bgDrawable = "0";
        // setBackgroundColor also replaces a tiled background left by setBgDrawable.
        backgroundImage.setImageDrawable(null);
        backgroundImage.setBackgroundColor(color);
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Tiles the named drawable over the box; "0" (or an unknown name) means no drawable. A
     * drawable background replaces a colour one.
     */
    public void setBgDrawable(String name) {
        bgDrawable = TextUtils.isEmpty(name) ? "0" : name;
        // The colour is cleared first, so the either-or rule holds even when the name is unknown
        // and no tile is shown.
        bgColor = 0;
        backgroundImage.setBackgroundColor(Color.TRANSPARENT);
        backgroundImage.setImageDrawable(null);
        if (bgDrawable.equals("0")) {
            backgroundImage.setBackground(null);
            return;
        }
        // Looks the name up among the app's drawable resources at run time; 0 means there is no
        // such resource.
        int resId = getResources().getIdentifier(bgDrawable, "drawable", getContext().getPackageName());
        Bitmap bitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            backgroundImage.setBackground(null);
            return;
        }
        BitmapDrawable tile = new BitmapDrawable(getResources(), bitmap);
        // REPEAT on both axes tiles the bitmap at its own size instead of stretching it over the
        // box.
        tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundImage.setBackground(tile);
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    /**
     * Alpha 0..255, e.g. 128 gives about half; 0 hides the background.
     */
    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        backgroundImage.setAlpha(alpha / 255f);
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    /*
    TouchCallback implementation
     */

    @Override
    public void onGestureDown(View view) {
        if (listener != null) {
            // The listener hears the down before selection and double-tap handling.
            listener.onTouchDown(view);
        }
        // Touching selects the layer, unless it is locked.
        setStickerSelected(true);
        long now = System.currentTimeMillis();
        // E.g. with a 300 ms timeout, downs at t and t + 200 ms fire onEditText. The very first
        // down never fires, because lastDownTime starts at 0.
        if (now - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Reset, so a third quick tap starts a new pair instead of firing again.
            lastDownTime = 0;
            if (listener != null) {
                listener.onEditText();
            }
        } else {
            lastDownTime = now;
        }
    }

    @Override
    public void onGestureUp(View view) {
        if (listener != null) {
            listener.onTouchUp(view);
        }
    }

    @Override
    public void onGestureMove(View view) {
        // A drag is not the first tap of a double tap.
        lastDownTime = 0;
        if (listener != null) {
            listener.onTouchMove(view);
        }
    }

    /*
    Rotates the layer about its centre, following the finger's angle around it
     */
    private static final OnTouchListener rotateTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View handle, MotionEvent event) {
            // The listener is static and shared: the layer is the handle's parent, and the gesture
            // state lives in that layer's fields.
            TextLayerView layer = (TextLayerView) handle.getParent();
            if (layer == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops the layer's ancestors from taking over the drag while the handle is
                    // held.
                    layer.requestDisallowInterceptTouchEvent(true);
                    if (layer.listener != null) {
                        layer.listener.onRotateDown(layer);
                    }
                    Rect rect = new Rect();
                    // The global visible rect puts the centre in screen coordinates, matching the
                    // raw event coordinates; it is the rotation centre while the layer is not
                    // clipped.
                    layer.getGlobalVisibleRect(rect);
                    layer.centerX = rect.exactCenterX();
                    layer.centerY = rect.exactCenterY();
                    layer.startRotation = layer.getRotation();
                    layer.startAngle = Math.toDegrees(Math.atan2(event.getRawY() - layer.centerY,
                            event.getRawX() - layer.centerX));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    double angle = Math.toDegrees(Math.atan2(event.getRawY() - layer.centerY,
                            event.getRawX() - layer.centerX));
                    // E.g. a start rotation of 10° with the finger moving from 0° to 45° around
                    // the centre gives 55°. With y pointing down, clockwise drags increase the
                    // angle, as View rotation does. A jump across ±180° changes the value by 360°,
                    // which looks the same.
                    layer.setRotation((float) (layer.startRotation + angle - layer.startAngle));
                    if (layer.listener != null) {
                        layer.listener.onRotateMove(layer);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (layer.listener != null) {
                        layer.listener.onRotateUp(layer);
                    }
                    break;
                default:
                    break;
            }
            // Returning true, including on DOWN, keeps the rest of the gesture coming to this
            // handle.
            return true;
        }
    };

    /*
    Resizes the box about its centre: the drag is projected on the layer's rotated axes, and
    each side grows by twice the drag. The text refits to the new box.
     */
    private static final OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View handle, MotionEvent event) {
            TextLayerView layer = (TextLayerView) handle.getParent();
            if (layer == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    layer.requestDisallowInterceptTouchEvent(true);
                    if (layer.listener != null) {
                        layer.listener.onScaleDown(layer);
                    }
                    layer.startRawX = event.getRawX();
                    layer.startRawY = event.getRawY();
                    // The start size is the laid-out size, without any pinch scale.
                    layer.startWidth = layer.getWidth();
                    layer.startHeight = layer.getHeight();
                    layer.startX = layer.getX();
                    layer.startY = layer.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    double radians = Math.toRadians(layer.getRotation());
                    float dx = event.getRawX() - layer.startRawX;
                    float dy = event.getRawY() - layer.startRawY;
                    // Divides out the pinch scale, so the box edge follows the finger on screen; a
                    // scale of 0 is treated as 1 to avoid dividing by zero.
                    float scale = layer.getScaleX() == 0 ? 1f : layer.getScaleX();
                    // Projects the drag onto the layer's own axes: e.g. at 90° rotation, a drag of
                    // dx 0, dy 20 gives alongX 20 and alongY 0.
                    float alongX = (float) ((dx * Math.cos(radians) + dy * Math.sin(radians)) / scale);
                    float alongY = (float) ((-dx * Math.sin(radians) + dy * Math.cos(radians)) / scale);
                    // Each side grows by twice the drag, because the opposite side moves out too:
                    // e.g. width 400 and alongX 20 give 440. The box never drops below two handles
                    // (100 px at density 2).
                    int width = Math.max(layer.handleSize * 2, Math.round(layer.startWidth + 2 * alongX));
                    int height = Math.max(layer.handleSize * 2, Math.round(layer.startHeight + 2 * alongY));
                    ViewGroup.LayoutParams params = layer.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    layer.setLayoutParams(params);
                    // Moves the box back by half its growth so the centre stays put: 440 − 400 =
                    // 40 moves x back by 20 from its start.
                    layer.setX(layer.startX - (width - layer.startWidth) / 2f);
                    layer.setY(layer.startY - (height - layer.startHeight) / 2f);
                    if (layer.listener != null) {
                        layer.listener.onScaleMove(layer);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (layer.listener != null) {
                        layer.listener.onScaleUp(layer);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
}
