/*
 * Serializable status holder that pairs a numeric code with a message; SUCCESS names the code 0.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmStatus implements Serializable {
	private static final long	serialVersionUID	= 7626364756775001526L;
	public static final int SUCCESS = 0;
	/**
	 * Boxed, so compare it with SUCCESS only after a null check: code == SUCCESS unboxes and
	 * throws NullPointerException when code is null.
	 */
	private Integer code;
	private String message;
	
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		return "PwmStatus [code=" + code + ", message=" + message + "]";
	}
}
