/*
 * Lays out one to four images in a two-column grid, loading each with Picasso at a size that
 * matches its cell, and places a play icon at one of several spots. Attributes are read in the
 * constructors; child views come from view_multi_image, inflated in onFinishInflate, so
 * setImagePathList and setPlayIndex need that to have run. Cells start from a fixed 300x300
 * target, halved for split cells, and cells that share an edge each pad by half the configured
 * gap. setPlayIndex can also hide both columns and turn the whole widget into a single colored or
 * drawable tile.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrilia.openstock.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MultiImageView extends RelativeLayout {
    private Context context;
    private View rootView;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    private ImageView topLeftImage, bottomLeftImage, topRightImage, bottomRightImage;
    private ImageView playIcon;
    private int playIndex;
    /**
     * Target bitmap size in pixels passed to Picasso's resize; split cells use half of each side.
     */
    private int imageWidth = 300;
    private int imageHeight = 300;
    private boolean showPlay = false;
    /**
     * Half of the multi_space dimension, applied on each side of a shared edge so the two paddings
     * add up to roughly the full gap.
     */
    private int gapSize;
    private Drawable placeholder;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiImageView);
        // Defaults to -1 when the attribute is missing; the value is only stored, and the icon
        // moves only when setPlayIndex is called.
        playIndex = typedArray.getInteger(R.styleable.MultiImageView_play_index,-1);
        // The cast applies before the division, so for example a 9px multi_space gives 9/2 = 4,
        // and the visible gap becomes 8px.
        gapSize = (int) typedArray.getDimension(R.styleable.MultiImageView_multi_space, 0f)/2;
        placeholder = typedArray.getDrawable(R.styleable.MultiImageView_play_img);
        typedArray.recycle();
    }
    private void initViews() {
        // With attachToRoot true the call returns this widget, so rootView is the MultiImageView
        // itself and background changes in setPlayIndex cover the whole widget.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_multi_image, this, true);
        leftColumn = (LinearLayout) rootView.findViewById(R.id.multi_left);
        rightColumn = (LinearLayout) rootView.findViewById(R.id.multi_right);

        topLeftImage = (ImageView) rootView.findViewById(R.id.imageLT);
        bottomLeftImage = (ImageView) rootView.findViewById(R.id.imageLB);
        topRightImage = (ImageView) rootView.findViewById(R.id.imageRT);
        bottomRightImage = (ImageView) rootView.findViewById(R.id.imageRB);
        playIcon = (ImageView) rootView.findViewById(R.id.multi_play);
    }

    public void setImagePathList(List<String> imagePathList) {
        // A null list leaves every view untouched; sizes 0 or above 4 fall to default and change
        // only the left column's visibility.
        if (imagePathList != null) {
            int imageSize = imagePathList.size();
            // Shown again here because play indices 5 and 6 hide both columns.
            leftColumn.setVisibility(VISIBLE);
            switch (imageSize) {
                // A single image fills the left column at the full 300x300, and the right column
                // is hidden.
                case 1:
                    topLeftImage.setVisibility(VISIBLE);
                    // Padding is reset because the cell may still carry gap padding from an
                    // earlier, larger list.
                    topLeftImage.setPadding(0, 0, 0, 0);
                    bottomLeftImage.setVisibility(GONE);
                    topRightImage.setVisibility(GONE);
                    bottomRightImage.setVisibility(GONE);
                    rightColumn.setVisibility(GONE);
                    Picasso.with(context).load(imagePathList.get(0))
                            .resize(imageWidth, imageHeight).into(topLeftImage);
                    break;
                // Two images sit side by side, each loaded at 150x300 with the default size.
                case 2:
                    topLeftImage.setVisibility(VISIBLE);
                    topLeftImage.setPadding(0, 0, gapSize, 0);
                    topRightImage.setVisibility(VISIBLE);
                    topRightImage.setPadding(gapSize, 0, 0, 0);
                    bottomLeftImage.setVisibility(GONE);
                    bottomRightImage.setVisibility(GONE);
                    rightColumn.setVisibility(VISIBLE);
                    Picasso.with(context).load(imagePathList.get(0))
                            .resize(imageWidth / 2, imageHeight).into(topLeftImage);
                    Picasso.with(context).load(imagePathList.get(1))
                            .resize(imageWidth / 2, imageHeight).into(topRightImage);
                    break;
                // Three images: the left one takes full height at 150x300, and the right column
                // stacks two 150x150 cells.
                case 3:
                    topLeftImage.setVisibility(VISIBLE);
                    topLeftImage.setPadding(0, 0, gapSize, 0);
                    topRightImage.setVisibility(VISIBLE);
                    topRightImage.setPadding(gapSize, 0, 0, gapSize);
                    bottomLeftImage.setVisibility(GONE);
                    bottomRightImage.setVisibility(VISIBLE);
                    bottomRightImage.setPadding(gapSize, gapSize, 0, 0);
                    rightColumn.setVisibility(VISIBLE);
                    Picasso.with(context).load(imagePathList.get(0))
                            .resize(imageWidth / 2, imageHeight).into(topLeftImage);
                    Picasso.with(context).load(imagePathList.get(1))
                            .resize(imageWidth / 2, imageHeight / 2).into(topRightImage);
                    Picasso.with(context).load(imagePathList.get(2))
                            .resize(imageWidth / 2, imageHeight / 2).into(bottomRightImage);
                    break;
                // Four images form a 2x2 grid of 150x150 cells, each padded only on its two inner
                // edges.
                case 4:
                    topLeftImage.setVisibility(VISIBLE);
                    topLeftImage.setPadding(0, 0, gapSize, gapSize);
                    bottomLeftImage.setVisibility(VISIBLE);
                    bottomLeftImage.setPadding(0, gapSize, gapSize, 0);
                    topRightImage.setVisibility(VISIBLE);
                    topRightImage.setPadding(gapSize, 0, 0, gapSize);
                    bottomRightImage.setVisibility(VISIBLE);
                    bottomRightImage.setPadding(gapSize, gapSize, 0, 0);
                    rightColumn.setVisibility(VISIBLE);
                    Picasso.with(context).load(imagePathList.get(0))
                            .resize(imageWidth / 2, imageHeight / 2).into(topLeftImage);
                    Picasso.with(context).load(imagePathList.get(1))
                            .resize(imageWidth / 2, imageHeight / 2).into(bottomLeftImage);
                    Picasso.with(context).load(imagePathList.get(2))
                            .resize(imageWidth / 2, imageHeight / 2).into(topRightImage);
                    Picasso.with(context).load(imagePathList.get(3))
                            .resize(imageWidth / 2, imageHeight / 2).into(bottomRightImage);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPlayIndex(int index) {
        playIndex = index;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Index 0 centers the big icon. Indices 1 to 4 put the small icon in a corner with a 10px
        // margin: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right. Index 5 hides the images
        // and centers the big icon on a colored background. Index 6 hides the images and the icon
        // and shows the add drawable as the background. Any other value adds no rules, so the icon
        // sits at the top-left with no margin.
        switch (index) {
            case 0:
                params.addRule(CENTER_IN_PARENT, TRUE);
                setPlayImg(true);
                break;
            case 1:
                params.addRule(ALIGN_PARENT_LEFT, TRUE);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                // The margins are raw pixels, not scaled for screen density.
                params.leftMargin = 10;
                params.topMargin = 10;
                setPlayImg(false);
                break;
            case 2:
                params.addRule(ALIGN_PARENT_LEFT, TRUE);
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                params.leftMargin = 10;
                params.bottomMargin = 10;
                setPlayImg(false);
                break;
            case 3:
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                params.rightMargin = 10;
                params.topMargin = 10;
                setPlayImg(false);
                break;
            case 4:
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                params.rightMargin = 10;
                params.bottomMargin = 10;
                setPlayImg(false);
                break;
            case 5:
                // Columns hidden here only come back on the next setImagePathList call.
                leftColumn.setVisibility(GONE);
                rightColumn.setVisibility(GONE);
                rootView.setBackgroundColor(rootView.getResources().getColor(R.color.color_5d9cec));
                params.addRule(CENTER_IN_PARENT, TRUE);
                setPlayImg(true);
                break;
            case 6:
                leftColumn.setVisibility(GONE);
                rightColumn.setVisibility(GONE);
                rootView.setBackgroundResource(R.drawable.icon_add_moments);
                playIcon.setVisibility(GONE);
                break;
        }
        // The params are applied for every index, including 6, where the icon itself is hidden.
        playIcon.setLayoutParams(params);
    }

    /**
     * The big style puts 35px of padding around the play image on top of a background drawable;
     * the small style has no padding and a transparent background.
     */
    private void setPlayImg(boolean big){
        if(big){
            playIcon.setPadding(35, 35, 35, 35);
            playIcon.setBackgroundResource(R.drawable.icon_play_bg);
            playIcon.setImageResource(R.drawable.icon_play);
        }else{
            playIcon.setPadding(0, 0, 0, 0);
            playIcon.setBackgroundColor(getResources().getColor(R.color.transparent));
            playIcon.setImageResource(R.drawable.icon_small_play);
        }
    }

    /**
     * Since rootView is this widget, this hides or shows the whole view.
     */
    public void setRootVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * The flag is only recorded; visibility is set directly, so this can show an icon that index 6
     * had hidden.
     */
    public void setShowPlay(boolean showPlay) {
        this.showPlay = showPlay;
        if (showPlay) {
            playIcon.setVisibility(VISIBLE);
        } else {
            playIcon.setVisibility(GONE);
        }
    }
}
