package net.brirodor.util;

/**
 * Wrapper-class used to hold a password as char-array for authentication-purpose. There is intentionally
 * no String-support.
 *
 * @see Duplicatable
 */
public final class Password implements Assignable<Password>, Comparable<Password>, Duplicatable<Password> {

    /**
     * Is used to replace this instance's contents for string-based operations. The exact number of asterisks is not
     * related to the password.
     */
    public static final String STRING_REPRESENTATION = "****************";

    /**
     * Null means no password. setPassword and getPassword pass this array itself, so a wipe also
     * zeroes the caller's array.
     */
    private char[] chars;

    /**
     * Initially contains no password!!
     */
    public Password() {
        super();
    }

    /**
     * Takes the given array as password contents.
     * @param pChars New Password
     * @see Assignable
     */
    public Password(final char[] pChars) {
        super();

        // Keeps the given array itself, not a copy. A later wipe or setPassword zeroes it.
        setPassword(pChars);
    }

    public Password(final Password pOriginal) {
        super();

        // The copy gets its own array, so wiping one instance leaves the other intact.
        copyFrom(pOriginal);
    }

    // ---------------------------------------------------------------------
    // Duplicatable
    // ---------------------------------------------------------------------

    @Override
    public Password duplicate() {
        return DuplicateTool.checkDuplicated(this, new Password(this));
    }

    /**
     * {@inheritDoc}
     * @throws Exception Whenever the super-class throws an instance which is no 'Exception' or 'Error', a new
     * Exception with message is thrown containing the super-class' throwable
     * @see Object#finalize()
     */
    @Override
    protected void finalize() throws Exception {
        // Wipes the contents and then always runs super.finalize. If wiping fails, super.finalize
        // still runs before the wipe failure is rethrown, unless super.finalize throws, in which
        // case its throwable propagates instead. Throwables that are neither Exception nor Error
        // are wrapped in an Exception.
        try {
            wipe();
        } catch (Throwable t) {
            try {
                super.finalize();
            } catch (Throwable u) {
                if (u instanceof Exception) {
                    throw (Exception)u;
                }
                if (u instanceof Error) {
                    throw (Error)u;
                }
                throw new Exception("throwable of unknown kind: " + u.getClass().getName(), u);
            }
            throw t;
        }
        try {
            super.finalize();
        } catch (Throwable t) {
            if (t instanceof Exception) {
                throw (Exception)t;
            }
            if (t instanceof Error) {
                throw (Error)t;
            }
            throw new Exception("throwable of unknown kind: " + t.getClass().getName(), t);
        }
    }

    //assign
    @Override
    public final void assign(final Password pOriginal) {
        // A null pOriginal throws a NullPointerException here.
        if (getClass() != pOriginal.getClass()) {
            throw new ClassCastException("cannot assign " + pOriginal.getClass() + " to " + getClass());
        }
        // Self-assignment is skipped because copyFrom wipes the current array first and would then
        // copy from the cleared instance, leaving it empty.
        if (pOriginal != this) {
            doAssign(pOriginal);
        }
    }

    protected void doAssign(final Object pOriginal) {
        final Password original = (Password)pOriginal;
        copyFrom(original);
    }

    /**
     * Returns the internal array, not a copy, so changes made through it affect this Password.
     */
    public char[] getPassword() {
        return chars;
    }

    public void setPassword(final char[] pPassword) {
        // The previous array is zeroed in place before it is replaced, even if a caller still
        // holds it.
        if (chars != null) {
            wipe();
        }
        chars = pPassword;
    }

    /**
     * Return the base64-encoded MD5-hash of this password.
     * @return The base64-encoded MD5-hash of this password
     * @see #getHexEncodedMD5Hash()
     */
    public PasswordHash getBase64EncodedMD5Hash() {
        return getHash("MD5", true);
    }

    /**
     * Return the base64-encoded MD5-hash of this password using the given provider.
     * @param pProvider The provider used to compute the hash
     * @return The base64-encoded MD5-hash of this password
     * @see #getHexEncodedMD5Hash()
     */
    public PasswordHash getBase64EncodedMD5Hash(final String pProvider) {
        return getHash(pProvider, "MD5", true);
    }

    /**
     * Return the hex-encoded MD5-hash of this password.
     * @return The hex-encoded MD5-hash of this password
     * @see #getBase64EncodedMD5Hash()
     */
    public PasswordHash getHexEncodedMD5Hash() {
        return getHash("MD5", false);
    }

    /**
     * Return the hex-encoded MD5-hash of this password using the given provider.
     * @param pProvider The provider used to compute the hash
     * @return The hex-encoded MD5-hash of this password
     * @see #getBase64EncodedMD5Hash()
     */
    public PasswordHash getHexEncodedMD5Hash(final String pProvider) {
        return getHash(pProvider, "MD5", false);
    }

