/*
 * A Glide cache key made of a string id and a second key. The two are hashed in that order for the
 * disk cache and compared field by field for lookups in maps.
 */
package com.garsalia.frame.img;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide 按原图(SOURCE)写入磁盘缓存时用的键: url 加签名。
 */
public class OriginalKey implements Key {

    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id's bytes go in before the signature's, so the same pair always gives the same
        // digest.
        messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OriginalKey that = (OriginalKey) o;
        return id.equals(that.id) && signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: an equal id and signature give equal hashes.
        return 31 * id.hashCode() + signature.hashCode();
    }
}
