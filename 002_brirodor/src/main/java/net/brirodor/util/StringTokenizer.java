/*
 * Splits a string at any of a set of delimiter characters, both by random access through getToken
 * and getTokenPos and sequentially through nextToken. Unlike java.util.StringTokenizer,
 * consecutive delimiters produce empty tokens and so does a trailing delimiter, so n delimiters
 * always give n+1 tokens. The sequential path keeps tokenIndex and position in step and advances
 * them with scanPosition. The random-access calls rescan from the start each time and leave that
 * cursor untouched.
 */
package net.brirodor.util;

import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class StringTokenizer
	implements Enumeration, Iterator
{
    private String source;
    private String delimiters;
    /**
     * Caches the token count; zero means not yet computed, since a computed count is at least 1.
     */
    private int tokenCount;
    private int tokenIndex;
    private int position;

    /**
     * Each character of delimiters is a delimiter on its own; an empty set is rejected.
     */
    public StringTokenizer( String source, String delimiters ) {
        if (source.length() >= 0 && delimiters.length() == 0) {
            throw new IllegalArgumentException( "delimiter may not be empty" );
        }
        this.source = source;
        this.delimiters = delimiters;
        tokenCount = 0;
        tokenIndex = 0;
        position = 0;
    }
    public StringTokenizer( String source ) {
        this( source, " \t\n\r\f" );
    }
    public int getTokenCount() {
        if (tokenCount == 0) {
            StringCharacterIterator s = new StringCharacterIterator( source );
            // Stops at CharacterIterator.DONE, which StringCharacterIterator returns past the last
            // character.
            for ( char c = s.first(); c != '\uffff'; c = s.next() ) {
                if (delimiters.indexOf( c ) >= 0) {
                    ++tokenCount;
                }
            }
            // "a,,b" with delimiter "," has two delimiters and so 3 tokens, and "" has 1 empty
            // token.
            ++tokenCount; // last token isn't delimited
        }
        return tokenCount;
    }
    public int getTokenPos( int index )
        throws NoSuchElementException
    {
        return scanPosition( index, 0, 0, true );
    }
    public String getToken( int index )
        throws NoSuchElementException
    {
        int start = getTokenPos( index );
        int end = start;
        boolean delimited = false;
        StringCharacterIterator s = new StringCharacterIterator( source, start );
        for ( char c = s.current(); !delimited && c != '\uffff'; c = s.next() ) {
            if (delimiters.indexOf( c ) >= 0) {
                delimited = true;
            }
            ++end;
        }
        if (delimited) {
            // end was advanced past the delimiter as well; in "a,,b", getToken(0) stops with end 2
            // and backs off to 1, giving "a".
            --end; // don't include delimiter
        }
        return source.substring( start, end );
    }
    public int countTokens() {
        return getTokenCount();
    }
    public boolean hasMoreTokens() {
        // At the end of the string, one more (empty) token remains only if the string is empty or
        // ends in a delimiter, so "a," yields "a" and then "".
        return
            position < source.length() ||
            position == source.length() &&
            (position == 0 || delimiters.indexOf( source.charAt( position - 1 ) ) >= 0);
    }
    public String nextToken()
        throws NoSuchElementException
    {
        if (!hasMoreTokens()) {
            throw new NoSuchElementException(
                "no token " + tokenIndex +
                " in <" + source + ">"
            );
        }
        String token = "";
        // An empty source has exactly one empty token; stepping position past the length makes
        // hasMoreTokens false afterwards.
        if (source.length() == 0) {
            ++tokenIndex;
            ++position;
        }
        else {
            // Scans to just past the next delimiter; in "a,,b" from position 0 this returns 2.
            int nextPosition = scanPosition( tokenIndex + 1, tokenIndex, position, false );
            int tokenEnd = nextPosition;
            if (tokenEnd > 0 && tokenEnd <= source.length() && delimiters.indexOf( source.charAt( tokenEnd - 1 ) ) >= 0) {
                --tokenEnd; // don't include delimiter
            }
            // After a trailing delimiter, scanPosition returns length+1, so the end is clamped to
            // keep substring in range.
            if (tokenEnd > source.length()) {
                tokenEnd = source.length();
            }
            token = source.substring( position, tokenEnd );
            ++tokenIndex;
            // Moving position past the delimiter keeps it at the start of the next token for the
            // following call.
            position = nextPosition;
        }
        return token;
    }
    public void reset() {
        tokenIndex = 0;
        position = 0;
    }
    // Enumeration
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }
    public Object nextElement()
        throws NoSuchElementException
    {
        return nextToken();
    }
    // Iterator
    public boolean hasNext() {
        return hasMoreTokens();
    }
    public Object next()
        throws NoSuchElementException
    {
    	return nextToken();
    }
    public void remove()
    	throws UnsupportedOperationException
    {
    	throw new UnsupportedOperationException();
    }
    // factory
    public static String[] split( String source, String delimiters ) {
        StringTokenizer parser = new StringTokenizer( source, delimiters );
        // Sizing from getTokenCount works because nextToken returns exactly that many tokens,
        // including empty ones.
        String[] result = new String[ parser.getTokenCount() ];
        int i = 0;
        while (parser.hasMoreTokens()) {
            result[ i ] = parser.nextToken();
            ++i;
        }
        return result;
    }
    // helpers
    private int scanPosition( int findIndex, int startIndex, int startPosition, boolean arithmeticException )
        throws NoSuchElementException
    {
        int position = startPosition;
        int index = startIndex;
        if (findIndex > startIndex) {
            // Moving one past the length marks the empty token after a trailing delimiter as
            // consumed.
            if (position == source.length()) {
                ++position; // skip past virtual "last delimiter"
            }
            StringCharacterIterator s = new StringCharacterIterator( source, startPosition );
            for ( char c = s.current(); index < findIndex && c != '\uffff'; c = s.next() ) {
                if (delimiters.indexOf( c ) >= 0) {
                    ++index;
                }
                ++position;
            }
            // Only the random-access path requires the token to exist; nextToken relies on
            // hasMoreTokens having already checked.
            if (arithmeticException && index < findIndex) {
                throw new NoSuchElementException(
                    "no token " + findIndex +
                    " in <" + source + ">"
                );
            }
        }
        return position;
    }
}
