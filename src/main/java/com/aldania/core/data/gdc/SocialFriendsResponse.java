/*
 * Response listing friends and the current user, both held as SocialUserFields arrays.
 */
package com.aldania.core.data.gdc;

public class SocialFriendsResponse extends GdcResponse {

    public SocialUserFields[] Friends;
    public SocialUserFields[] CurrentUser;
}
