/*
 * Shows one image sticker inside a parent layout that the user can drag, rotate, resize, flip,
 * recolor and delete. The sticker is a RelativeLayout holding a full-size border, the main image
 * and four corner handles: delete at top left, flip at top right, rotate at bottom left and scale
 * at bottom right. The base constructor calls initViews to build these views and initTouchListener
 * to create a MultiTouchListener for dragging, whose callbacks select the sticker and pass events
 * on to an optional StickerActionListener. The rotate and scale handles share static touch
 * listeners that reach the sticker through the handle's parent and keep gesture state in the
 * sticker's fields between ACTION_DOWN and later events. getComponentInfo copies the state into a
 * StickerInfo, saving the bitmap as a PNG, and setComponentInfo reads one back, reloading the
 * image and reapplying color, rotation, opacity, size and position.
 */
package com.dorratra.app.textcontoll.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorratra.app.logomakers.helpers.FileUtils;
import com.dorratra.app.logomakers.utility.ImageUtils;
import com.dorratra.app.textcontoll.view.touch.MultiTouchListener;
import com.postermaker.app.R;
import com.dorratra.app.logomakers.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements TouchCallback so that the MultiTouchListener created in initTouchListener reports
 * drags back to onGestureDown, onGestureMove and onGestureUp.
 */
public class StickerView extends BaseStickerView implements MultiTouchListener.TouchCallback {
  /**
   * The scale handle captures these values on ACTION_DOWN, and each ACTION_MOVE measures from
   * them, so a resize is always relative to where the gesture started rather than cumulative.
   */
  int startHeight;
  int startWidth;
  int startRawX;
  int startRawY;
  int startLeftMargin;
  int startTopMargin;
  /**
   * scaleAnim plays whenever the border is shown, zoomInAnim plays before a deleted sticker is
   * removed, and zoomOutAnim plays after a new image is set.
   */
  Animation scaleAnim;
  Animation zoomInAnim;
  Animation zoomOutAnim;
  public ImageView mainImage;
  private float baseRotation;
  private float yRotation;
  private int alphaValue;
  private Bitmap mainBitmap;
  /**
   * Name of a drawable resource that setBgDrawable resolves in the app package.
   */
  private String bgDrawableName;
  /**
   * When the value is "white", setComponentInfo reapplies color through setColor, and any other
   * value makes it reapply hueProg.
   */
  private String colorType = "white";
  private String extraName = "";
  private boolean shadowEnabled;
  private boolean isSticker;
  private boolean keepAspect;
  private boolean premiumAsset;
  private ImageView scaleImage;
  private ImageView borderImage;
  private ImageView flipImage;
  private ImageView rotateImage;
  private ImageView deleteImage;
  /**
   * Side length of each handle in pixels, and also the smallest width or height the scale gesture
   * will accept.
   */
  private int handleSize;
  /**
   * The size that is saved and restored. The scale gesture updates it on ACTION_UP,
   * setComponentInfo overwrites it, and resize multiplies it.
   */
  private int defaultWidth;
  private int defaultHeight;
  private int color;
  private boolean flipped;
  private int leftMargin;
  private StickerActionListener stickerListener = null;
  private Uri mainImageUri = null;
  private int layerIndex;
  private String imagePath;
  private int sourceType;
  private String extraPath;
  /**
   * Left and top margins stored as "left,top". The scale gesture writes it on ACTION_UP and
   * setComponentInfo parses it.
   */
  private String margins;
  /**
   * Hue slider position, where 0 gives white, 100 gives black and values in between go through
   * ColorUtil.
   */
  private int hueProg;
  /**
   * Opacity in percent, from 0 to 100.
   */
  private int alphaProg;
  private int offsetX;
  /**
   * Rotation gesture state: the sticker's screen center and angles in degrees.
   */
  float centerX;
  float centerY;
  double rotationAngle;
  double rotationOffset;
  double startAngle;
  double startRotation;
  float mainHeight;
  float mainWidth;
  private int topMargin;
  private int offsetY;
  private int extraX;
  private int overlayResId;
  private float scaleX;
  private float scaleY;
  private float posX;
  private float posY;
  /**
   * setStrPath uses the larger of these two values as the decode bound. Both start at 300 in
   * initViews.
   */
  int targetHeight;
  int targetWidth;
  
