/*
 * IOException that carries another Throwable as its cause, set through initCause, with or without
 * a message of its own.
 */
package net.brirodor.util;

import java.io.IOException;

public class NestedIOException extends IOException {

    private static final long serialVersionUID = -8745289006424351114L;

    public NestedIOException (final Throwable pCause) {
        initCause(pCause);
    }

    public NestedIOException (final String pMessage, final Throwable pCause) {
        super (pMessage);
        initCause(pCause);
    }

}
