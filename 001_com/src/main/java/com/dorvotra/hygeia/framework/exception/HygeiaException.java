package com.dorvotra.hygeia.framework.exception;

/**
 * Unchecked exception thrown by the framework and the tags when an operation cannot go on.
 */
public class HygeiaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HygeiaException(String message) {
		super(message);
	}

	public HygeiaException(String message, Throwable cause) {
		super(message, cause);
	}

	public HygeiaException(Throwable cause) {
		super(cause);
	}
}