    /**
     * Return the base64-encoded SHA1-hash of this password.
     * @return The base64-encoded SHA1-hash of this password
     * @see #getHexEncodedSHA1Hash()
     */
    public PasswordHash getBase64EncodedSHA1Hash() {
        return getHash("SHA1", true);
    }

    /**
     * Return the base64-encoded SHA1-hash of this password using the given provider.
     * @param pProvider The provider used to compute the hash
     * @return The base64-encoded SHA1-hash of this password
     * @see #getHexEncodedSHA1Hash()
     */
    public PasswordHash getBase64EncodedSHA1Hash(final String pProvider) {
        return getHash(pProvider, "SHA1", true);
    }

    /**
     * Return the hex-encoded SHA1-hash of this password.
     * @return The hex-encoded SHA1-hash of this password
     * @see #getBase64EncodedSHA1Hash()
     */
    public PasswordHash getHexEncodedSHA1Hash() {
        return getHash("SHA1", false);
    }

    /**
     * Return the hex-encoded SHA1-hash of this password using the given provider.
     * @param pProvider The provider used to compute the hash
     * @return The hex-encoded SHA1-hash of this password
     * @see #getBase64EncodedSHA1Hash()
     */
    public PasswordHash getHexEncodedSHA1Hash(final String pProvider) {
        return getHash(pProvider, "SHA1", false);
    }

    /**
     * Return the hash of this password in the specified form.
     * @param pDigestAlgorithm The name of the algorithm used
     * @param pBase64Encoded Whether base64-encoding should be used
     * @return The hash of this password in the specified form
     * @see #getHexEncodedSHA1Hash()
     */
    public PasswordHash getHash(final String pDigestAlgorithm, final boolean pBase64Encoded) {
        // Builds a new PasswordHash from the current contents on every call.
        return new PasswordHash(chars, pDigestAlgorithm, pBase64Encoded);
    }

    /**
     * Return the hash of this password in the specified form.
     * @param pProvider The name of the provider to be used
     * @param pDigestAlgorithm The name of the algorithm used
     * @param pBase64Encoded Whether base64-encoding should be used
     * @return The hash of this password in the specified form
     * @see #getHexEncodedSHA1Hash()
     */
    public PasswordHash getHash(final String pProvider, final String pDigestAlgorithm, final boolean pBase64Encoded) {
        return new PasswordHash(pProvider, chars, pDigestAlgorithm, pBase64Encoded);
    }

    public final boolean isEmpty() {
        // A missing password and a zero-length password both count as empty.
        return chars == null || chars.length == 0;
    }

    /**
     * Same as wipe.
     */
    public void clear() {
        wipe();
    }

    /**
     * Clear in-memory contents of this instance by overwriting chars with 0.
     */
    public void wipe() {
        // The characters are overwritten before the reference is dropped, so they do not stay in
        // memory until garbage collection. Afterwards the instance reads as empty.
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] = 0;
            }
            chars = null;
        }
    }

    // ---------------------------------------------------------------------
    // Comparable
    // ---------------------------------------------------------------------

    @Override
    public final int compareTo(final Password pPassword) {
        if (this == pPassword) {
            return 0;
        }
        if (pPassword == null) {
            return 1;
        }
        if (this.getClass() != pPassword.getClass()) {
            return this.getClass().getName().compareTo(pPassword.getClass().getName());
        }
        return this.compareMembers(pPassword);
    }

    protected int compareMembers(final Object pComparedObject) {
        int cmp = 0;// shortcut at end
        Password that = (Password) pComparedObject;
        // Ordering of the raw char arrays is left to CompareTool.
        if ((cmp = CompareTool.compare(chars, that.chars)) != 0) {
            return cmp;
        }

        return cmp;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    @Override
    public final boolean equals(final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        if (pObjectToCompare == null || this.getClass() != pObjectToCompare.getClass()) {
            return false;
        }

        return isEqual(pObjectToCompare);
    }

    protected boolean isEqual(final Object pObjectToCompare) {
        Password that = (Password) pObjectToCompare;

        // Contents are compared through EqualTool, so instances holding separate arrays can be
        // equal.
        return EqualTool.equals(chars, that.chars);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return HashTool.combine(HashTool.compute(chars));
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    @Override
    public String toString() {
        // Never reveals the contents, not even their length or emptiness.
        return STRING_REPRESENTATION;
    }

    // ---------------------------------------------------------------------
    // other functionality
    // ---------------------------------------------------------------------

    private void copyFrom(final Password pOriginal) {
        // The old array is wiped before the copy is taken, and the original's array is never
        // shared.
        if (chars != null) {
            wipe();
        }
        if (pOriginal.chars != null) {
            chars = new char[pOriginal.chars.length];
            // chars.length equals the length of the original's array, so the whole password is
            // copied.
            System.arraycopy(pOriginal.chars, 0, chars, 0, chars.length);
        }
    }

}
