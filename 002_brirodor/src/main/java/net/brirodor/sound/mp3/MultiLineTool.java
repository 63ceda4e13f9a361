/*
 * Splits a text into lines lazily. Each call to iterator() starts a fresh reader over the text,
 * with null treated as empty, and hasNext reads one line ahead into nextLine, which next hands out
 * and clears.
 */
package net.brirodor.sound.mp3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MultiLineTool {

	private MultiLineTool() {}

	public static Iterable<String> parseTextIntoLines(final String text) {
		final Iterable<String> instance = new Iterable<String>() {

			@Override
			public Iterator<String> iterator() {
				return new Iterator<String>() {
					private final java.io.BufferedReader reader = new java.io.BufferedReader(new StringReader(
							(text == null) ? "" : text));
					private String nextLine;

					@Override
					public boolean hasNext() {
						if (this.nextLine == null)
							try {
								this.nextLine = this.reader.readLine();
							}
							catch (final IOException e) {
								// a read error ends the iteration
							}
						return this.nextLine != null;
					}

					@Override
					public String next() {
						// next must follow a true hasNext; called on its own it throws
						// NoSuchElementException, because no line has been read ahead.
						if (this.nextLine == null)
							throw new java.util.NoSuchElementException();
						else {
							final String result = this.nextLine;
							this.nextLine = null;
							return result;
						}

					}

					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}
				};
			}
		};

		return instance;
	}

}
