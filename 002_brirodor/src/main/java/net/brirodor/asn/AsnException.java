/*
 * Checked exception extended by the internal and spec exceptions; its constructors only pass the
 * message and cause on to Exception.
 */
package net.brirodor.asn;

/**
 * Indicates errors of common usage.
 */
public class AsnException extends Exception {
	private static final long serialVersionUID = -8066598150425441670L;

	public AsnException() {
	}

	public AsnException(String _Message) {
		super(_Message);
	}

	public AsnException(Throwable _Cause) {
		super(_Cause);
	}

	public AsnException(String _Message, Throwable _Cause) {
		super(_Message, _Cause);
	}
}
