// Stand-in for the multi_image_selector library's MultiImageSelectorActivity (library not to be had
// here): lists the images in the device's picture folders, newest first, and returns the tapped one's
// path under EXTRA_RESULT. Single choice only, no camera; back leaves RESULT_CANCELED.
package com.me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scans the Pictures and DCIM folders recursively for .jpg, .jpeg and .png files, sorts them
 * newest first by modification time, and lists only their file names. A tap returns a one-element
 * path list under EXTRA_RESULT with RESULT_OK. The show-camera and select-mode extras are never
 * read.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final int MODE_SINGLE = 0;
    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> images = new ArrayList<File>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<String>();
                result.add(images.get(position).getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                finish();
            }
        });
        setContentView(listView);
    }

    private static void collectImages(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectImages(file, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(file);
            }
        }
    }
}