  /**
   * super(context) runs initViews and initTouchListener before this class's field initializers and
   * this body run. None of the fields reset here are ones that initViews sets, so the views, sizes
   * and animations it built are kept.
   */
  public StickerView(Context context) {
    super(context);
    alphaValue = 0;
    mainBitmap = null;
    colorType = "white";
    extraName = "";
    sourceType = 0;
    extraPath = "";
    margins = "0,0";
    hueProg = 1;
    alphaProg = 100;
    color = 0;
    shadowEnabled = false;
    isSticker = true;
    flipped = false;
    leftMargin = 0;
    stickerListener = null;
    mainImageUri = null;
    this.layerIndex = 0;
    downX = -1;
    downY = -1;
    
    scaleX = -1;
    scaleY = -1;
    imagePath = "";
    posX = -1;
    posY = -1;
    topMargin = 0;
    offsetX = 0;
    offsetY = 0;
    extraX = 0;
    overlayResId = 0;
    
  }
  
  /**
   * Returns this so calls can be chained. Passing null stops all listener callbacks.
   */
  public StickerView setStickerListener(StickerActionListener stickerListener) {
    this.stickerListener = stickerListener;
    
    return this;
  }
  
  @Override
  protected void initViews() {
    rotationAngle = 0;
    
    centerX = 0;
    centerY = 0;
    rotationOffset = 0;
    mainHeight = 0;
    targetHeight = 300;
    targetWidth = 300;
    startAngle = 0;
    startRotation = 0;
    mainWidth = 0;
    mainImage = new ImageView(getContext());
    scaleImage = new ImageView(getContext());
    borderImage = new ImageView(getContext());
    flipImage = new ImageView(getContext());
    rotateImage = new ImageView(getContext());
    deleteImage = new ImageView(getContext());
    // For example, with a display density of 3 this gives 75 px handles and a 600 px default
    // sticker side.
    handleSize = dpToPx(getContext(), 25);
    defaultWidth = dpToPx(getContext(), 200);
    defaultHeight = dpToPx(getContext(), 200);
    
    // setting images for each view
    scaleImage.setImageResource(R.drawable.scale);
    borderImage.setImageResource(R.drawable.sticker_border_gray);
    flipImage.setImageResource(R.drawable.sticker_flip);
    rotateImage.setImageResource(R.drawable.rotate);
    deleteImage.setImageResource(R.drawable.sticker_delete1);
    
    // setting layout params for each view
    LayoutParams stickerParams = new LayoutParams(defaultWidth, defaultHeight);
    LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.END_OF);
    
    LayoutParams resizeParams = new LayoutParams(handleSize, handleSize);
    resizeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    resizeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // These margins are raw pixels, not dp.
    resizeParams.setMargins(5, 5, 5, 5);
    
    LayoutParams flipImageParams = new LayoutParams(handleSize, handleSize);
    flipImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    flipImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    flipImageParams.setMargins(5, 5, 5, 5);
    
    LayoutParams rotateImageParams = new LayoutParams(handleSize, handleSize);
    rotateImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    rotateImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    rotateImageParams.setMargins(5, 5, 5, 5);
    
    LayoutParams deleteImageParams = new LayoutParams(handleSize, handleSize);
    deleteImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    deleteImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    deleteImageParams.setMargins(5, 5, 5, 5);
    
    LayoutParams borderParams =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    
    // adding each view with its params
    this.setLayoutParams(stickerParams);
    // The background is the visible frame. setBorderVisibility(false) clears it and
    // setBorderVisibility(true) restores it.
    this.setBackgroundResource(R.drawable.sticker_border_gray1);
    // Add order sets drawing order: border, then image, then handles. Later children draw on top
    // and receive touches first, so the handles stay usable over the image.
    this.addView(borderImage);
    borderImage.setLayoutParams(borderParams);
    borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
    // The tag lets the view be found with findViewWithTag.
    borderImage.setTag("borderImageView");
    this.addView(mainImage);
    mainImage.setLayoutParams(containerParams);
    
