package tv.accedo.telstratv.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Proof Key for Code Exchange (RFC 7636) for the OAuth sign-in: a random code verifier and its
 * S256 code challenge.
 */
public class PkceUtil {
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * @return 32 random bytes, base64url-encoded (43 characters)
     */
    public String generateCodeVerifier() {
        byte[] codeVerifier = new byte[32];
        new SecureRandom().nextBytes(codeVerifier);
        return Base64.encodeToString(codeVerifier, BASE64_FLAGS);
    }

    /**
     * @return base64url(SHA-256(ASCII(codeVerifier)))
     */
    public String generateCodeChallange(String codeVerifier) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, BASE64_FLAGS);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
