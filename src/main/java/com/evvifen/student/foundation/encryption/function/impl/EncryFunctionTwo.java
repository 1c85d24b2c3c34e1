/*
 * Delegates to CtoDecrytion.ctoDecKey for either option, ignoring param2. param1 must parse as an
 * int, or parseInt throws NumberFormatException.
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.example.ctodec.CtoDecrytion;

public class EncryFunctionTwo implements EncryFunction {

    @Override
    public String process(String s, String param1, String param2, int option) {
        return new CtoDecrytion().ctoDecKey(s,Integer.parseInt(param1));
    }
}