    this.addView(flipImage);
    flipImage.setLayoutParams(flipImageParams);
    
    flipImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the image is mirrored, not the container or handles, by switching its Y rotation
        // between 0 and -180. getComponentInfo saves this value as the Y rotation.
        mainImage.setRotationY(mainImage.getRotationY() == -180 ? 0 : -180);
        mainImage.invalidate();
        requestLayout();
      }
    });
    this.addView(rotateImage);
    rotateImage.setLayoutParams(rotateImageParams);
    rotateImage.setOnTouchListener(rotateTouchListener);
    
    this.addView(deleteImage);
    deleteImage.setLayoutParams(deleteImageParams);
    deleteImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The parent is captured now because removal happens later, in the animation callback.
        final ViewGroup parentView = (ViewGroup) getParent();
        // remove the sticker once the delete animation has finished
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
          
          @Override
          public void onAnimationStart(Animation animation) {
          }
          
          @Override
          public void onAnimationRepeat(Animation animation) {
          }
          
          @Override
          public void onAnimationEnd(Animation animation) {
            parentView.removeView(StickerView.this);
          }
        });
        mainImage.startAnimation(zoomInAnim);
        // Deselecting hides the border and handles while the image shrinks.
        setStickerSelected(false);
        // Listeners are told about the change right away, before the animation ends and the view
        // is removed.
        if (stickerListener != null) {
          stickerListener.onStickerChanged();
        }
      }
    });
    
    this.addView(scaleImage);
    scaleImage.setLayoutParams(resizeParams);
    scaleImage.setOnTouchListener(scaleTouchListener);
    scaleImage.setTag("scaleImageView");
    // A fresh view has rotation 0. setComponentInfo later replaces this with the saved rotation.
    baseRotation = getRotation();
    
    // loading animations
    scaleAnim = AnimationUtils.loadAnimation(getContext() , R.anim.sticker_scale_anim);
    zoomOutAnim = AnimationUtils.loadAnimation(getContext() , R.anim.sticker_scale_zoom_out);
    zoomInAnim = AnimationUtils.loadAnimation(getContext() , R.anim.sticker_scale_zoom_in);
  }
  
  @Override
  protected void initTouchListener() {
    // density is the static value that BaseStickerView.init sets just before calling this method.
    touchListener =
        new MultiTouchListener().setRotationEnabled(true).setCallback(this).setDensity(density);
  }
  
  public boolean isKeepAspect() {
    return keepAspect;
  }
  
  @Override
  public void setBorderVisibility(boolean visible) {
    if (visible) {
      borderImage.setVisibility(View.VISIBLE);
      scaleImage.setVisibility(View.VISIBLE);
      flipImage.setVisibility(View.VISIBLE);
      rotateImage.setVisibility(View.VISIBLE);
      deleteImage.setVisibility(View.VISIBLE);
      this.setBackgroundResource(R.drawable.sticker_border_gray1);
      mainImage.startAnimation(scaleAnim);
    } else {
      
      borderImage.setVisibility(View.GONE);
      scaleImage.setVisibility(View.GONE);
      flipImage.setVisibility(View.GONE);
      rotateImage.setVisibility(View.GONE);
      deleteImage.setVisibility(View.GONE);
      this.setBackgroundResource(0);
      // for shadow view
      if (shadowEnabled) {
        // This tint replaces any filter that setColor or setHueProg applied earlier.
        mainImage.setColorFilter(Color.parseColor("#303828"));
      }
    }
    
    borderVisibility = visible;
  }
  
  /*
  Toggles the border visibility
   */
  
  public void toggleBorder() {
    // This goes straight to setBorderVisibility, so the selected and locked flags are not
    // consulted or changed.
    setBorderVisibility(! borderVisibility);
  }
  
  /**
   * Maps a percentage to view alpha, for example 40 to 0.4. alphaProg is only updated if setAlpha
   * did not throw.
   */
  public void setOpacity(int progress) {
    try {
      mainImage.setAlpha(progress / 100f);
      alphaProg = progress;
    } catch (Exception e) {
      Logger.logException(e, "opacitySticker");
    }
  }
  
  /**
   * Zero is ignored, so an overlay id that is already set cannot be cleared this way.
   */
  public void setOverlayResId(int resId) {
    if (resId != 0) {
      overlayResId = resId;
    }
  }
  
  public int getOverlayResourseId() {
    return overlayResId;
  }
  
  /**
   * Uses the image currently shown as a mask. The mask is drawn first, then the given bitmap is
   * painted through a shader with SRC_IN, which keeps it only where the mask has alpha. The result
   * replaces the shown image, while mainBitmap is left for restoreMainImage. If either bitmap is
   * null, bmOverlay stays null and the image is cleared.
   */
  public void setImageOverlay(Bitmap bitmap) {
    Bitmap maskBmp;
    try {
      // When the drawable is not a BitmapDrawable, the cast throws, and the drawable's current
      // inner drawable is tried instead.
      maskBmp = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
    } catch (Exception e) {
      maskBmp = ((BitmapDrawable) mainImage.getDrawable().getCurrent()).getBitmap();
    }
    
    Bitmap bmOverlay = null;
    try {
      if (maskBmp != null && bitmap != null) {
        bmOverlay = Bitmap.createBitmap(
            maskBmp.getWidth(),
            maskBmp.getHeight(),
            maskBmp.getConfig()
        );
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // The mask's centre pixel, which lies inside the mask wherever the sticker is placed.
        final int pixel = maskBmp.getPixel(maskBmp.getWidth() / 2, maskBmp.getHeight() / 2);
        final int redValue = Color.red(pixel);
        final int blueValue = Color.blue(pixel);
        final int greenValue = Color.green(pixel);
        
        if (redValue == 0 && blueValue == 0 && greenValue == 0) {
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // MIRROR tiling repeats the overlay in both directions, so it fills the whole mask even
        // when it is smaller.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        // Drawing the mask first with no paint gives the SRC_IN pass a destination alpha to clip
        // against.
        canvas.drawBitmap(maskBmp, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, 0, paint);
      }
      mainImage.setImageBitmap(bmOverlay);
      
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * mainBitmap is set only by setStrPath and setComponentInfo, not by setMainImageBitmap.
   */
  public void restoreMainImage() {
    mainImage.setImageBitmap(mainBitmap);
  }
  
  public int getHueProg() {
    return hueProg;
  }
  
  /**
   * 0 and 100 are the ends of the scale, giving white and black.
   * Values in between go through ColorUtil.
   */
  public void setHueProg(int hueProg) {
    this.hueProg = hueProg;
    if (hueProg == 0) {
      mainImage.setColorFilter(Color.WHITE);
    } else if (hueProg == 100) {
      mainImage.setColorFilter(Color.BLACK);
    } else {
      mainImage.setColorFilter(ColorUtil.getColorFromProgress(hueProg));
    }
  }
  
  public String getColorType() {
    return colorType;
  }
  
  public void setColorType(String type) {
    colorType = type;
  }
  
  public int getAlphaProg() {
    return alphaProg;
  }
  
  /**
   * setOpacity applies the value and records alphaProg.
   */
  public void setAlphaProg(int alphaProg) {
    alphaValue = alphaProg;
    setOpacity(alphaProg);
  }
  
  public int getColor() {
    return color;
  }
  
  /**
   * The filter replaces any hue filter. color is stored only if the call did not throw.
   */
  public void setColor(int color) {
    try {
      this.mainImage.setColorFilter(color);
      this.color = color;
    } catch (Exception e) {
    }
  }
  
  /**
   * getIdentifier returns 0 when no drawable has this name. Glide loads asynchronously, so the
   * image may not be set yet when this method returns.
   */
  public void setBgDrawable(String bgDrawable) {
    int resId =
        getResources().getIdentifier(bgDrawable, "drawable", getContext().getPackageName());
    Glide.with(getContext()).load(resId).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.no_image)
        .error(R.drawable.no_image)).into(this.mainImage);
    bgDrawableName = bgDrawable;
    mainImage.startAnimation(zoomOutAnim);
  }
  
  /**
   * Decodes the image twice, bounded by the larger of targetWidth and targetHeight (300 by
   * default). One bitmap is kept in mainBitmap for saving and restoreMainImage, and the other is
   * displayed. On IOException the image stays as it was, but the path is still recorded and the
   * animation still plays.
   */
  public void setStrPath(String path) {
    try {
      mainBitmap =
          ImageUtils.loadScaledBitmap(
              Uri.parse(path), getContext(),
              targetWidth > targetHeight ? targetWidth : targetHeight);
      mainImage.setImageBitmap(
          ImageUtils.loadScaledBitmap(
              Uri.parse(path), getContext(),
              targetWidth > targetHeight ? targetWidth : targetHeight));
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    imagePath = path;
    mainImage.startAnimation(zoomOutAnim);
  }
  
  public Uri getMainImageUri() {
    return mainImageUri;
  }
  
  /**
   * Changes only the shown image and the saved URI. mainBitmap and imagePath are left as they are.
   */
  public void setMainImageUri(Uri uri) {
    mainImageUri = uri;
    mainImage.setImageURI(mainImageUri);
  }
  
  public Bitmap getMainImageBitmap() {
    return mainBitmap;
  }
  
  /**
   * Display only. mainBitmap is unchanged, so getComponentInfo does not save this bitmap.
   */
  public void setMainImageBitmap(Bitmap main) {
    mainImage.setImageBitmap(main);
  }
  
  /*
  Edit the size and location of this sticker view
   */
  
  public void resize(float bx, float by) {
    setX(getX() * bx);
    setY(getY() * by);
    getLayoutParams().width = (int) (defaultWidth * bx);
    getLayoutParams().height = (int) (defaultHeight * by);
  }
  
  /**
   * Truncates to int. The new values only affect later calls to setStrPath.
   */
  public void setTargetSize(float targetWidth, float targetHeight) {
    this.targetHeight = (int) targetHeight;
    this.targetWidth = (int) targetWidth;
  }
  
  public void setMainSize(float mainWidth, float mainHeight) {
    this.mainWidth = mainWidth;
    this.mainHeight = mainHeight;
  }
  
  public float getMainWidth() {
    return mainWidth;
  }
  
  public float getMainHeight() {
    return mainHeight;
  }
  
  public StickerInfo getComponentInfo() {
    // Each call writes mainBitmap to a new PNG file and replaces imagePath with that path. If
    // saving fails, imagePath keeps its earlier value.
    if (mainBitmap != null) {
      String savedPath = saveBitmapToFile(mainBitmap);
      imagePath = savedPath != null ? savedPath : imagePath;
    }
    // Width and height come from defaultWidth and defaultHeight, which follow the last completed
    // scale gesture or restore, not the current layout params.
    StickerInfo stickerInfo = new StickerInfo();
    stickerInfo.setPosX(this.getX());
    stickerInfo.setPosY(this.getY());
    stickerInfo.setWidth(this.defaultWidth);
    stickerInfo.setHeight(this.defaultHeight);
    stickerInfo.setResName(bgDrawableName);
    stickerInfo.setColor(color);
    stickerInfo.setStickerUri(mainImageUri);
    stickerInfo.setAlphaProg(alphaProg);
    stickerInfo.setColorType(colorType);
    stickerInfo.setBitmap(mainBitmap);
    stickerInfo.setOverlayResId(overlayResId);
    stickerInfo.setRotation(this.getRotation());
    stickerInfo.setYRotation(mainImage.getRotationY());
    stickerInfo.setOffsetX(offsetX);
    stickerInfo.setOffsetY(offsetY);
    stickerInfo.setExtraX(extraX);
    stickerInfo.setLayerIndex(layerIndex);
    stickerInfo.setImagePath(imagePath);
    stickerInfo.setHueProg(hueProg);
    stickerInfo.setSourceType(sourceType);
    stickerInfo.setMargins(margins);
    stickerInfo.setExtraPath(extraPath);
    stickerInfo.setExtraName(extraName);
    stickerInfo.setKeepAspect(keepAspect);
    stickerInfo.setPremiumAsset(premiumAsset);
    return stickerInfo;
  }
  
  public boolean isPremiumAsset() {
    return premiumAsset;
  }
  
  /**
   * Copies every field first, then chooses the image source. A non-empty imagePath reloads through
   * setStrPath. If imagePath is empty and bgDrawableName is empty too, the stored bitmap is shown.
   * Otherwise the drawable resource is loaded.
   */
  public void setComponentInfo(StickerInfo stickerInfo) {
    defaultWidth = stickerInfo.getWidth();
    defaultHeight = stickerInfo.getHeight();
    bgDrawableName = stickerInfo.getResName();
    mainImageUri = stickerInfo.getStickerUri();
    mainBitmap = stickerInfo.getBitmap();
    baseRotation = stickerInfo.getRotation();
    color = stickerInfo.getColor();
    yRotation = stickerInfo.getYRotation();
    alphaProg = stickerInfo.getAlphaProg();
    imagePath = stickerInfo.getImagePath();
    colorType = stickerInfo.getColorType();
    hueProg = stickerInfo.getHueProg();
    margins = stickerInfo.getMargins();
    overlayResId = stickerInfo.getOverlayResId();
    keepAspect = stickerInfo.isKeepAspect();
    premiumAsset = stickerInfo.isPremiumAsset();
    
    if (!imagePath.equals("")) {
      setStrPath(imagePath);
    } else if (bgDrawableName.equals("")) {
      mainImage.setImageBitmap(mainBitmap);
    } else {
      // image is set by using bgDrawableName
      setBgDrawable(bgDrawableName);
    }
    
    // colorType picks which tint is reapplied: the plain color or the hue slider value.
    if (colorType.equals("white")) {
      setColor(color);
    } else {
      setHueProg(hueProg);
    }
    
    setRotation(baseRotation);
    setOpacity(alphaProg);
    
    // An empty margins string means the saved position is applied directly.
    if (margins.equals("")) {
      getLayoutParams().width = defaultWidth;
      getLayoutParams().height = defaultHeight;
      this.setX(stickerInfo.getPosX());
      this.setY(stickerInfo.getPosY());
    } else {
      // Saved margins are applied and the position is shifted back by them. With "30,40" and a
      // saved position of (100, 200), the margins become 30 and 40 and setX and setY receive 70
      // and 160. A string without a comma or with non-numeric parts throws here.
      String[] marginTokens = margins.split(",");
      int marginLeft = Integer.parseInt(marginTokens[0]);
      int marginTop = Integer.parseInt(marginTokens[1]);
      ((LayoutParams) getLayoutParams()).leftMargin = marginLeft;
      ((LayoutParams) getLayoutParams()).topMargin = marginTop;
      this.getLayoutParams().width = defaultWidth;
      this.getLayoutParams().height = defaultHeight;
      this.setX((stickerInfo.getPosX() + (marginLeft) * -1));
      this.setY((stickerInfo.getPosY() + (marginTop) * -1));
    }
    
    // Shapes cannot be flipped, so the flip handle is hidden. A type other than SHAPE or STICKER
    // leaves the handle as it was.
    if ("SHAPE".equalsIgnoreCase(stickerInfo.getType())) {
      flipImage.setVisibility(View.GONE);
      isSticker = false;
    }
    
    if ("STICKER".equalsIgnoreCase(stickerInfo.getType())) {
      flipImage.setVisibility(View.VISIBLE);
      isSticker = true;
    }
    
    // Restores the flip state saved from the image's Y rotation.
    mainImage.setRotationY(this.yRotation);
    
    // Applies the overlay after the base image is in place, because setImageOverlay masks whatever
    // the image currently shows.
    if (overlayResId != 0) {
      try {
        this.setImageOverlay(
            BitmapFactory.decodeResource(this.getResources(), overlayResId)
        );
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        // If a full decode runs out of memory, the first decode only reads the size into outWidth
        // and outHeight. The sample size is then chosen against the smaller side of the image
        // view, and the second decode returns the reduced bitmap.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), overlayResId, options);
        
        // Calculate inSampleSize
        options.inSampleSize = ImageUtils.computeInSampleSize(
            options.outWidth, options.outHeight,
            mainImage.getWidth() < mainImage.getHeight() ?
                mainImage.getWidth() : mainImage.getHeight()
        );
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        setImageOverlay(BitmapFactory.decodeResource(this.getResources(), overlayResId, options));
      }
    }
  }
  
  /**
   * PNG is lossless, so the quality argument of 100 has no effect on it. Returns null if creating
   * or writing the file throws.
   */
  private String saveBitmapToFile(Bitmap bitmap) {
    String path = null;
    File imageFile = FileUtils.createImageFile();
    try {
      FileOutputStream out = new FileOutputStream(imageFile);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      path = imageFile.getAbsolutePath();
    } catch (Exception e) {
      Logger.logException(e, "saveBitmapObject1");
    }
    return path;
  }
  
  /**
   * Uses the system display density, not the density of the context's resources, and truncates.
   * For example, 25 dp at a density of 2.625 gives 65 px.
   */
  public int dpToPx(Context c, int dp) {
    c.getResources();
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }
  
  /*
    help in rotating sticker
   */
  private static OnTouchListener rotateTouchListener = new OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // The handle's direct parent is the sticker.
      StickerView base = (StickerView) view.getParent();
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          if (base != null) {
            // Stops ancestor views from intercepting the rest of this gesture.
            base.requestDisallowInterceptTouchEvent(true);
          }
          
          if (base.stickerListener != null) {
            base.stickerListener.onRotateDown((View) view.getParent());
          }
          
          // set the center of the view
          Rect rect = new Rect();
          ((View) view.getParent()).getGlobalVisibleRect(rect);
          base.centerX = rect.exactCenterX();
          base.centerY = rect.exactCenterY();
          
          // calculate the radial angle of the view
          base.startRotation = ((View) view.getParent()).getRotation();
          // Angle in degrees of the vector from the touch to the center. rotationOffset keeps the
          // first move from jumping. For example, with the sticker at 30 degrees and the touch
          // angle at 90, the offset is -60, so moving the finger to 120 sets rotation to 60.
          base.startAngle = Math.atan2(base.centerY - event.getRawY(),
              base.centerX - event.getRawX()) * 180 / Math.PI;
          base.rotationOffset = base.startRotation - base.startAngle;
          break;
        
        case MotionEvent.ACTION_MOVE:
          if (base != null) {
            base.requestDisallowInterceptTouchEvent(true);
          }
          
          if (base.stickerListener != null) {
            base.stickerListener.onRotateMove((View) view.getParent());
          }
          
          // calculate how much to rotate the view
          base.rotationAngle = Math.atan2(base.centerY - event.getRawY(),
              base.centerX - event.getRawX()) * 180 / Math.PI;
          
          // rotate the view and call requestLayout() to redraw it
          ((View) view.getParent())
              .setRotation((float) (base.rotationAngle + base.rotationOffset));
          ((View) view.getParent()).invalidate();
          ((View) view.getParent()).requestLayout();
          break;
        
        // The sticker's rotation stays where the gesture left it. Only the listener is notified.
        case MotionEvent.ACTION_UP:
          if (base.stickerListener != null) {
            base.stickerListener.onRotateUp((View) view.getParent());
          }
        default:
          break;
      }
      // Returning true consumes every event, so the handle keeps receiving the rest of the
      // gesture.
      return true;
    }
  };
  
  /**
   * Resizes the sticker from its bottom-right handle by changing the width and height of its
   * layout params, and moves the margins by half of each change so the sticker grows around its
   * center.
   */
  private static OnTouchListener scaleTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      StickerView base = (StickerView) view.getParent();
      
      // current raw touch position
      int rawX = (int) event.getRawX();
      int rawY = (int) event.getRawY();
      // These are the sticker's own layout params, changed in place and set back on each move.
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) base.getLayoutParams();
      
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          if (base != null) {
            base.requestDisallowInterceptTouchEvent(true);
          }
          
          if (base.stickerListener != null) {
            base.stickerListener.onScaleDown((View) view.getParent());
          }
          
          base.invalidate();
          base.startRawX = (int) event.getRawX();
          base.startRawY = (int) event.getRawY();
          base.startWidth = base.getWidth();
          base.startHeight = base.getHeight();
          int[] location = new int[2];
          base.getLocationOnScreen(location);
          // The starting margins are the base that each move adjusts.
          base.startLeftMargin = params.leftMargin;
          base.startTopMargin = params.topMargin;
          break;
        case MotionEvent.ACTION_MOVE:
          if (base != null) {
            base.requestDisallowInterceptTouchEvent(true);
          }
          
          if (base.stickerListener != null) {
            base.stickerListener.onScaleMove((View) view.getParent());
          }
          
          // Direction of the drag from its start point, in degrees, normalized to the range 0 to
          // 360. For example, -90 becomes 270.
          float currentAngle =
              (float) Math.toDegrees(
                  Math.atan2(rawY - base.startRawY,
                      rawX - base.startRawX
                  )
              );
          if (currentAngle < 0) {
            currentAngle += 360;
          }
          
          // project the drag onto the sticker's rotated axes
          int deltaX = (rawX - base.startRawX);
          int deltaY = (rawY - base.startRawY);
          // The drag is projected onto the sticker's rotated x axis. With rotation 0 and a drag of
          // 30 px right and 0 down, the angle is 0, so alongX is 30 and alongY is 0. Width then
          // grows by 60 and the left margin drops by 30.
          int alongX = (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) *
              Math.cos(Math.toRadians((double)
                  (currentAngle - base.getRotation()))
              ));
          int alongY = (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) *
              Math.sin(Math.toRadians((double) (currentAngle - base.getRotation()))));
          int newWidth = base.startWidth + 2 * alongX;
          int newHeight = base.startHeight + 2 * alongY;
          // A change that would make the width or height handleSize or smaller is ignored for that
          // axis. For example, with handleSize 75, startWidth 200 and alongX -70, the new width of
          // 60 is rejected and the width and margin stay as they were.
          if (newWidth > base.handleSize) {
            params.width = newWidth;
            params.leftMargin = base.startLeftMargin - alongX;
          }
          
          if (newHeight > base.handleSize) {
            params.height = newHeight;
            params.topMargin = base.startTopMargin - alongY;
          }
          
          base.setLayoutParams(params);
          // Triggers the sticker's long-click handling on every move event.
          base.performLongClick();
          
          break;
        case MotionEvent.ACTION_UP:
          
          // Commits the result. The new size becomes defaultWidth and defaultHeight, and the
          // margins are stored as text, so margins of 20 and -15 become "20,-15", which
          // setComponentInfo parses later.
          base.defaultWidth = base.getLayoutParams().width;
          base.defaultHeight = base.getLayoutParams().height;
          base.leftMargin = ((RelativeLayout.LayoutParams) base.getLayoutParams()).leftMargin;
          base.topMargin = ((RelativeLayout.LayoutParams) base.getLayoutParams()).topMargin;
          base.margins = base.leftMargin + "," + base.topMargin;
          
          if (base.stickerListener != null) {
            base.stickerListener.onScaleUp((View) view.getParent());
          }
        default:
          break;
      }
      return true;
    }
  };
  
  // callbacks for sticker touch, rotate, scale and delete events
  public interface StickerActionListener {
    void onTouchDown(View view);
    
    void onTouchUp(View view);
    
    void onTouchMove(View view);
    
    void onRotateDown(View view);
    
    void onRotateMove(View view);
    
    void onRotateUp(View view);
    
    void onScaleDown(View view);
    
    void onScaleMove(View view);
    
    void onScaleUp(View view);
    
    void onStickerChanged();
    
  }
  
  /*
  TouchCallback implementation
   */
  
  private double downX;
  private double downY;
  
  @Override
  public void onGestureDown(View view) {
    if (stickerListener != null) {
      stickerListener.onTouchDown(view);
    }
    setStickerSelected(true);
  }
  
  @Override
  public void onGestureUp(View view) {
    if (stickerListener != null) {
      stickerListener.onTouchUp(view);
    }
  }
  
  @Override
  public void onGestureMove(View view) {
    if (stickerListener != null) {
      stickerListener.onTouchMove(view);
    }
  }
}
