/*
 * Rebuilds the shared static list of .mp4 files in external storage plus Const.WA_PATH each time
 * the view is created, then shows their names in a plain ListView. A tap starts
 * ActivityVideoFullscreen with only the row's position, so the list has to hold the same entries
 * in the same order until that screen reads it. Creating this view again clears and refills the
 * list, which can change what a position points to.
 */
package com.melvotra.tiptok.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melvotra.tiptok.ActivityVideoFullscreen;
import com.melvotra.tiptok.Const;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the status videos that the messenger leaves in Const.WA_PATH. A tap plays one full screen.
 */
public class VideosFragment extends Fragment {
    /**
     * ActivityVideoFullscreen reads the tapped entry from here by position.
     */
    public static ArrayList<Video> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is static and outlives the fragment, so without this clear a second creation
        // would show every file twice.
        list.clear();
        // listFiles gives null when the folder is missing or unreadable. The order it returns is
        // not defined, so rows are not sorted.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Const.WA_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the name is checked, and the match is case-sensitive, so "clip.MP4" is left
                // out.
                if (file.getName().endsWith(".mp4")) {
                    list.add(new Video(file.getName(), file.getAbsolutePath()));
                }
            }
        }
        ListView listView = new ListView(getActivity());
        // The adapter holds this same list object, so a row's position is its index in the list.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityVideoFullscreen.class);
                intent.putExtra(Const.VIDEO_POSITION, position);
                startActivity(intent);
            }
        });
        return listView;
    }

    public static class Video {
        private final String aName;
        private final String aPath;

        Video(String aName, String aPath) {
            this.aName = aName;
            this.aPath = aPath;
        }

        public String getaName() {
            return aName;
        }

        public String getaPath() {
            return aPath;
        }

        /**
         * simple_list_item_1 shows each item's toString, so the row text is only the file name.
         */
        @Override
        public String toString() {
            return aName;
        }
    }
}
