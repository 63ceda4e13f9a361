/*
 * Keeps the tracer options in the ConfigHolderBase storage, each under a string key, reading and
 * writing them through the base's typed getInteger, getBoolean, setInteger and setBoolean calls.
 * The class adds no fields of its own beyond the key constants, so copying and duplication rest
 * entirely on the base copy constructor. An instance is handed to AsnBerDecodingTracer.configure,
 * which reads every getter once.
 */
package net.brirodor.asn.support;

import net.brirodor.config.ConfigHolderBase;
import net.brirodor.util.DuplicateTool;

/**
 * Configuration holder for {@link AsnBerDecodingTracer}.
 *
 */
public class AsnBerDecodingTracerConfigImpl extends ConfigHolderBase implements AsnBerDecodingTracerConfig
{
			 private static final long serialVersionUID = 4910497973643549453L;

			 /**
			  * Each getter and its setter share one of these keys, so changing a constant moves
			  * both to a different stored entry.
			  */
			 public static final String INDENT_DEPTH = "indent-depth";
			 public static final String COMPACT = "compact";
			 public static final String SHOW_INDEX = "show-index";
			 public static final String SHOW_OFFSET = "show-offset";
			 public static final String SHOW_BRACES = "show-braces";
			 public static final String SHOW_CONTEXT = "show-context";
			 public static final String SHOW_TAGS = "show-tags";
			 public static final String SHOW_TYPE = "show-type";
			 public static final String SHOW_NAME = "show-name";
			 public static final String SHOW_CLASS = "show-class";
			 public static final String SHOW_LENGTH = "show-length";
			 public static final String SHOW_VALUE = "show-value";
			 public static final String SHOW_SEPARATOR = "show-separator";

			 public AsnBerDecodingTracerConfigImpl()
			 {
							super(AsnBerDecodingTracerConfigImpl.class);
			 }

			 /**
			  * Delegates to the base copy constructor, so the copy holds whatever option values
			  * the base takes over from pOriginal.
			  */
			 public AsnBerDecodingTracerConfigImpl(final AsnBerDecodingTracerConfigImpl pOriginal)
			 {
							super(pOriginal);
			 }

			 /**
			  * Builds the copy through the copy constructor and returns whatever
			  * DuplicateTool.checkDuplicated gives back for the original and that copy.
			  */
			 @Override
			 public AsnBerDecodingTracerConfigImpl duplicate()
			 {
							return DuplicateTool.checkDuplicated(this, new AsnBerDecodingTracerConfigImpl(this));
			 }

			 /**
			  * The tracer multiplies this value by the nesting depth to get the number of leading
			  * spaces per line.
			  */
			 public final int getIndentDepth()
			 {
							return this.getInteger(INDENT_DEPTH);
			 }

			 public final void setIndentDepth(final int pIndentDepth)
			 {
							this.setInteger(INDENT_DEPTH, pIndentDepth);
			 }

			 /**
			  * In compact mode the tracer writes one line per entry and skips the index, offset,
			  * context, tag, type, class, length and separator output.
			  */
			 public final boolean isCompact()
			 {
							return this.getBoolean(COMPACT);
			 }

			 public final void setCompact(final boolean pCompact)
			 {
							this.setBoolean(COMPACT, pCompact);
			 }

			 public final boolean isShowIndex()
			 {
							return this.getBoolean(SHOW_INDEX);
			 }

			 public final void setShowIndex(final boolean pShowIndex)
			 {
							this.setBoolean(SHOW_INDEX, pShowIndex);
			 }

			 public final boolean isShowOffset()
			 {
							return this.getBoolean(SHOW_OFFSET);
			 }

			 public final void setShowOffset(final boolean pShowOffset)
			 {
							this.setBoolean(SHOW_OFFSET, pShowOffset);
			 }

			 /**
			  * Braces are honoured in both modes; when they are on, the closing brace line of a
			  * complex entry also carries the failure marker and message.
			  */
			 public final boolean isShowBraces()
			 {
							return this.getBoolean(SHOW_BRACES);
			 }

			 public final void setShowBraces(final boolean pShowBraces)
			 {
							this.setBoolean(SHOW_BRACES, pShowBraces);
			 }

			 public final boolean isShowContext()
			 {
							return this.getBoolean(SHOW_CONTEXT);
			 }

			 public final void setShowContext(final boolean pShowContext)
			 {
							this.setBoolean(SHOW_CONTEXT, pShowContext);
			 }

			 public final boolean isShowTags()
			 {
							return this.getBoolean(SHOW_TAGS);
			 }

			 public final void setShowTags(final boolean pShowTags)
			 {
							this.setBoolean(SHOW_TAGS, pShowTags);
			 }

			 public final boolean isShowType()
			 {
							return this.getBoolean(SHOW_TYPE);
			 }

			 public final void setShowType(final boolean pShowType)
			 {
							this.setBoolean(SHOW_TYPE, pShowType);
			 }

			 public final boolean isShowName()
			 {
							return this.getBoolean(SHOW_NAME);
			 }

			 public final void setShowName(final boolean pShowName)
			 {
							this.setBoolean(SHOW_NAME, pShowName);
			 }

			 public final boolean isShowClass()
			 {
							return this.getBoolean(SHOW_CLASS);
			 }

			 public final void setShowClass(final boolean pShowClass)
			 {
							this.setBoolean(SHOW_CLASS, pShowClass);
			 }

			 public final boolean isShowLength()
			 {
							return this.getBoolean(SHOW_LENGTH);
			 }

			 public final void setShowLength(final boolean pShowLength)
			 {
							this.setBoolean(SHOW_LENGTH, pShowLength);
			 }

			 /**
			  * In compact mode a true value makes the tracer follow a primitive's name with ": "
			  * and print its value on the same line.
			  */
			 public final boolean isShowValue()
			 {
							return this.getBoolean(SHOW_VALUE);
			 }

			 public final void setShowValue(final boolean pShowValue)
			 {
							this.setBoolean(SHOW_VALUE, pShowValue);
			 }

			 /**
			  * Only used outside compact mode: a "----" line is written before an entry that
			  * follows a primitive one.
			  */
			 public final boolean isShowSeparator()
			 {
							return this.getBoolean(SHOW_SEPARATOR);
			 }

			 public final void setShowSeparator(final boolean pShowSeparator)
			 {
							this.setBoolean(SHOW_SEPARATOR, pShowSeparator);
			 }
}
