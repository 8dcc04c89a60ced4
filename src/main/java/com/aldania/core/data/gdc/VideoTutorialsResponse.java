package com.aldania.core.data.gdc;

public class VideoTutorialsResponse extends GdcResponse {
    public static class VideoTutorials {
        public String VideoTitle;
        public String ImageSource;
        public String VideoSource;
    }
}
