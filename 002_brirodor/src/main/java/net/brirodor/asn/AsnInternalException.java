/*
 * Checked subtype of AsnException; its four constructors match the parent's and pass the message
 * and cause straight through.
 */
package net.brirodor.asn;

/**
 * Internal errors that should never happen.
 */
public class AsnInternalException extends AsnException {
	private static final long serialVersionUID = 5320944973024456656L;

	public AsnInternalException() {
	}

	public AsnInternalException(String _Message) {
		super(_Message);
	}

	public AsnInternalException(Throwable _Cause) {
		super(_Cause);
	}

	public AsnInternalException(String _Message, Throwable _Cause) {
		super(_Message, _Cause);
	}
}
