// Stand-in for GalleryFinal's picker screen (the photo picker library): lists the image files in
// the device's Pictures directory; the user ticks up to the configured number and confirms.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryConfig config = GalleryFinal.config;
        maxSize = config == null ? 1 : config.maxSize;
        // Only image files directly inside the public Pictures folder are offered here, sorted by
        // path and matched by extension. GalleryFinal's own picker reads photos from the media
        // store across all folders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(this);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(this);
        for (int i = 0; config != null && i < paths.size(); i++) {
            if (config.selected.contains(paths.get(i)) && listView.getCheckedItemCount() < maxSize) {
                listView.setItemChecked(i, true);
            }
        }
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView.getCheckedItemCount() > maxSize) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(paths.get(i));
                result.add(info);
            }
        }
        Intent data = new Intent();
        data.putExtra(GalleryFinal.GALLERY_RESULT_LIST_DATA, result);
        setResult(GalleryFinal.GALLERY_RESULT_SUCCESS, data);
        finish();
    }
}
