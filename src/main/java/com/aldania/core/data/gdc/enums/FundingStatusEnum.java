/*
 * Lists account funding states, each tied to a numeric code, and converts between codes and
 * constants. findByAbbr scans all constants and returns InvalidValue when none matches, and the
 * Gson deserializer and serializer from the two factories use that lookup and the stored code. A
 * null element reads as InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FundingStatusEnum {
    InvalidValue(-1),
	NotFunded(0),
    PartiallyFunded(1),
    FullyFundedNoCard(2),
    FullyFundedCardOrderedWithinXDays(3),
    FullyFunded(4),
    FullyFundedCRVRemoved(5),
    /**
     * Codes 6 to 98 have no constant and map to InvalidValue.
     */
    AccountClosed(99);

    /**
     * Package-private, so other code in this package can read the code directly.
     */
    final int value;

    FundingStatusEnum(int value) {
        this.value = value;
    }

    public static FundingStatusEnum findByAbbr(int abbr) {
        for (FundingStatusEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

    /**
     * Builds a new deserializer each call; the element is read as an int and looked up.
     */
    public static JsonDeserializer<FundingStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<FundingStatusEnum>() {
			@Override
			public FundingStatusEnum deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
				if(element == null) return InvalidValue;
				return FundingStatusEnum.findByAbbr(element.getAsInt());
			}
		};
	}

    public static JsonSerializer<FundingStatusEnum> getJsonSerializer() {
        return new JsonSerializer<FundingStatusEnum>() {
			@Override
			public JsonElement serialize(FundingStatusEnum status, Type type, JsonSerializationContext context) {
				// A null status gives a null element instead of a number.
				if(status == null) return null;
				return new JsonPrimitive(status.value);
			}
		};
	}
}
