package com.base;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5 {

    public static String md5(String str) {
        // Null and empty input both return an empty string rather than a digest.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes that charset's
            // bytes.
            byte[] digest = messageDigest.digest(str.getBytes());
            String md5 = "";
            for (byte item : digest) {
                String tmp = Integer.toHexString(item & 0xFF);
                // Each byte is padded to two lowercase hex digits, so the result always has 32
                // characters. For example, byte 0x0A becomes "0a".
                md5 += tmp.length() == 1 ? "0" + tmp : tmp;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

}
