/*
 * verifyPurchase rejects empty input, decodes the Base64 key into an X.509 RSA public key, then
 * decodes the Base64 signature and checks it against the signed data's bytes. A bad key is thrown
 * as IOException. A bad signature, a mismatch, or a key the verifier rejects all return false, and
 * a missing algorithm is rethrown unchecked.
 */
package os.sdk.playpay.billingmodule.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import os.sdk.playpay.billingmodule.utils.LogUtil;

/**
 * Checks a purchase's signature against the app's Base64-encoded RSA public key (SHA1withRSA, as
 * Google Play signs purchase data).
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when data, signature and key are all present and the signature matches.
     *
     * @throws IOException if the key cannot be decoded
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // TextUtils.isEmpty is true for null as well as for the empty string, so any missing piece
        // returns false before decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            LogUtil.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // The key is decoded before the signature is looked at, so a bad key throws even when the
        // signature is also bad.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which the catch below
            // turns into an IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is a standard algorithm, so its absence is treated as unrecoverable rather than
            // as a bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            String msg = "Invalid key specification: " + e;
            LogUtil.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 counts as a failed check, not an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform charset, which is UTF-8 on Android; it must match the
            // bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                LogUtil.w(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            LogUtil.w(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            LogUtil.w(TAG, "Signature exception.");
        }
        // Reached after an InvalidKeyException or a SignatureException, both logged and reported
        // as a failed check.
        return false;
    }
}
