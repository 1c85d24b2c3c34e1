/*
 * A Glide cache Key that wraps a non-null string. Two instances are equal exactly when their
 * strings are equal, and the string's UTF-8 bytes feed the disk-cache digest, so a new string
 * gives a new cache entry.
 */
package com.evvifen.student.personal;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringSignature implements Key {
    private final String signature;

    public StringSignature(String signature) {
        if (null == signature)
            throw new NullPointerException("Signature cannot be null!");
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check rather than instanceof, so a subclass instance never equals a
        // StringSignature.
        if (o == null || o.getClass() != StringSignature.class) {
            return false;
        }
        StringSignature other = (StringSignature) o;
        return signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(signature.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
