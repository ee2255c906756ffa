/*
 * Shared constants: intent extra keys and preference keys, plus one mutable static list.
 * ActivityVideoFullscreen fills that list with saved video names and stores it under
 * DOWNLOADED_LIST.
 */
package com.melvotra.tiptok;

import java.util.ArrayList;

public class Const {
    public static String DOWNLOADED_DVIDEO_POSITION = "downloadedvideoposition";
    public static final String DOWNLOADED_LIST = "downloadedlist";
    public static String FROM_TIKTOK = "fromtiktok";
    public static final String IMG_DIRECTORY = "imgDir";
    public static String RESPONCE = "";
    public static String SAVE_DVIDEO_POSITION = "savedvideoposition";

    public static String VIDEO_POSITION = "videoposition";
    public static String WA_PATH = "/WhatsApp/Media/.Statuses";
    public static ArrayList<String> downloadedlist = new ArrayList<>();
}
