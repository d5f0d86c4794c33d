/*
 * Mutable record of one text layer's stored values. TextLayerView.setTextInfo reads one to restore
 * a layer, and TextLayerView.getTextInfo writes the layer's live state back into the same object.
 * The empty constructor leaves the strings at their defaults (empty, or "0" for the background),
 * so a fresh record holds no null strings until a setter or the full constructor passes one.
 * Nothing here checks ranges or combinations, so the callers must keep the rules noted on the
 * fields.
 */
package com.dorratra.app.textcontoll.contoller;

/**
 * One text layer, a row of the "text_info" table (TemplateDatabase.insertText / queryTexts); the
 * fields follow its columns.
 */
public class TextInfo {

    /**
     * Row id. It stays 0 until setTextId is called, since the full constructor never sets it.
     */
    private int textId;
    /**
     * The draft (templates row) the layer belongs to.
     */
    private int templateId;
    private String text = "";
    private String fontName = "";
    /**
     * ARGB colour in the form TextView.setTextColor takes.
     */
    private int textColor;
    /**
     * Opacity from 0 to 100; TextLayerView divides it by 100, so 100 is opaque and 50 gives 0.5.
     */
    private int textAlpha;
    /**
     * ARGB colour of the shadow; it shows only while shadowProg is above 0.
     */
    private int shadowColor;
    /**
     * Used directly as the shadow radius by TextLayerView, so 0 means no shadow.
     */
    private int shadowProg;
    /**
     * Name of the background tile drawable, "0" for none.
     */
    private String bgDrawable = "0";
    /**
     * Background colour, 0 when a drawable or nothing is used.
     */
    private int bgColor;
    /**
     * Background opacity from 0 to 255; TextLayerView divides it by 255, so 255 is opaque.
     */
    private int bgAlpha;
    /**
     * Left and top of the layer's box in its parent, in pixels. TextLayerView.getTextInfo folds
     * any pinch scale in, so these describe the box seen on screen.
     */
    private float posX;
    private float posY;
    /**
     * Box size in pixels with the pinch scale already applied; setTextInfo sets it as the layout
     * size and resets the view scale to 1.
     */
    private int width;
    private int height;
    /**
     * View rotation in degrees, clockwise, as View.setRotation takes it.
     */
    private float rotation;
    /**
     * The layer kind, "TEXT".
     */
    private String type = "";
    /**
     * Stacking position on the board.
     */
    private int layerOrder;
    private int rotateProgX;
    private int rotateProgY;
    private int rotateProgZ;
    private int curveProg;
    private int fieldOne;
    private String fieldTwo = "";
    private String fieldThree = "";
    private String fieldFour = "";

    public TextInfo() {
    }

    /**
     * All columns but text_id, in table order.
     */
    public TextInfo(int templateId,
                    String text,
                    String fontName,
                    int textColor,
                    int textAlpha,
                    int shadowColor,
                    int shadowProg,
                    String bgDrawable,
                    int bgColor,
                    int bgAlpha,
                    float posX,
                    float posY,
                    int width,
                    int height,
                    float rotation,
                    String type,
                    int layerOrder,
                    int rotateProgX,
                    int rotateProgY,
                    int rotateProgZ,
                    int curveProg,
                    int fieldOne,
                    String fieldTwo,
                    String fieldThree,
                    String fieldFour) {
        // Values are stored as given, including null strings. TextLayerView turns a null text or
        // font into empty, and a null or empty background name into "0".
        this.templateId = templateId;
        this.text = text;
        this.fontName = fontName;
        this.textColor = textColor;
        this.textAlpha = textAlpha;
        this.shadowColor = shadowColor;
        this.shadowProg = shadowProg;
        this.bgDrawable = bgDrawable;
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.type = type;
        this.layerOrder = layerOrder;
        this.rotateProgX = rotateProgX;
        this.rotateProgY = rotateProgY;
        this.rotateProgZ = rotateProgZ;
        this.curveProg = curveProg;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getText() {
        return text;
    }

    /**
     * Accepts null; the empty-string defaults apply only to a newly made object.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        // The name of a drawable resource, or "0" for none. TextLayerView treats a name it cannot
        // find like "0".
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        // A non-zero value makes TextLayerView.setTextInfo use the colour and ignore bgDrawable.
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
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

    public int getCurveProg() {
        return curveProg;
    }

    public void setCurveProg(int curveProg) {
        this.curveProg = curveProg;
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
}
