/*
 * Mutable record of one social photo: its ID, picture and source URLs, height and width, network
 * code and timestamps.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class SocialPhotoFields {
    public String ID;
    public String PictureUrl;
    public String SourceUrl;
    public int Height;
    public int Width;
    public int Network;
    public Date Created;
    public Date Updated;
}
