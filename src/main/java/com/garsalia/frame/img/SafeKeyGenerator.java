/*
 * Turns a Glide key into the name of its disk cache file.
 */
package com.garsalia.frame.img;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存文件名: 键的 SHA-256 十六进制串, 与 Glide 磁盘缓存所用的一致; 出错时为 null。
 */
public class SafeKeyGenerator {

    public String getSafeKey(Key key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            // SHA-256 yields 32 bytes, so the hex string has 64 characters.
            return Util.sha256BytesToHex(messageDigest.digest());
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // Either exception is printed and null is returned, so callers get no file name in
            // that case.
            e.printStackTrace();
            return null;
        }
    }
}
