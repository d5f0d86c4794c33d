/*
 * A plain holder of one draft's column values, filled and read through setters and getters with no
 * logic of its own. Every field keeps Java's default (null, 0 or false) until it is set. Of the
 * code shown, only SavedDraftAdapter reads it, through getTemplateId and getThumbUri; every other
 * field is only stored and returned.
 */
package com.dorratra.app.logomakers.storage;

/**
 * One saved draft, a row of the "templates" table. Names follow the columns; see
 * TemplateDatabase.insertTemplate and queryTemplates.
 */
public class DraftInfo {

    /**
     * The row's id. SavedDraftAdapter passes it to the listener on click and on delete, together
     * with the grid position.
     */
    private int templateId;
    /**
     * Path of the draft's thumbnail image.
     */
    private String thumbUri;
    /**
     * The background: a remote url, a temp file path or a profile name.
     */
    private String frameName;
    /**
     * The aspect ratio label.
     */
    private String ratio;
    /**
     * The aspect ratio ordinal.
     */
    private int selectionPosition;
    private String profileType;
    /**
     * The texture strength, a decimal integer string.
     */
    private String seekValue;
    /**
     * The draft source, such as "USER".
     */
    private String type;
    private String tempPath;
    private String tempColor;
    private String overlayName;
    private int overlayOpacity;
    private int overlayBlur;
    private boolean bgPremium;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    /**
     * SavedDraftAdapter treats a null or empty value as no thumbnail and clears the cell's image,
     * so clearing this field is enough to show a blank cell.
     */
    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getSelectionPosition() {
        return selectionPosition;
    }

    public void setSelectionPosition(int selectionPosition) {
        this.selectionPosition = selectionPosition;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getSeekValue() {
        return seekValue;
    }

    public void setSeekValue(String seekValue) {
        this.seekValue = seekValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public String getOverlayName() {
        return overlayName;
    }

    public void setOverlayName(String overlayName) {
        this.overlayName = overlayName;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public int getOverlayBlur() {
        return overlayBlur;
    }

    public void setOverlayBlur(int overlayBlur) {
        this.overlayBlur = overlayBlur;
    }

    public boolean isBgPremium() {
        return bgPremium;
    }

    public void setBgPremium(boolean bgPremium) {
        this.bgPremium = bgPremium;
    }
}
