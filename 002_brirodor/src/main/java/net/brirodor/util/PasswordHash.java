/*
 * Computes and holds a password digest as one string, optionally prefixed by a salt and the "$"
 * delimiter, such as "ab12cd34$" followed by the encoded digest. calculateFromPassword builds that
 * string from a salt, the password characters, a MessageDigest algorithm name and a choice of
 * Base64 or hex output. isSalted, getSalt and getRawHash split it back apart at the first
 * delimiter. generateSalt supplies random salts from one lazily created SecureRandom that all
 * instances share. Equality, ordering, hashing, copying and assignment all rest on the one stored
 * string, which is null until a non-empty password is hashed or a string is set.
 */
package net.brirodor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public final class PasswordHash
    implements Assignable<PasswordHash>, Comparable<PasswordHash>, Duplicatable<PasswordHash>, Serializable
{

    /*##########################################################################
    ## Constants
    ##########################################################################*/

	private static final long serialVersionUID = -3627635098279847553L;

	/**
	 * Algorithm names are handed unchanged to MessageDigest.getInstance, so any other name the
	 * installed providers know also works; a name they don't know makes calculateFromPassword
	 * throw an Error.
	 */
	public static final String HASH_ALGO_MD5 = "MD5";

	public static final String HASH_ALGO_SHA1 = "SHA1";

	/**
	 * Separates the salt from the digest in the stored string; the parsing methods split at its
	 * first occurrence.
	 */
	public static final String SALT_DELIMITER = "$";

    /**
     * Guards the lazy creation and the use of sRandomSource in generateSalt, so concurrent callers
     * share one generator.
     */
    private static final Object LOCK = new Object();

    /*##########################################################################
    ## Class Variables
    ##########################################################################*/

    private static SecureRandom sRandomSource;

    /*##########################################################################
    ## Member Variables
    ##########################################################################*/

    private String mHash;

    /*##########################################################################
    ## Constructors / Finalizer
    ##########################################################################*/

	public PasswordHash()
    {
        // default constructor
    }

	/**
	 * Stores the string as given, for example one read back from storage; it is not checked for a
	 * salt prefix or an encoding.
	 */
	public PasswordHash(String hash)
    {
        setHash(hash);
    }

	/**
	 * Same as the salted form with a null salt, giving a string with no "$" prefix.
	 */
	public PasswordHash(char[] password, String algo, boolean base64)
    {
        calculateFromPassword(null, password, algo, base64);
    }

	public PasswordHash(String salt, char[] password, String algo, boolean base64)
    {
        calculateFromPassword(salt, password, algo, base64);
    }

	public PasswordHash(PasswordHash other)
    {
        copyFrom(other);
    }

    /*##########################################################################
    ## Object Duplication Implementation
    ##########################################################################*/

	public PasswordHash duplicate()
    {
        // Copies the stored string into a new instance, passes both to
        // DuplicateTool.checkDuplicated and returns what that call returns.
        return DuplicateTool.checkDuplicated(this, new PasswordHash(this));
    }

    /*##########################################################################
    ## Assignable Support
    ##########################################################################*/

	public final void assign(PasswordHash aSource)
    {
        // Compares exact runtime classes, so the cast in doAssign cannot fail.
        if (getClass() != aSource.getClass())
        {
            throw new ClassCastException(
                "cannot assign " + aSource.getClass() + " to " + getClass());
        }
        // Assigning an instance to itself is a no-op.
        if (aSource != this)
        {
            doAssign(aSource);
        } 
    }

    /*##########################################################################
    ## Overridables
    ##########################################################################*/

	protected void doAssign(Object source)
    {
        copyFrom((PasswordHash) source);
    }

    /*##########################################################################
    ## Class Methods
    ##########################################################################*/

	public static String generateSalt()
    {
        // The lock makes the null check and the creation atomic, so only one SecureRandom is
        // created, and it also serializes the nextInt calls.
        synchronized (LOCK)
        {
            if (sRandomSource == null)
            {
                sRandomSource = new SecureRandom();
            }
            // Each salt is built from a single random 32-bit value, which has at most eight hex
            // digits.
            return StringTool.toHexString(
                    sRandomSource.nextInt(),
                    8,
                    false
                );
        }
    }

    /*##########################################################################
    ## Methods
    ##########################################################################*/

	public void calculateFromPassword(
        char [] aPwd,
        String  aHashAlgo,
        boolean aUseBase64Encoding )
    {
        // Unsalted variant; the stored string is then the bare encoded digest.
        calculateFromPassword(null, aPwd, aHashAlgo, aUseBase64Encoding);
    }

	public void calculateFromPassword(
        String  aSalt,
        char [] aPwd,
        String  aHashAlgo,
        boolean aUseBase64Encoding )
    {
        // A null or empty password sets the stored hash to null instead of hashing an empty input,
        // so getHash, getSalt and getRawHash all return null afterwards.
        if ((aPwd == null) || (aPwd.length == 0))
        {
            mHash = null;
            return;
        }

        try
        {
            // An empty salt counts as no salt, so "" and null give the same unprefixed result.
            boolean usedSalt = ((aSalt != null) && (aSalt.length() > 0));

            StringBuilder hash = new StringBuilder();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Salt and password are both encoded as UTF-8 into one buffer, so the digest input is
            // the salt bytes followed directly by the password bytes; the "$" appears only in the
            // stored string, not in what is hashed. For example, salt "ab12cd34" with password
            // "pw" digests the ten bytes of "ab12cd34pw" and stores "ab12cd34$" plus the encoded
            // digest.
            OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF-8");
            if (usedSalt)
            {
                hash.append(aSalt);
                hash.append(SALT_DELIMITER);
                osw.write(aSalt);
            }
            osw.write(aPwd);
            // Flushing pushes the writer's buffered characters into bos; without it, toByteArray
            // could return too few bytes.
            osw.flush();
            byte [] data = bos.toByteArray();

            // The algorithm is resolved on every call, so a bad name only shows up here, after the
            // input bytes have been built.
            MessageDigest hasher = MessageDigest.getInstance(aHashAlgo);
            byte [] hashed = hasher.digest(data);
            // Overwrites the plaintext byte copy once the digest is taken; the caller's char array
            // is left as it is.
            Arrays.fill(data, (byte) 0);

            // The encoding must match the one used when a stored string was created, or a value
            // recomputed from the same salt and password will differ from it.
            if (aUseBase64Encoding)
            {
                hash.append(Base64Tool.encodeString(hashed));
            }
            else
            {
                hash.append(HexTool.encode(hashed));
            }
            mHash = hash.toString();
        }
        catch (IOException ex)
        {
            // UTF-8 is a charset every Java platform must support, so an IOException here is
            // treated as unrecoverable and rethrown as an Error, as is an unknown algorithm below.
            throw new Error("can't encode password: " + ex, ex);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new Error("can't hash password: " + aHashAlgo + " not available: " + ex, ex);
        }
    }

	public String getHash()
    {
        return mHash;
    }

	public void setHash(String hash)
    {
        mHash = hash;
    }

	/**
	 * The hash counts as salted only when a "$" occurs after at least one character and before the
	 * last character.
	 */
	public boolean isSalted()
    {
        if (mHash != null)
        {
            int splitIndex = mHash.indexOf(SALT_DELIMITER);
            // For example, "abc$def" is salted, while "$def" (delimiter at index 0) and "abc$"
            // (nothing after it) are not.
            return (splitIndex > 0) && (splitIndex < mHash.length() - 1);
        }
        return false;
    }

	public String getSalt()
    {
        if (mHash != null)
        {
            int splitIndex = mHash.indexOf(SALT_DELIMITER);
            if ((splitIndex > 0) && (splitIndex < mHash.length() - 1))
            {
                // Returns the text before the first delimiter, which is "abc" for "abc$def".
                return mHash.substring(0, splitIndex);
            }
        }
        return null;
    }

	public String getRawHash()
    {
        if (mHash != null)
        {
            int splitIndex = mHash.indexOf(SALT_DELIMITER);
            if ((splitIndex > 0) && (splitIndex < mHash.length() - 1))
            {
                // Returns everything after the first delimiter, which is "def" for "abc$def".
                return mHash.substring(splitIndex + 1);
            }
            // Without a valid delimiter the whole string is the raw hash, so "abc$" comes back
            // unchanged.
            return mHash;
        }
        return null;
    }

    /*##########################################################################
    ## Comparable Implementation
    ##########################################################################*/

	public final int compareTo(PasswordHash aOther)
    {
        // Orders instances by the stored string; a non-null instance sorts after null.
        if (this == aOther)
        {
            return 0;
        }
        if (aOther == null)
        {
            return 1;
        }
        if (getClass() != aOther.getClass())
        {
            // Objects of different classes are ordered by class name, so compareTo still gives an
            // answer for them.
            return getClass().getName().compareTo(aOther.getClass().getName());
        }
        return compareMembers(aOther);
    }

	protected int compareMembers(Object other)
    {
        PasswordHash that = (PasswordHash) other;

        int result = 0;

        // compare mHash
        result = CompareTool.compare(mHash, that.mHash);
        if (result != 0)
        {
            return result;
        }

        return result;
    }

    /*##########################################################################
    ## Equality Support
    ##########################################################################*/

	@Override
	public final boolean equals(Object aOther)
    {
        if (aOther == this)
        {
            return true;
        }
        // As in compareTo, equality needs exactly the same class.
        if ((aOther == null) || (getClass() != aOther.getClass()))
        {
            return false;
        }
        return isEqual(aOther);
    }

	protected boolean isEqual(Object other)
    {
        PasswordHash that = (PasswordHash) other;
        return EqualTool.equals(this.mHash, that.mHash);
    }

    /*##########################################################################
    ## Hash Code Support
    ##########################################################################*/

	@Override
	public final int hashCode()
    {
        // Mixes the class hash into the member hash, matching equals, which requires both the same
        // class and the same stored string.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

	protected int computeHashCode()
    {
        return HashTool.compute(mHash);
    }

    /*##########################################################################
    ## Object Stringification Support
    ##########################################################################*/

	@Override
	public String toString()
    {
        // Gives the full stored string with its salt prefix, or "" when no hash is set.
        return mHash != null ? mHash : "";
    }

    /*##########################################################################
    ## Auxiliaries
    ##########################################################################*/

	private void copyFrom(PasswordHash that)
    {
        // Shares the String reference, which is immutable.
        this.mHash = that.mHash;
    }


}
