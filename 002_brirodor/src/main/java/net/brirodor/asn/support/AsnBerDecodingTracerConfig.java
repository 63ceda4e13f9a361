/*
 * Describes the settings of a BER decoding trace as one getter and setter per option;
 * AsnBerDecodingTracer.configure copies every getter's value into its own fields in one call, so
 * later changes here reach a tracer only when configure is called again.
 */
package net.brirodor.asn.support;

/**
 * Configuration options for {@link AsnBerDecodingTracer}.
 *
 */
public interface AsnBerDecodingTracerConfig
{
	/**
	 * The tracer indents each nested level by this many spaces times the depth; zero or a negative
	 * value turns indentation off.
	 */
	int getIndentDepth();

	void setIndentDepth(final int pIndentDepth);

	boolean isCompact();

	void setCompact(final boolean pCompact);

	boolean isShowIndex();

	void setShowIndex(final boolean pShowIndex);

	boolean isShowOffset();

	void setShowOffset(final boolean pShowOffset);

	boolean isShowBraces();

	void setShowBraces(final boolean pShowBraces);

	boolean isShowContext();

	void setShowContext(final boolean pShowContext);

	boolean isShowTags();

	void setShowTags(final boolean pShowTags);

	boolean isShowType();

	void setShowType(final boolean pShowType);

	boolean isShowName();

	void setShowName(final boolean pShowName);

	boolean isShowClass();

	void setShowClass(final boolean pShowClass);

	boolean isShowLength();

	void setShowLength(final boolean pShowLength);

	boolean isShowValue();

	void setShowValue(final boolean pShowValue);

	boolean isShowSeparator();

	void setShowSeparator(final boolean pShowSeparator);

}
