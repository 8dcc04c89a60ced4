/*
 * Names two fragment tags, kept in static but non-final fields.
 */
package com.aldania.core.util;

public final class FragmentConstants
{
    public static String registrationSubmitFragment = "registration_submit_fragment";
    public static String getPostLoginDataFragment = "get_post_login_data_fragment";
}
