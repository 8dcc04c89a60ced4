package com.aldania.core.data.gdc;

/**
 * One entry of a reply's "Errors" list.
 */
public class ErrorsFields
{
    public int Code;
    public String ClientMessage;
    public String DefaultMessage;

    public ErrorsFields()
    {
    }

    public ErrorsFields(int code)
    {
        Code = code;
    }
}
