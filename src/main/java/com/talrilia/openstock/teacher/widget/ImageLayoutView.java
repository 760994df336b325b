/*
 * Lays out up to four image thumbnails in two rows of three slots, and opens ImageDetailsActivity
 * at the tapped image. setImageURLs copies the list, and updateRows picks a row arrangement by
 * count. getRow creates rows on first use and reuses them afterwards. Each bound slot is tagged
 * with its URL, which onClick maps back to an index in the held list.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.ImageDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageLayoutView
    extends LinearLayout
    implements View.OnClickListener {
    /**
     * 要显示的图片列表
     */
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * 显示图片的行
     */
    private List<ImageRow> rows = new ArrayList<ImageRow>();
    /**
     * 上下文
     */
    private Context context;
    
    public ImageLayoutView(Context context) {
        super(context);
        setContext(context);
    }
    
    public ImageLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置要显示的图片
     * @param imageUrls
     */
    public void setImageURLs(List<String> imageUrls) {
        // A null list is treated as empty, which hides both rows.
        this.imageUrls.clear(); 
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);    
        }
        updateRows(this.imageUrls);
        postInvalidate();
    }
    
    /**
     * 根据图片数目更新行数
     * @param imageUrls
     */
    private void updateRows(List<String> imageUrls) {
        int count = imageUrls.size();
        // 0 URLs hide both rows, and 1 to 3 fill row 0. Exactly 4 give two rows of two, e.g. a,b
        // over c,d. More than 4 hide both rows and log an error.
        if (count == 0) {
            getRow(0).bindImages();
            getRow(1).bindImages();
        }else if (count <= 3) {
            getRow(0).bindImages(imageUrls.toArray(new String[0]));
            getRow(1).bindImages();
        } else if (count == 4){
            getRow(0).bindImages(imageUrls.get(0), imageUrls.get(1));
            getRow(1).bindImages(imageUrls.get(2), imageUrls.get(3));
        } else {
            getRow(0).container.setVisibility(View.GONE);
            getRow(1).container.setVisibility(View.GONE);
            Logger.error("ImageLayoutView", "error count");
        }
    }

    private ImageRow getRow(int index) {
        ImageRow r = null;
        // updateRows always asks for row 0 before row 1, so a newly made row is appended at the
        // index requested.
        if (index < rows.size()) {
            r = rows.get(index);
        } else {
            r = new ImageRow();
            rows.add(r);
            // Width matches the parent, and height wraps the row's content.
            addView(r.container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return r;
    }

    /**
     * 3个图片合成一行
     */
    private class ImageRow {
        LinearLayout container;
        /**
         * Three slots per row, each clicking through to the outer onClick.
         */
        ImageView[] images = new ImageView[3];
        
        ImageRow() {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_image_layout, null);
            images[0] = (ImageView) container.findViewById(R.id.image_view_0);
            images[1] = (ImageView) container.findViewById(R.id.image_view_1);
            images[2] = (ImageView) container.findViewById(R.id.image_view_2);
            
            images[0].setOnClickListener(ImageLayoutView.this);
            images[1].setOnClickListener(ImageLayoutView.this);
            images[2].setOnClickListener(ImageLayoutView.this);
            
            // Rows start hidden until bindImages gets at least one URL.
            container.setVisibility(View.GONE);
        }
        
        /**
         * 加载下载的图片到页面控件,容器大小根据图片的数目，修改图片的宽度占比
         */
        void bindImages(String... urls) {
            if (urls == null || urls.length == 0) {
                container.setVisibility(View.GONE);
                return;
            }
            
            container.setVisibility(View.VISIBLE);
            // The first slot's params are edited in place. weight is reset to 1 on each call, so a
            // 0.5 from an earlier single-image bind does not carry over.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)images[0].getLayoutParams();
            params.weight = 1;
            switch (urls.length) {
                case 1:
                    // A lone image gets weight 0.5. The second slot is INVISIBLE, so it still
                    // takes layout space, while the third is GONE and takes none.
                    params.weight = 0.5f;
                    Picasso.with(context).load(urls[0]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[0]);
                    images[0].setVisibility(View.VISIBLE);
                    images[1].setVisibility(View.INVISIBLE);
                    images[2].setVisibility(View.GONE);
                    // The URL tag is what onClick reads to find the image's index.
                    images[0].setTag(urls[0]);
                    break;
                case 2:
                    Picasso.with(context).load(urls[0]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[0]);
                    Picasso.with(context).load(urls[1]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[1]);
                    images[0].setVisibility(View.VISIBLE);
                    images[1].setVisibility(View.VISIBLE);
                    // The empty third slot is INVISIBLE, keeping its share of the row.
                    images[2].setVisibility(View.INVISIBLE);
                    images[0].setTag(urls[0]);
                    images[1].setTag(urls[1]);
                    break;
                case 3:
                    Picasso.with(context).load(urls[0]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[0]);
                    Picasso.with(context).load(urls[1]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[1]);
                    Picasso.with(context).load(urls[2]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(images[2]);
                    images[0].setVisibility(View.VISIBLE);
                    images[1].setVisibility(View.VISIBLE);
                    images[2].setVisibility(View.VISIBLE);
                    images[0].setTag(urls[0]);
                    images[1].setTag(urls[1]);
                    images[2].setTag(urls[2]);
                    break;
                // More than three URLs load nothing but leave the row visible. updateRows never
                // passes more than three.
                default:
                    break;
            }
            images[0].setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        // The URL comes from the tag set in bindImages.
        String url = (String) view.getTag();
        ArrayList<String> urlList = new ArrayList<String>();
        urlList.addAll(imageUrls);
        int current = 0;
        // The first equal URL wins, so duplicates open at the earliest copy. An unknown URL opens
        // at index 0.
        for (int i = 0; i < urlList.size(); i++) {
            if (urlList.get(i).equals(url)) {
                current = i;
                break;
            }
        }
        
        // The copy is passed as an ArrayList to build the start intent.
        Intent i = ImageDetailsActivity.getStartIntent(context, urlList, current);
        context.startActivity(i);
    }

}
