/*
 * Lists fixed crop ratios, each with a label, the two ratio terms and an output width and height;
 * in every constant width:height equals ratioX:ratioY, and fromLabel looks constants up by label.
 */
package com.dorratra.app.logomakers.crop;

/**
 * Aspect ratios supported by the aspect ratio menu item in the crop screen.
 */
public enum AspectRatio {

    R_1_1_t("1:1", 1, 1, 1080, 1080),
    /**
     * Same ratio and size as R_1_1_t but with a distinct label, so fromLabel can tell the two
     * apart.
     */
    R_1_1_b("1:1:b", 1, 1, 1080, 1080),
    R_3_4_b("3:4", 3, 4, 1080, 1440),
    R_4_3_b("4:3", 4,3, 1440, 1080),
    R_9_16_b("9:16", 9, 16, 1080, 1920),
    R_16_9_b("16:9", 16, 9, 1920, 1080),
    R_640_360_b("640:360",640, 360, 640, 360),
    R_820_312_b("820:312", 820, 312, 820, 312),

    R_4_5_b("4:5", 4, 5, 1080, 1350),
    R_5_4_b("5:4", 5, 4, 1350, 1080),
    R_2_3_b("2:3", 2, 3, 600, 900),
    R_3_2_b("3:2", 3, 2, 900, 600),
    R_1200_628_b("1200:628", 1200, 628, 1200, 628),

    R_1_2_b("1:2", 1, 2, 600, 1200),
    R_2_1_b("2:1", 2, 1, 1200, 600);

    private String label;
    private int ratioX;
    private int ratioY;
    private int width;
    private int height;

    public String getLabel() {

        return this.label;
    }

    public int getRatioX() {

        return this.ratioX;
    }

    public int getRatioY() {

        return this.ratioY;
    }

    public int getWidth() {

        return this.width;
    }

    public int getHeight() {

        return this.height;
    }

    AspectRatio(String label, int ratioX, int ratioY, int width, int height) {

        this.label = label;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.width = width;
        this.height = height;
    }

    /**
     * Scans constants in declaration order and returns the first whose label matches ignoring
     * case, or null when none does, including for a null label.
     */
    public static AspectRatio fromLabel(String label) {

        AspectRatio result = null;
        AspectRatio[] values = AspectRatio.values();

        for (AspectRatio value : values) {

            if (value.getLabel().equalsIgnoreCase(label)) {

                result = value;
                break;
            }
        }

        return result;
    }
}
