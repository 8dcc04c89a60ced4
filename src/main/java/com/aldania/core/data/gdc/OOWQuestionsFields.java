/*
 * One quiz question with its ID, its text and its list of choices.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class OOWQuestionsFields {
    public String Id;
    public String Text;
    public ArrayList<OOWChoicesFields> OOWChoices;
}
