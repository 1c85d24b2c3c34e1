/*
 * Picks a direction from the option flag and hands the string to Base64Utils.
 */
package com.evvifen.student.foundation.encryption.function.util;

import com.evvifen.student.foundation.encryption.EncryConfig;

/**
 * Base64 conversion in either direction, chosen by an EncryConfig.OPTION value.
 */
public class ExtendBase64 {

    public static String convert(String s, int option) {
        // Only the exact ENCODE value encodes. Every other option, including an unknown one, takes
        // the decode branch.
        if (option == EncryConfig.OPTION.ENCODE) {
            return Base64Utils.encode(s);
        }
        return Base64Utils.decode(s);
    }
}
