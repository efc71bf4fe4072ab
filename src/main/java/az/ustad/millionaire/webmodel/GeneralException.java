/*
 * Unchecked exception that pairs a message and optional cause with an integer response code from
 * ExceptionConstants. Constructors that take no code fall back to INTERNAL_EXCEPTION (100), and
 * toString prints both the code and the message.
 */
package az.ustad.millionaire.webmodel;

public class GeneralException extends RuntimeException{
	private static final long	serialVersionUID = 1L;

	protected Integer responseCode;

	public GeneralException() {
		super();
		this.responseCode = ExceptionConstants.INTERNAL_EXCEPTION;
	}

	public GeneralException(String message) {
		super(message);
		this.responseCode = ExceptionConstants.INTERNAL_EXCEPTION;
	}
	
	public GeneralException(Integer responseCode) {
		super();
		this.responseCode = responseCode;
	}

	public GeneralException(Integer responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public GeneralException(Integer responseCode, String message, Exception cause) {
		super(message, cause);
		this.responseCode = responseCode;
	}

	public Integer getResponseCode() {
		return responseCode;
	}
	
	@Override
	public String toString() {
		// Example: new GeneralException(204, "bad") renders as GeneralException{responseCode=204,
		// message="bad"}. getSimpleName makes a subclass print its own name, and a null message
		// prints as "null".
		StringBuilder strB = new StringBuilder();
		strB.append( this.getClass().getSimpleName()).append("{")
				.append("responseCode=").append(responseCode).append(", ")
				.append("message=\"").append(this.getMessage()).append("\"")
				.append("}");
		return strB.toString();
	}
}
