/*
 * A plain holder with no behaviour: every accessor reads or writes one field, and the alias
 * accessors reach the same fields under other names, so a value written through one name is read
 * back through any other. An object starts from the no-argument constructor's defaults or from the
 * long constructor, which fills the columns but leaves componentId, overlayResId, margins and the
 * offset and extra fields at their defaults, to be set afterwards. Nothing is validated, and the
 * Bitmap and Uri are held by reference, not copied.
 */
package com.dorratra.app.textcontoll.view.view;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One sticker layer. The stored part is a row of the "component_info" table
 * (TemplateDatabase.insertComponent / queryComponents) and its fields follow the columns; the rest
 * only travels between the editor and StickerView. StickerView and the editor name some fields
 * differently; those names are kept as other accessors of the same field:
 * resName/stickerTag = resId, color = stcColor, alphaProg = stcOpacity, hueProg = stcHue,
 * imagePath/resourcePath = stcPath, yRotation = rotationY, layerIndex = layerOrder,
 * offsets = margins, premiumAsset = premium.
 */
public class StickerInfo {

    /**
     * Neither constructor sets this; only setComponentId writes it.
     */
    private int componentId;
    /**
     * The draft (templates row) the layer belongs to.
     */
    private int templateId;
    /**
     * The position is stored as a float, while width and height are whole ints.
     */
    private float posX;
    private float posY;
    private int width;
    private int height;
    private float rotation;
    /**
     * Mirror rotation around the y axis.
     */
    private float rotationY;
    /**
     * Name of the sticker's drawable, "" when it comes from a file or bitmap.
     */
    private String resId = "";
    /**
     * The layer kind, "STICKER" or "SHAPE".
     */
    private String type = "";
    /**
     * Stacking position on the board.
     */
    private int layerOrder;
    /**
     * Flat tint colour of "white" stickers.
     */
    private int stcColor;
    /**
     * Progress of the sticker alpha bar.
     */
    private int stcOpacity;
    /**
     * The three rotation progresses and stcScale are ints, kept apart from the float rotation and
     * rotationY; the long constructor fills them in the order X, Y, Z, then scale.
     */
    private int rotateProgX;
    private int rotateProgY;
    private int rotateProgZ;
    private int stcScale;
    /**
     * Path of the sticker's image file, "" when it has none.
     */
    private String stcPath = "";
    /**
     * "white" (tinted with stcColor) or "colored" (hue from stcHue).
     */
    private String colorType = "white";
    /**
     * Progress of the hue bar (see StickerView.setHueProg).
     */
    private int stcHue;
    /**
     * The four spare columns are filled by position in the long constructor, right after stcHue;
     * the string ones start as "" rather than null.
     */
    private int fieldOne;
    private String fieldTwo = "";
    private String fieldThree = "";
    private String fieldFour = "";
    /**
     * Overlay drawable id, 0 for none.
     */
    private int overlayResId;
    /**
     * Whether the sticker is a paid asset.
     */
    private boolean premium;

    /**
     * Image uri the sticker was made from, if any.
     */
    private Uri stickerUri;
    /**
     * The sticker image when it has neither file nor drawable.
     */
    private Bitmap bitmap;
    /**
     * These four, and extraPath, extraName and keepAspect below, start at 0, "" or false; only
     * their setters write them, and the long constructor does not take them.
     */
    private int offsetX;
    private int offsetY;
    private int extraX;
    private int sourceType;
    /**
     * Layout margins as "left,top", "" for none.
     */
    private String margins = "";
    private String extraPath = "";
    private String extraName = "";
    private boolean keepAspect;

    /**
     * Leaves the numbers at 0, the strings at "" apart from colorType ("white"), premium false,
     * and the uri and bitmap null.
     */
    public StickerInfo() {
    }

    /**
     * The columns from template_id to field_four in table order, then the image uri, the bitmap
     * and the premium flag.
     */
    public StickerInfo(int templateId,
                       float posX,
                       float posY,
                       int width,
                       int height,
                       float rotation,
                       float rotationY,
                       String resId,
                       String type,
                       int layerOrder,
                       int stcColor,
                       int stcOpacity,
                       int rotateProgX,
                       int rotateProgY,
                       int rotateProgZ,
                       int stcScale,
                       String stcPath,
                       String colorType,
                       int stcHue,
                       int fieldOne,
                       String fieldTwo,
                       String fieldThree,
                       String fieldFour,
                       Uri stickerUri,
                       Bitmap bitmap,
                       boolean premium) {
        // Arguments are stored exactly as passed, with no checks, so a null string here replaces
        // the "" default. Seven ints in a row (layerOrder to stcScale) share a type, so a call
        // that swaps two of them still compiles and writes the wrong columns.
        this.templateId = templateId;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.rotationY = rotationY;
        this.resId = resId;
        this.type = type;
        this.layerOrder = layerOrder;
        this.stcColor = stcColor;
        this.stcOpacity = stcOpacity;
        this.rotateProgX = rotateProgX;
        this.rotateProgY = rotateProgY;
        this.rotateProgZ = rotateProgZ;
        this.stcScale = stcScale;
        this.stcPath = stcPath;
        this.colorType = colorType;
        this.stcHue = stcHue;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        // The uri and the bitmap are kept by reference, so the caller and this object share the
        // same Bitmap.
        this.stickerUri = stickerUri;
        this.bitmap = bitmap;
        this.premium = premium;
    }

