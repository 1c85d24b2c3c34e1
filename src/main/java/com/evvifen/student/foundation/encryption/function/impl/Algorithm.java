/*
 * Chains the numbered EncryFunction steps, passing the Base64-decoded config key as the second
 * parameter each time. Encoding runs steps 5, 6 and 7 and records their numbers as marker letters.
 * Decoding strips the markers, reads the numbers back and applies the steps in reverse order.
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.EncryConfig;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;

import java.util.Random;

public class Algorithm implements EncryFunction.MainEncryption {


    @Override
    public String process(String s, String param1, int option) {
        // The slot index equals the step number carried by a marker. Slot 0 stays empty, so an
        // index of 0 in the chain applies nothing.
        EncryFunction[] functions = new EncryFunction[8];
        functions[0] = null;
        functions[1] = new EncryFunctionOne();
        functions[2] = new EncryFunctionTwo();
        functions[3] = new EncryFunctionThree();
        functions[4] = new EncryFunctionFour();
        functions[5] = new EncryFunctionFive();
        functions[6] = new EncryFunctionSix();


        functions[7] = new EncryFunctionSeven();

        String result = s;
        //随机函数
        if (option == EncryConfig.OPTION.ENCODE){
            int[] kv = new int[]{5,6,7};
            int sum = 0;
            for (int i = 0;i<kv.length;i++){
                int k = kv[i];
                sum += k;

                if ((i == 2) && sum < 1){
                    k = new Random().nextInt(3) + 5;
                    kv[i] = k;
                }

                EncryFunction function = functions[k];
                if (function != null) {
                    result = function.process(result, param1, Base64Utils.decode(EncryConfig.encodedKey), option);
                }
            }
            //在固定位置插入标记所用函数的字符
            char[] letters = EncryConfig.letters;
            // Markers land at output positions 1 (always letters[1]), 4, 8 and 13 (the letters of
            // the three step numbers), so result needs at least 10 characters.
            return new StringBuilder().append(result, 0, 1).append(letters[1]).append(result, 1, 3).append(letters[kv[0]])
                    .append(result, 3, 6).append(letters[kv[1]]).append(result, 6, 10).append(letters[kv[2]])
                    .append(result, 10, result.length()).toString();
        }
        //去掉位置 1、4、8、13 的标记字符
        result = new StringBuilder().append( s , 0 , 1 ).append(s ,2 ,4).append(s ,5, 8).append(s ,9,13).append(s ,14 ,s.length()).toString();
        String sV = new String(EncryConfig.letters);

        // Markers are read in the reverse of encoding order. For example, 'l' at 13, 't' at 8 and
        // 'n' at 4 give 7, 6, 5, running Seven, Six then Five. Each marker must be among the first
        // eight letters.
        int first  		= sV.indexOf(s.substring(13, 14));
        int second 		= sV.indexOf(s.substring(8 , 9 ));
        int third 		= sV.indexOf(s.substring(4 , 5 ));
        int[] kv = new int[]{first,second,third};

        String y = null;
        // Indices 0–2 skip the chain and send the original string, markers included, to step One.
        if (first == 0 || first == 1 || first == 2){
            y = functions[1].process(s,param1,Base64Utils.decode(EncryConfig.encodedKey),option);
        }else{
            y = result;
            for (int i = 0,len = kv.length ; i <len ; i ++){
                EncryFunction function = functions[kv[i]];
                if (function != null){
                    y = function.process(y,param1,Base64Utils.decode(EncryConfig.encodedKey),option);
                }
            }
        }
        return y;


    }
}
