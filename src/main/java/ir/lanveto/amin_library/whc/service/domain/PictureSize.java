package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public enum PictureSize {
    @SerializedName("tiny") Tiny("tiny", 240, 320),
    @SerializedName("small") Small("small", 320, 480),
    @SerializedName("medium") Medium("medium", 480, 640),
    @SerializedName("large") Large("large", 640, 960),
    /**
     * Master uses -1 for width and height to mean unknown.
     */
    @SerializedName("master") Master("master", -1, -1); // Width & Height unknown.

    private final String value;

    private final int width;
    private final int height;

    PictureSize(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns a {@code PictureSize} according to the stated width.
     *
     * @param targetWidth width of the target picture size
     * @return a predefined {@code PictureSize}
     */
    public static PictureSize fromWidth(int targetWidth) {
        // Keeps the last size, in declaration order, whose width does not exceed targetWidth. The
        // result depends on that order. A target of 400 gives Small and 500 gives Medium. Targets
        // below 240, and of 640 or more, give Master.
        PictureSize size = Master;
        for (PictureSize item : PictureSize.values()) {
            if (item.width > targetWidth) {
                break;
            }
            size = item;
        }
        return size;
    }
}