    /**
     * The only way componentId gets a value, since neither constructor takes it.
     */
    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(int layerOrder) {
        this.layerOrder = layerOrder;
    }

    public int getStcColor() {
        return stcColor;
    }

    public void setStcColor(int stcColor) {
        this.stcColor = stcColor;
    }

    public int getStcOpacity() {
        return stcOpacity;
    }

    public void setStcOpacity(int stcOpacity) {
        this.stcOpacity = stcOpacity;
    }

    public int getRotateProgX() {
        return rotateProgX;
    }

    public void setRotateProgX(int rotateProgX) {
        this.rotateProgX = rotateProgX;
    }

    public int getRotateProgY() {
        return rotateProgY;
    }

    public void setRotateProgY(int rotateProgY) {
        this.rotateProgY = rotateProgY;
    }

    public int getRotateProgZ() {
        return rotateProgZ;
    }

    public void setRotateProgZ(int rotateProgZ) {
        this.rotateProgZ = rotateProgZ;
    }

    public int getStcScale() {
        return stcScale;
    }

    public void setStcScale(int stcScale) {
        this.stcScale = stcScale;
    }

    public String getStcPath() {
        return stcPath;
    }

    public void setStcPath(String stcPath) {
        this.stcPath = stcPath;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getStcHue() {
        return stcHue;
    }

    public void setStcHue(int stcHue) {
        this.stcHue = stcHue;
    }

    public int getFieldOne() {
        return fieldOne;
    }

    public void setFieldOne(int fieldOne) {
        this.fieldOne = fieldOne;
    }

    public String getFieldTwo() {
        return fieldTwo;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }

    public String getFieldThree() {
        return fieldThree;
    }

    public void setFieldThree(String fieldThree) {
        this.fieldThree = fieldThree;
    }

    public String getFieldFour() {
        return fieldFour;
    }

    public void setFieldFour(String fieldFour) {
        this.fieldFour = fieldFour;
    }

    public int getOverlayResId() {
        return overlayResId;
    }

    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public Uri getStickerUri() {
        return stickerUri;
    }

    public void setStickerUri(Uri stickerUri) {
        this.stickerUri = stickerUri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setExtraX(int extraX) {
        this.extraX = extraX;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Holds whatever setMargins or setOffsets last stored, "" until then.
     */
    public String getMargins() {
        return margins;
    }

    public void setMargins(String margins) {
        this.margins = margins;
    }

    public void setExtraPath(String extraPath) {
        this.extraPath = extraPath;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public boolean isKeepAspect() {
        return keepAspect;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    //region Other names of the same fields

    public String getResName() {
        // getResName reads the same field as getResId, so both return one value.
        return resId;
    }

    public void setResName(String resName) {
        this.resId = resName;
    }

    public void setStickerTag(String stickerTag) {
        // A tag written here overwrites the drawable name, because both share resId; a sticker
        // cannot keep a separate tag and name.
        this.resId = stickerTag;
    }

    public int getColor() {
        return stcColor;
    }

    public void setColor(int color) {
        // For example, setColor(c) followed by getStcColor() returns c, because both reach
        // stcColor.
        this.stcColor = color;
    }

    public int getAlphaProg() {
        return stcOpacity;
    }

    public void setAlphaProg(int alphaProg) {
        // The alpha and hue aliases below follow the same rule: setAlphaProg(40) makes
        // getStcOpacity() return 40.
        this.stcOpacity = alphaProg;
    }

    public int getHueProg() {
        return stcHue;
    }

    public void setHueProg(int hueProg) {
        this.stcHue = hueProg;
    }

    public String getImagePath() {
        return stcPath;
    }

    public void setImagePath(String imagePath) {
        // Three setters write stcPath (setStcPath, setImagePath and setResourcePath), and the last
        // one called wins.
        this.stcPath = imagePath;
    }

    public String getResourcePath() {
        return stcPath;
    }

    public void setResourcePath(String resourcePath) {
        this.stcPath = resourcePath;
    }

    public float getYRotation() {
        return rotationY;
    }

    public void setYRotation(float yRotation) {
        // Same field as setRotationY; getYRotation and getRotationY always agree.
        this.rotationY = yRotation;
    }

    public void setLayerIndex(int layerIndex) {
        // There is no getLayerIndex; the value is read back with getLayerOrder.
        this.layerOrder = layerIndex;
    }

    public void setOffsets(String offsets) {
        // Writes margins, so getMargins returns the offsets string exactly as given.
        this.margins = offsets;
    }

    public boolean isPremiumAsset() {
        return premium;
    }

    public void setPremiumAsset(boolean premiumAsset) {
        // Same field as setPremium; isPremium and isPremiumAsset always agree.
        this.premium = premiumAsset;
    }

    //endregion
}
