/*
 * Checked AsnException subtype with no behaviour of its own; its four constructors forward the
 * message and cause.
 */
package net.brirodor.asn;

public class AsnSpecException extends AsnException {
    private static final long serialVersionUID = -81280160696813106L;

    public AsnSpecException() {
    }

    public AsnSpecException(String _Message) {
        super(_Message);
    }

    public AsnSpecException(Throwable _Cause) {
        super(_Cause);
    }

    public AsnSpecException(String _Message, Throwable _Cause) {
        super(_Message, _Cause);
    }
}
