/*
 * Derives short hashes from the signing certificates of the running package. Because it wraps a
 * Context, getAppSignatures can ask the package manager for this package's signatures. computeHash
 * then turns each signature, paired with the package name, into an 11-character Base64 string.
 * Failures are logged and give an empty or shorter list instead of an exception.
 */
package com.belrolin.mvp.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppSignatureHelper extends ContextWrapper {
    public static final String TAG = AppSignatureHelper.class.getSimpleName();

    public AppSignatureHelper(Context base) {
        super(base);
    }

    /**
     * Computes a short hash for every signature of the current package.
     *
     * @return the list of hashes
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appSignatures = new ArrayList<>();

        // If the package cannot be found, the catch below logs it and the list comes back empty.
        try {
            final String packageName = getPackageName();
            final PackageManager packageManager = getPackageManager();

            Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                final String hash = computeHash(packageName, signature.toCharsString());

                // A null hash comes only from a missing SHA-256 provider, so that signature is
                // skipped.
                if (hash != null) {
                    appSignatures.add(hash);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }

        return appSignatures;
    }

    private static String computeHash(String packageName, String signatureChars) {
        String appInfo = packageName + " " + signatureChars;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();
            // Keeps the first 9 of the 32 digest bytes; 9 bytes are 72 bits, which Base64 encodes
            // as exactly 12 characters with no padding.
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // Cuts those 12 characters to the first 11, so every returned hash is 11 characters
            // long.
            base64Hash = base64Hash.substring(0, 11);
            Log.d(TAG, String.format("pkg: %s -- hash: %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }

        return null;
    }
}
