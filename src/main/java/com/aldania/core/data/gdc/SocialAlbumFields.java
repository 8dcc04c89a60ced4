/*
 * Mutable record of one social album: its IDs, name, cover photo, integer network code, timestamps
 * and photo count.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class SocialAlbumFields {
    public String ID;
    public String Name;
    public String CoverPhotoID;
    public String CoverPhotoUrl;
    public int Network;
    public Date Created;
    public Date Updated;
    public int PhotoCount;
}
