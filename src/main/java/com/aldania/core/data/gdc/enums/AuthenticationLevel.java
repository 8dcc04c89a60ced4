/*
 * Lists authentication levels, each tied to a numeric code, and converts between codes and
 * constants. findByAbbr scans all constants and falls back to InvalidValue, and the Gson
 * deserializer and serializer built by the two factories use that lookup and the stored code. A
 * null element reads as InvalidValue, and InvalidValue writes as -1, which reads back as itself.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

public enum AuthenticationLevel implements Serializable {

    /**
     * Sentinel for any unknown code or null element.
     */
    InvalidValue(-1),
	None(0),
    LoggedIn(1),
    NeedMFA(2),
    PCE(3),
    SPC(4),
    VerifyCode(5),
    PPCE(6),
    CreateUser(7),
    ValidateUser(8),
    /**
     * Codes 9 and 10 have no constant, so they map to InvalidValue.
     */
    WebTransition(11);
	
    private final int value;

    AuthenticationLevel(int value) {
        this.value = value;
    }

    public static AuthenticationLevel findByAbbr(int abbr) {
        for (AuthenticationLevel v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

    /**
     * Returns a new deserializer on every call.
     */
    public static JsonDeserializer<AuthenticationLevel> getJsonDeserializer() {
		return new JsonDeserializer<AuthenticationLevel>() {
			@Override
			public AuthenticationLevel deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
				if(element == null) return InvalidValue;
				return AuthenticationLevel.findByAbbr(element.getAsInt());
			}
		};
	}
	
	public static JsonSerializer<AuthenticationLevel> getJsonSerializer() {
		return new JsonSerializer<AuthenticationLevel>() {
			@Override
			public JsonElement serialize(AuthenticationLevel level, Type type, JsonSerializationContext context) {
				// A null level gives a null element.
				if(level == null) return null;
				return new JsonPrimitive(level.value);
			}
		};
	}
}
