/*
 * Decode-only step: here param1 is the text, param2 the caller's parameter and param3 the key.
 * Other options return null.
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.EncryConfig;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.util.ExtendBase64;
import com.evvifen.student.utils.net.Md5;

public class EncryFunctionSeven implements EncryFunction {

    @Override
    public String process(String param1, String param2, String param3, int option) {
        if(EncryConfig.OPTION.DECODE == option) {
            String n = ExtendBase64.convert(param1, option);
            String hash = Md5.md5Hex(param3 + param2);
            int na = n.indexOf(hash != null ? hash.substring(0, 16) : null);
            if (na != -1) {
                //哈希前的十六进制数为正文长度
                int length = Integer.valueOf(n.substring(0, na), 16);
                n = n.substring(na + 16);
                if (n.length() == length) {
                    return n;
                }
            }
        }
        return null;
    }
}
