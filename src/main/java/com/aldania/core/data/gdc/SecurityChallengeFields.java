/*
 * Pairs a security challenge text with its numeric id in final fields; copying builds a new
 * instance from the two getters, and the class can be serialized.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

import java.io.Serializable;

/**
 * Immutable security challenge and id pair
 */
public final class SecurityChallengeFields implements Copyable<SecurityChallengeFields>, Serializable {

    private final String Challenge;
    private final int ChallengeID;

    public SecurityChallengeFields(String challenge, int challengeID) {
        super();
        Challenge = challenge;
        ChallengeID = challengeID;
    }
    
    /**
     * Delegates to the main constructor, so the copy shares the same string and id values.
     */
    public SecurityChallengeFields(SecurityChallengeFields copy) {
    	this(copy.Challenge(), copy.ChallengeID());
    }

    @Override
    public SecurityChallengeFields copy() {
        return new SecurityChallengeFields(this);
    }

    public String Challenge() {
        return Challenge;
    }

    public int ChallengeID() {
        return ChallengeID;
    }
}
