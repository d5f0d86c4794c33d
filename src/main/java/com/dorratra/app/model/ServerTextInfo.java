/*
 * One text layer of a poster as received in JSON: content, size, position, rotation, order, font,
 * colour and an origin device flag, mapped from keys such as "txt_x_pos". Every value is kept as a
 * string exactly as received, and nothing here parses them. isAndroid reads only the device flag.
 * toString builds a plain readable listing of the fields instead of JSON.
 */
package com.dorratra.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ServerTextInfo {

    /**
     * Sizes, positions and rotation are strings; callers must parse them, and an absent key leaves
     * the field null.
     */
    @SerializedName("txt_height")
    private String textHeight;
    @SerializedName("txt_width")
    private String textWidth;

    @SerializedName("text")
    private String text;

    @SerializedName("txt_x_pos")
    private String textXPos;

    @SerializedName("font_family")
    private String fontFamily;

    @SerializedName("txt_y_pos")
    private String textYPos;

    @SerializedName("txt_order")
    private String textOrder;

    @SerializedName("text_id")
    private String textId;

    @SerializedName("txt_rotation")
    private String textRotation;

    @SerializedName("txt_color")
    private String textColor;

    /**
     * Read by isAndroid; JSON key "txt_os_device".
     */
    @SerializedName("txt_os_device")
    private String osDevice;

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setOsDevice(String osDevice) {
        this.osDevice = osDevice;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextHeight(String textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public void setTextOrder(String textOrder) {
        this.textOrder = textOrder;
    }

    public void setTextRotation(String textRotation) {
        this.textRotation = textRotation;
    }

    public void setTextWidth(String textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextXPos(String textXPos) {
        this.textXPos = textXPos;
    }

    public void setTextYPos(String textYPos) {
        this.textYPos = textYPos;
    }

    public String getText() {
        return text;
    }

    public String getTextHeight() {
        return textHeight;
    }

    public String getTextWidth() {
        return textWidth;
    }

    public String getTextXPos() {
        return textXPos;
    }

    public String getTextYPos() {
        return textYPos;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getTextOrder() {
        return textOrder;
    }

    public String getTextId() {
        return textId;
    }

    public String getTextRotation() {
        return textRotation;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getOsDevice() {
        return osDevice;
    }

    /**
     * True for a null, empty or "0" flag; for example "1" gives false and "0" gives true.
     */
    public boolean isAndroid() {
        return TextUtils.isEmpty(osDevice) || "0".equalsIgnoreCase(osDevice);
    }

    @Override
    public String toString() {
        // A readable listing, not JSON; fields that are null print as "null".
        return "{" +
                "textHeight = " + textHeight +
                ", textWidth = " + textWidth +
                ", text = " + text +
                ", textXPos = " + textXPos +
                ", fontFamily = " + fontFamily +
                ", textYPos = " + textYPos +
                ", textOrder = " + textOrder +
                ", textId = " + textId +
                ", textRotation = " + textRotation +
                ", textColor = " + textColor +
                "osDevice=" + osDevice +
                "}";
    }
}
