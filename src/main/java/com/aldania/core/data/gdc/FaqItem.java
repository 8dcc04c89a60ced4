/*
 * Immutable pair of an FAQ entry's title and URL, both set by the constructor.
 */
package com.aldania.core.data.gdc;

public class FaqItem
{
    public final String Title;
    public final String Url;

    public FaqItem(String title, String url)
    {
        Title = title;
        Url = url;
    }
}
