/*
 * Contract for one reversible string step, and for the outer routine that chains such steps.
 */
package com.evvifen.student.foundation.encryption.function;

/**
 * 加密/解密函数
 */

public interface EncryFunction {

    String process(String s, String param1, String param2, int option);

    //主要加密方式接口
    interface MainEncryption{
        String process(String s, String param1, int option);
    }
}
