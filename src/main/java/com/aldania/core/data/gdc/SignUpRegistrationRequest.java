/*
 * Sign-up body with e-mail and phone, encrypted card data, a product key, privacy consent, device
 * and client details, a ReferralSource and a verification-code flag.
 */
package com.aldania.core.data.gdc;

public class SignUpRegistrationRequest {
    public String Email;
    public String Phone;
    public String EncryptedPAN;
    public String EncryptedCVV;
    public String ProductKey;
    public boolean AgreedPrivacyPolicy;
    public String DeviceFingerPrint;
    public String ClientVersion;
    public ReferralSource ReferralSource;
    public boolean DontGenerateVerificationCodes;
}
