package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlabex.pipcameraeffect.app.AppConfig;
import com.dorlabex.pipcameraeffect.app.R;

import app.adapter.CreationListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * My creations: a grid of the images that the editor saved, newest first.
 */
public class MyCreationActivity extends AppCompatActivity {

    /** Shown when there is no saved image; CreationListAdapter shows it after the last delete. */
    public static View noImageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        noImageLayout = findViewById(R.id.tv_no_image);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_creation);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<String> paths = savedImages();
        // An empty or missing folder shows the no-image view.
        noImageLayout.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new CreationListAdapter(this, paths));
    }

    /** The paths of the JPEG files in the editor's save folder, newest name first. */
    static ArrayList<String> savedImages() {
        // Sets saveDirectory even if the editor never ran in this process.
        AppConfig.init();
        File[] files = new File(AppConfig.saveDirectory, AppConfig.saveFolderName).listFiles();
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles gives null when the folder is missing or unreadable.
        if (files != null) {
            // File order compares paths, so this is reverse name order; it is newest first only
            // while names sort by time.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // The match is case-sensitive; folders and other files are skipped.
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
