/*
 * Decode-only step. It reverses a character substitution, keeps eight characters at fixed
 * positions plus everything from index 40 on, reverses that string, and decodes it with
 * ExtendBase64 and then EncyptStrUtils. The substitution table is rebuilt on each call and
 * searched by value. Other options return null; null inputs return "-1".
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.EncryConfig;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.util.EncyptStrUtils;
import com.evvifen.student.foundation.encryption.function.util.ExtendBase64;

import java.util.HashMap;

public class EncryFunctionSix implements EncryFunction {

    @Override
    public String process(String s, String param1, String param2, int option) {
        if(s == null || param1 == null || param2 == null) {
            return "-1";
        }

        HashMap<String, String> sx = createSubstitutionMap();


        //去除所有非数字部分
        param1 = param1.replaceAll("\\D", "");
        //解码
        if(EncryConfig.OPTION.DECODE == option) {
            StringBuilder x = new StringBuilder();
            for(int i = 0,len = s.length();i < len;i ++) {
                String t = String.valueOf(s.charAt(i));
                // The map's values are a permutation of the 62 digits and letters, so each cipher
                // character has exactly one key. Any other character passes through unchanged.
                String tv = findKeyByValue(sx, t);
                x.append(tv != null ? tv : t);
            }
            StringBuilder n = new StringBuilder();
            int b = 5;
            int k = 0;
            // Gaps shrink 3, 2, 1, 0 then grow 1, 2, 3, so the kept characters are at positions 0,
            // 4, 7, 9, 10, 12, 15 and 19.
            for(int i = 0; i < 8 ;i ++) {
                int c;
                if(i == 7) {
                    c = 32 - k;
                }else {
                    c = Math.abs(8 - b) ;
                    b++;
                }
                n.append(x.substring(k, k + 1));
                k = k + 1 + c;
            }

            // Everything between the kept positions, up to index 39, is discarded, so x must hold
            // at least 40 characters or substring throws.
            x = new StringBuilder(n.append(x.substring(40)).reverse().toString());
            x = new StringBuilder(ExtendBase64.convert(x.toString(), EncryConfig.OPTION.DECODE));
            return EncyptStrUtils.decode(x.toString());
        }
        return null;
    }

    /**
     * Maps each plain digit or letter to its cipher character. Decoding only looks keys up by
     * value.
     */
    private HashMap<String, String> createSubstitutionMap() {
        HashMap<String, String> sx = new HashMap<String,String> ();
        //数字 0-9
        sx.put("0", "B");
        sx.put("1", "q");
        sx.put("2", "r");
        sx.put("3", "C");
        sx.put("4", "w");
        sx.put("5", "x");
        sx.put("6", "V");
        sx.put("7", "e");
        sx.put("8", "f");
        sx.put("9", "D");
        //小写字母
        sx.put("a", "9");
        sx.put("b", "4");
        sx.put("c", "5");
        sx.put("d", "7");
        sx.put("e", "m");
        sx.put("f", "n");
        sx.put("g", "o");
        sx.put("h", "H");
        sx.put("i", "I");
        sx.put("j", "N");
        sx.put("k", "O");
        sx.put("l", "P");
        sx.put("m", "Q");
        sx.put("n", "R");
        sx.put("o", "S");
        sx.put("p", "U");
        sx.put("q", "X");
        sx.put("r", "L");
        sx.put("s", "M");
        sx.put("t", "a");
        sx.put("u", "b");
        sx.put("v", "F");
        sx.put("w", "c");
        sx.put("x", "d");
        sx.put("y", "g");
        sx.put("z", "h");
        //大写字母
        sx.put("A", "i");
        sx.put("B", "j");
        sx.put("C", "y");
        sx.put("D", "z");
        sx.put("E", "k");
        sx.put("F", "l");
        sx.put("G", "6");
        sx.put("H", "G");
        sx.put("I", "A");
        sx.put("J", "p");
        sx.put("K", "s");
        sx.put("L", "t");
        sx.put("M", "u");
        sx.put("N", "J");
        sx.put("O", "K");
        sx.put("P", "v");
        sx.put("Q", "W");
        sx.put("R", "0");
        sx.put("S", "Y");
        sx.put("T", "Z");
        sx.put("U", "2");
        sx.put("V", "3");
        sx.put("W", "E");
        sx.put("X", "T");
        sx.put("Y", "8");
        sx.put("Z", "1");
        return sx;
    }

    /**
     * A linear scan over the 62 entries, so each input character costs one pass. It returns null
     * when no value matches, and the caller then keeps the character as is.
     */
    private String findKeyByValue(HashMap<String ,String> map,String value) {
        for(String key : map.keySet()) {
            if(map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }

}
