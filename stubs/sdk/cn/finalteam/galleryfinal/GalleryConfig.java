// Stand-in for GalleryFinal's GalleryConfig (the photo picker library): what the picker offers.
package cn.finalteam.galleryfinal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig {
    final Activity activity;
    final ImageLoader imageLoader;
    final boolean mutiSelect;
    final int maxSize;
    final ArrayList<String> selected;

    private GalleryConfig(Builder builder) {
        activity = builder.activity;
        imageLoader = builder.imageLoader;
        mutiSelect = builder.mutiSelect;
        maxSize = builder.mutiSelect ? builder.maxSize : 1;
        selected = builder.selected;
    }

    public static class Builder {
        private final Activity activity;
        private ImageLoader imageLoader;
        private boolean mutiSelect;
        private int maxSize = 9;
        private final ArrayList<String> selected = new ArrayList<String>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageloader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** Paths of the photos shown ticked. */
        public Builder selected(List<String> paths) {
            selected.clear();
            selected.addAll(paths);
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
