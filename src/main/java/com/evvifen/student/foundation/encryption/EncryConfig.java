/*
 * Constants shared by the encryption code: option codes, a Base64 key, and marker letters.
 */
package com.evvifen.student.foundation.encryption;

public interface EncryConfig {
    interface OPTION{
        int DECODE = 1;
        int ENCODE = 2;
    }
    String encodedKey="ZUR1XzUxQ3RvX3NpeXVhblRsdw==";
    char[] letters = new char[]{'s','i','y','u','a','n','t','l','w','x'};
}
