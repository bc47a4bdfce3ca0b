package com.calterex.ixteno;

/**
 *This class extends the runtime exception class used for cloud API calls.
 *
 */
public class CloudApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 *Class constructor for setting the message.
	 *
	 * @param message String description of the error condition.
	 */
	public CloudApiException(String message) {
		// The message is the only state kept. No cause is attached.
		super(message);
	}
}
