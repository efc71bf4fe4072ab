/*
 * Groups the integer response codes that GeneralException carries: the 100 range covers general
 * failures (internal error, empty request, security problem) and the 200 range covers invalid
 * request fields.
 */
package az.ustad.millionaire.webmodel;

public final class ExceptionConstants {
	private ExceptionConstants() {
		
	}
	
	public static final Integer INTERNAL_EXCEPTION = 100;
	public static final Integer REQUEST_IS_EMPTY = 101;
	public static final Integer SECURITY_PROBLEM = 102;
	
	// request exception
	public static final Integer FBID_IS_EMPTY = 201;
	public static final Integer APPID_IS_EMPTY = 202;
	public static final Integer FBID_NOT_FOUND = 203;
	public static final Integer INCORRECT_POINTS = 204;
	public static final Integer FB_FRIENDS_EMPTY = 205;
	public static final Integer DATE_TYPE_IS_EMPTY = 206;
	
	
	
}
