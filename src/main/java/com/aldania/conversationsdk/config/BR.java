/*
 * Holds the data binding variable ids: 0 for _all, 1 for theme.
 */
package com.aldania.conversationsdk.config;

public class BR
{
    public static int theme = 1;
    public static int _all = 0;
}
