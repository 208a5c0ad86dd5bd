/*
 * Builds a salt and signature pair that Gson serializes as "salt" and "sign". Field initializers
 * run in declaration order, so the salt is set before the sign is computed from it. Each instance
 * draws a new salt.
 */
package com.Mobile.utils;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RequestSigner {

    @SerializedName("salt")
    @Expose
    private String salt = "" + generateSalt();

    // signature is the MD5 of the key followed by the salt
    @SerializedName("sign")
    @Expose
    private String sign = md5("YOUR_SIGN_KEY" + salt);

    private int generateSalt() {
        // The salt lies between 0 and 899 and is stored as a decimal string.
        return new SecureRandom().nextInt(900);
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or null if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", messageDigest[i]));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Encode(String value) {
        byte[] data = Base64.encode(value.getBytes(), Base64.DEFAULT);
        return new String(data);
    }
}
