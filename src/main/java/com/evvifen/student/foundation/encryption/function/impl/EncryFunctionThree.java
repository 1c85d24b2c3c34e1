/*
 * Identity step that hands back its input unchanged, whatever parameters or option are given.
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.function.EncryFunction;

public class EncryFunctionThree implements EncryFunction{

    @Override
    public String process(String s, String param1, String param2, int option) {
        return s;
    }
}
