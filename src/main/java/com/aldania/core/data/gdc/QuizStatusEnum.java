/*
 * Lists quiz outcomes, each tied to a numeric code from 0 to 10, and maps codes back to constants
 * through a linear lookup that a per-constant Gson deserializer uses.
 */
package com.aldania.core.data.gdc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public enum QuizStatusEnum {
    PASS(0),
    FAIL(1),
    OMITTED(2),
    MULTIPLE_IDENTITIES_FOUND(3),
    IDENTITY_NOT_FOUND(4),
    PENDING(5),
    COMPLETED(6),
    SYSTEM_ERROR(7),
    NOT_ENOUGH_DATA(8),
    ABANDONED(9),
    TIMED_OUT(10);

    private final int value;

    private QuizStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Instance field, so each constant holds its own deserializer; a null element gives null.
     */
    JsonDeserializer<QuizStatusEnum> mJsonDeserializer = new JsonDeserializer<QuizStatusEnum>() {
		@Override
		public QuizStatusEnum deserialize(JsonElement element, Type type, JsonDeserializationContext context)
		{
			if(element == null)
			{
				return null;
			}
			return QuizStatusEnum.findByAbbr(element.getAsInt());
		}
	};
	
    /**
     * Scans every constant; a code with no match, such as 11 or -1, returns null rather than a
     * sentinel.
     */
    public static QuizStatusEnum findByAbbr(int abbr) {
        for (QuizStatusEnum v : values())
            if (v.value == abbr) {
                return v;
            }
        return null;
    }
}
