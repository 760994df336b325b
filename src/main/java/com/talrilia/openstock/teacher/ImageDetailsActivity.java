/*
 * Full-screen viewer that shows a list of image paths from the launching intent, opening at a
 * given index.
 */
package com.talrilia.openstock.teacher;

import android.content.Context;
import android.content.Intent;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.ImageDetailsView;

import java.util.ArrayList;

/**
 * 图片查看器
 */
public class ImageDetailsActivity extends BaseTrainingActivity {

    /**
     * Packs the path list and starting index under the keys that initData reads back.
     */
    public static Intent getStartIntent(Context from, ArrayList<String> imagePath, int firstShowPosition) {
        Intent intent = new Intent(from, ImageDetailsActivity.class);
        intent.putStringArrayListExtra("image_path", imagePath);
        intent.putExtra("show_position", firstShowPosition);
        return intent;
    }

    private ArrayList<String> imagePaths;
    private ImageDetailsView detailsView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_details;
    }

    @Override
    protected void initViews() {
        detailsView = findView(R.id.view_image_details);
        // Clicks on the viewer go to a listener that holds this activity.
        detailsView.setOnClickListener(new ImageDetailsFinishListener(this));
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            imagePaths = getIntent().getStringArrayListExtra("image_path");
            // A missing index starts at 0, and a missing path list reaches showImages as null.
            int position = getIntent().getIntExtra("show_position", 0);
            detailsView.showImages(imagePaths, position);
        }
    }
}
