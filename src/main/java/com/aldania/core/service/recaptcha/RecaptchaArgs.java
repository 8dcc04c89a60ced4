/*
 * Holds a type code with an optional token and a step number. The create factory maps codes 1
 * through 6 to a step, with 4 and 6 both giving step 4, and falls back to an instance without a
 * token for any other code.
 */
package com.aldania.core.service.recaptcha;

import androidx.annotation.NonNull;

import com.aldania.core.util.LptUtil;

public final class RecaptchaArgs {
	public final int type;
	public String token;
	public int step;
	public RecaptchaArgs(int type) {
		this.type = type;
	}

	public static RecaptchaArgs create(@NonNull int type, String token) {
		// When LptUtil.isNullOrEmpty reports the token as missing, the result has a null token and
		// step 0, whatever the type.
		if (LptUtil.isNullOrEmpty(token)) return new RecaptchaArgs(type);
		switch (type) {
			case 1:
				return new RecaptchaArgs(type, token, 1);
			case 2:
				return new RecaptchaArgs(type, token, 2);
			case 3:
				return new RecaptchaArgs(type, token, 3);
			case 4:
			case 6:
				return new RecaptchaArgs(type, token, 4);
			case 5:
				return new RecaptchaArgs(type, token, 5);
			default:
				return new RecaptchaArgs(type);
		}
	}

	public RecaptchaArgs(int type, String token, int step) {
		this.type = type;
		this.token = token;
		this.step = step;
	}
}
