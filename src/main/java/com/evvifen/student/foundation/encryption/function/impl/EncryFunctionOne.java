/*
 * Encodes by inserting each MD5 hex character of param1+param2 into the text, then Base64-encoding
 * it. Decodes through CtoDecrytion, using param1 as an int. Empty or null input yields "-1".
 */
package com.evvifen.student.foundation.encryption.function.impl;

import com.evvifen.student.foundation.encryption.EncryConfig;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.net.Md5;
import com.example.ctodec.CtoDecrytion;

public class EncryFunctionOne implements EncryFunction {


	
	@Override
	public String process(String s, String param1, String param2, int option) {
		if(s == null || "".equals(s)
				|| param1 == null || "".equals(param1)
				|| param2 == null || "".equals(param2)) {
			return "-1";
		}
		String n = Md5.md5Hex(param1+param2);
		int l = n.length();
		if(EncryConfig.OPTION.ENCODE == option) {
			for(int i = 0;i < l;i++) {
				// The insert position is the digest character's code modulo the growing length.
				// For example, '7' (code 55) into "abc" lands at 1, giving "a7bc".
				int cn= n.charAt(i) % s.length();
				s = s.substring(0,cn) + n.charAt(i) + s.substring(cn);
			}
			return Base64Utils.encode(s);
		}else{
			CtoDecrytion cd = new CtoDecrytion();
			return  cd.ctoDecKey(s,Integer.parseInt(param1));
		}
	}

}
