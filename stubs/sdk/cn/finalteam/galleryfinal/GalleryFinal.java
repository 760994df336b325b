// Stand-in for GalleryFinal (the photo picker library): open() starts PhotoSelectActivity for
// request 1002; it answers 1000 with the ticked photos.
package cn.finalteam.galleryfinal;

import android.content.Intent;

public class GalleryFinal {
    public static final int GALLERY_REQUEST_CODE = 1002;
    public static final int GALLERY_RESULT_SUCCESS = 1000;
    public static final String GALLERY_RESULT_LIST_DATA = "gallery_result_list_data";

    static GalleryConfig config;

    public static void open(GalleryConfig galleryConfig) {
        config = galleryConfig;
        galleryConfig.activity.startActivityForResult(
                new Intent(galleryConfig.activity, PhotoSelectActivity.class), GALLERY_REQUEST_CODE);
    }
}
