/*
 * Reply listing video tutorials, each with a title, an image source and a video source.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class VideoTutorialsResponse extends GdcResponse {
    public ArrayList<VideoTutorials> Videos;

    public static class VideoTutorials {
        public String VideoTitle;
        public String ImageSource;
        public String VideoSource;
    }
}
