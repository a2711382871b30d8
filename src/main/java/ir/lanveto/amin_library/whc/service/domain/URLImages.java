/*
 * Result of an image lookup for a URL: a success flag and a list of wrappers, each holding one src
 * string.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class URLImages {
    public static final String PROPERTY_IMAGES = "images";
    public static final String PROPERTY_SUCCESS = "success";

    @SerializedName(PROPERTY_SUCCESS)
    private boolean success;

    @SerializedName(PROPERTY_IMAGES)
    private List<URLImagesWrapper> images;

    private List<String> imagesURL = null;

    private class URLImagesWrapper {
        public static final String PROPERTY_IMAGE_URL = "src";

        @SerializedName(PROPERTY_IMAGE_URL)
        private String imageURL;

    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Builds the flat list of src strings on the first call and caches it in imagesURL. Later
     * calls return that same list object and do not see changes made to images afterwards.
     */
    public List<String> getImagesURL() {
        if (imagesURL == null) {
            imagesURL = new ArrayList<>();
            for (URLImagesWrapper wrapper : images) {
                imagesURL.add(wrapper.imageURL);
            }
        }
        return imagesURL;
    }

}
