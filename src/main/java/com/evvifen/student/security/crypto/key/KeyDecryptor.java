/*
 * Returns the key argument as given; chapterId and option have no effect on the result.
 */
package com.evvifen.student.security.crypto.key;

/**
 * The older version's decoder of the chapter keys the server sends. It decodes nothing here: the
 * key comes back unchanged, as from the stand-in of the app's native key decoder
 * (com.example.ctodec.CtoDecrytion).
 */
public class KeyDecryptor {

    public String decrypt(String key, String chapterId, int option) {
        return key;
    }
}
