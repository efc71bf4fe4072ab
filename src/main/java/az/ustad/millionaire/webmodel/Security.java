/*
 * Issues time-stamped random ids, and derives a hex MD5 digest from an id joined with a fixed
 * static string, so the same id always yields the same hash.
 */
package az.ustad.millionaire.webmodel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class Security {
	
	private static String PASS = "SECRET_SALT_PLACEHOLDER";
	
	public static String getUuid(){
		// Produces 14 timestamp digits, a dash and 32 hex characters from the UUID with its dashes
		// removed, 47 characters in all.
		return getCurrentTime()+"-"+UUID.randomUUID().toString().replace("-", "");
	}
	
	
	public static String getHash(String userUuid){
		return crypt(userUuid+PASS);
	}
	
	private static String crypt(String str){
        if(str == null || str.length() == 0) {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] hash = md.digest();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, with a
            // leading 0 added below 0x10, so a byte of 0x0a gives 0a and the 16-byte digest gives
            // 32 characters.
            for (int i = 0; i < hash.length; i++) {
            	 if ((0xff & hash[i]) < 0x10) {
                     hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
                 }
                 else {
                     hexString.append(Integer.toHexString(0xFF & hash[i]));
                 }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
	}
	
	private static String getCurrentTime(){
		Date date = new Date();
		
		// A new formatter is made on every call because SimpleDateFormat instances are not
		// thread-safe, so calls never share one.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Baku"));
		String result = format.format(date);
		
		return result;
	}
}
