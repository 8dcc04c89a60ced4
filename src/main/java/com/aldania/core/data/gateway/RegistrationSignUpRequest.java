package com.aldania.core.data.gateway;

/**
 * Sent as an empty JSON object; the registration token in the header identifies the card.
 */
public class RegistrationSignUpRequest {
}
