package com.aldania.core.data.gdc;

/**
 * The "Response" block of every server reply: Code 0 means success.
 */
public class ResponseFields
{
    public int Code;
    public String Detail;
}
