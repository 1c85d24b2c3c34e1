/*
 * Reverses a digit-interleaving layout: it drops padding characters, decodes with ExtendBase64,
 * then rebuilds the text by merging a run of digits back into the remaining characters under a bit
 * mask. Only the DECODE option is handled; any other option returns null, and null inputs return
 * "-1".
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.EncryConfig;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.util.EncyptStrUtils;
import com.evvifen.student.foundation.encryption.function.util.ExtendBase64;

public class EncryFunctionFive implements EncryFunction {

    @Override
    public String process(String s, String param1, String param2, int option) {
        if(s == null || param1 == null || param2 == null) {
            return "-1";
        }
        //去除所有非数字部分
        param1 = param1.replaceAll("\\D", "");

        if(EncryConfig.OPTION.DECODE == option) {
            StringBuilder a = new StringBuilder();
            //0-7 10-12 15-(len - 3)
            a.append(s, 0, 7).append(s, 10, 12).append(s, 15, s.length() - 3);

            String n = ExtendBase64.convert(a.reverse().toString(), EncryConfig.OPTION.DECODE);
            //解码后第一位为游移开始值
            int i = Integer.parseInt(n.substring(0, 1));
            //6 - (len - 3)
            a = new StringBuilder(n.substring(6, n.length() - 3));

            String sn = EncyptStrUtils.matcher(a.toString(), "^\\d*");
            String sx = EncyptStrUtils.matcher(a.toString(), "\\d*$");

            a = new StringBuilder(a.toString().replaceAll("^[" + sn + "]+", "").replaceAll("[" + sx + "]+$", ""));

            StringBuilder sb = new StringBuilder();
            for (int j = 0, l = sx.length(); j < l; j++) {
                // Each trailing digit becomes at least three bits, e.g. 1 → 001 and 5 → 101. The
                // first decoded digit, i, says how many leading bits to skip.
                String x = Integer.toBinaryString(Integer.valueOf("" + sx.charAt(j)));

                int xl = x.length();
                StringBuilder xnil = new StringBuilder();
                while (xl < 3) {
                    xnil.append("0");
                    xl++;
                }
                x = xnil.append(x).toString();
                sb.append(x);
            }

            sx = sb.substring(i);
            StringBuilder b = new StringBuilder();
            int k = 0, p = 0;
            // A 1 bit takes the next leading digit from sn, and a 0 bit takes the next character
            // of a. For example, sx "11" gives 001001; skipping i=2 leaves 1001, and with sn "12"
            // and a "xy" the result is "1xy2".
            while (k < sx.length()) {
                if (Integer.valueOf("" + sx.charAt(k)) == 1) {
                    b.append("" + sn.charAt(p));
                    p++;
                } else {
                    b.append("" + a.charAt(k - p));
                }
                k++;
            }
            return b.toString();
        }
        return null;
    }
}
