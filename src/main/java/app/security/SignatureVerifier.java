/*
 * Checks a Base64-encoded signature over a string against a Base64-encoded X.509 public key.
 * verify rejects empty input, builds the key with parsePublicKey and hands it to verifySignature.
 * Bad input and failed checks become false with a log entry. A missing algorithm is thrown as a
 * RuntimeException instead.
 */
package app.security;

import decoder.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    /**
     * These names are decoded once, when the class is initialized, and every call shares them.
     */
    public static final String LOG_TAG = StringDecoder.decode("", "");
    public static final String KEY_ALGORITHM = StringDecoder.decode("", "");
    public static final String SIGNATURE_ALGORITHM = StringDecoder.decode("", "");

    public static boolean verify(String encodedPublicKey, String data, String signature) {
        // TextUtils.isEmpty treats null as empty. A null or empty value in any of the three
        // arguments returns false before any decoding.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(encodedPublicKey) && !TextUtils.isEmpty(signature)) {
            try {
                return verifySignature(parsePublicKey(encodedPublicKey), data, signature).booleanValue();
            } catch (IOException e) {
                Log.e(LOG_TAG, StringDecoder.decode("", "") + e.getMessage());
                return false;
            }
        } else {
            Log.w(LOG_TAG, StringDecoder.decode("", ""));
            return false;
        }
    }

    public static PublicKey parsePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The Base64 flag 0 is Base64.DEFAULT.
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(encodedPublicKey, 0)));
        } catch (NoSuchAlgorithmException e) {
            // A missing key algorithm is rethrown unchecked, so it escapes verify instead of
            // becoming false.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String message = StringDecoder.decode("", "") + e;
            Log.w(LOG_TAG, message);
            throw new IOException(message);
        }
    }

    public static Boolean verifySignature(PublicKey publicKey, String data, String signature) {
        byte[] signatureBytes;
        String tag = LOG_TAG;
        try {
            // A signature that is not valid Base64 returns false before any cryptographic work.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Log.w(tag, StringDecoder.decode("", ""));
            return false;
        }
        try {
            Signature instance = Signature.getInstance(SIGNATURE_ALGORITHM);
            instance.initVerify(publicKey);
            // getBytes uses the platform default charset, so the signer must have signed the same
            // byte encoding of data.
            instance.update(data.getBytes());
            if (!instance.verify(signatureBytes)) {
                Log.w(tag, StringDecoder.decode("", ""));
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(tag, StringDecoder.decode("", ""));
            return false;
        } catch (SignatureException e) {
            Log.e(tag, StringDecoder.decode("", ""));
            return false;
        }
    }
}
