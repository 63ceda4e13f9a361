/*
 * Unchecked exception, since it extends RuntimeException and callers need not declare it; its
 * constructors pass the message and cause through.
 */
package net.brirodor.asn;

/**
 * Indicates errors of common usage.
 */
public class AsnMisuseException extends RuntimeException {
	private static final long serialVersionUID = -7229797976505122714L;

	public AsnMisuseException() {
	}

	public AsnMisuseException(String _Message) {
		super(_Message);
	}

	public AsnMisuseException(Throwable _Cause) {
		super(_Cause);
	}

	public AsnMisuseException(String _Message, Throwable _Cause) {
		super(_Message, _Cause);
	}
}
