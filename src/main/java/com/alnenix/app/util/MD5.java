/*
 * Computes the MD5 digest of the string given to the constructor and returns it as 32 lowercase
 * hex characters.
 */
package com.alnenix.app.util;

import java.security.MessageDigest;

public class MD5 {
	private String inStr;	
	private MessageDigest md5;

	public  MD5(String inStr) {
		this.inStr = inStr ;
		try {
			this.md5  = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}
	
	public String compute() {
		char[] charArray = inStr.toCharArray(); 
		
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			// Each char is cast to one byte, keeping only its low 8 bits; ASCII text yields the
			// same bytes as UTF-8.
			byteArray[i] = (byte) charArray[i]; 
		}
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer(); 
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads values below 16 so that each byte takes two hex digits; for example, 0x0a gives
			// 0a.
			if (val < 16){
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
