/*
 * Holds one media preview entry (an image uri, an optional video uri and a full-size flag) and
 * writes it to and reads it from a Parcel, so it can be passed between Android components.
 */
package com.aldania.conversationsdk.media2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the media preview: an image (shown fitted or full size) or a video with its own uri.
 */
public class PreviewItem implements Parcelable {
    public final Uri uri;
    public final Uri videoUri;
    public final boolean fullImage;

    public PreviewItem(Uri uri, Uri videoUri, boolean fullImage) {
        this.uri = uri;
        this.videoUri = videoUri;
        this.fullImage = fullImage;
    }

    /**
     * Reads the fields back in the order writeToParcel writes them: uri, videoUri, then the flag
     * byte. Changing the order in one place without the other misreads the parcel.
     */
    protected PreviewItem(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        fullImage = in.readByte() != 0;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isFullImage() {
        return fullImage;
    }

    /**
     * A non-null videoUri is the only test for a video; uri is not looked at.
     */
    public boolean isVideo() {
        return videoUri != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(videoUri, flags);
        // The boolean is written as one byte, 1 or 0. It is read back as true for any non-zero
        // value.
        dest.writeByte((byte) (fullImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewItem> CREATOR = new Creator<PreviewItem>() {
        @Override
        public PreviewItem createFromParcel(Parcel in) {
            return new PreviewItem(in);
        }

        @Override
        public PreviewItem[] newArray(int size) {
            return new PreviewItem[size];
        }
    };
}
