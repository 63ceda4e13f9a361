package net.brirodor.asn.support;

import java.io.OutputStream;
import java.io.PrintStream;

import net.brirodor.asn.AsnField;
import net.brirodor.asn.AsnOIDValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.codec.ber.AsnBerDecodingAdapter;
import net.brirodor.asn.codec.ber.AsnBerDecodingContextInfo;
import net.brirodor.asn.codec.ber.AsnBerNode;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.StringTool;

/**
 * An instance of {@link AsnBerDecodingAdapter} which traces the process of decoding a BER stream.
 *
 */
public class AsnBerDecodingTracer extends AsnBerDecodingAdapter
{
	private final PrintStream trace;

	/**
	 * Starts at -1 so the first tagBegin raises it to 0, leaving the outermost node unindented;
	 * each tagBegin raises it and each tagEnd lowers it by one.
	 */
	private int depth = -1;

	/**
	 * Remembers the last exception reported in tagEnd, so a failure that passes up through several
	 * enclosing nodes has its message printed only once, at the innermost node.
	 */
	private Exception lastFailure;
	/**
	 * Holds spaces shared by all indentation levels; indent() returns a prefix of it and only
	 * rebuilds it when a deeper level needs more characters.
	 */
	private String indentCache;
	/**
	 * Set by tagEnd after a primitive node closes, and cleared by the next non-compact tagBegin
	 * once it has printed the dashed separator.
	 */
	private boolean separatorPending;

	/**
	 * Optional; when null, OID values are printed through their own toString.
	 */
	private AsnOIDFormatter oidFormatter;


	private int indentDepth = 2;
	private boolean compact;

	private boolean showIndex = true;
	private boolean showOffset = true;
	private boolean showBraces = true;
	private boolean showContext = true;
	private boolean showTags = true;
	private boolean showType = true;
	private boolean showName = true;
	private boolean showClass = true;
	private boolean showLength = true;
	private boolean showValue = true;
	private boolean showSeparator = true;

	/**
	 * Creates a new instance, with <code>pTrace</code> set to {@link System#out}.
	 */
	public AsnBerDecodingTracer()
	{
		this(System.out);
	}

	/**
	 * Creates a new instance with the specified trace stream.
	 */
	public AsnBerDecodingTracer(final OutputStream pTrace)
	{
		// A PrintStream is used as given, and any other stream is wrapped in one, so every
		// constructor stores a single PrintStream in the same way.
		this(pTrace instanceof PrintStream ? (PrintStream) pTrace : new PrintStream(ArgumentTool.nonNullArgument(pTrace, "pTrace")));
	}


	/**
	 * Creates a new instance specified trace stream.
	 */
	public AsnBerDecodingTracer(final PrintStream pTrace)
	{
		this.trace = ArgumentTool.nonNullArgument(pTrace, "pTrace");
	}


	/**
	 * Returns the trace stream to which output is directed.
	 */
	public final PrintStream getTrace()
	{
		return this.trace;
	}


	/**
	 * Returns the depth of indentation applied for each level in the tree.  If zero, no indentation is performed.  The
	 * default indent level is 2 characters.
	 */
	public final int getIndentDepth()
	{
		return this.indentDepth;
	}


	/**
	 * Sets the depth of indentation applied for each level in the tree.  If zero, no indentation is performed.  The
	 * default indent level is 2 characters.
	 *
	 * @param pIndentDepth
	 *            the number of characters by which each level of depth is offset.
	 */
	public final void setIndentDepth(final int pIndentDepth)
	{
		this.indentDepth = pIndentDepth;
	}


	/**
	 * Returns whether or not the output is displayed in compact form.  When <code>true</code>, each entity in the BER
	 * stream consumes a single line of output, showing only its indentation and name.  When the entity is a primitive,
	 * its name and value are separated by ': '.  When the entity is constructed, its name is followed by ' {' if braces
	 * are shown.  The index, offset, context, tag, type, class and length options are ignored.  Error notification is
	 * unaffected.
	 */
	public final boolean isCompact()
	{
		return this.compact;
	}


	/**
	 * Sets whether or not the output is displayed in compact form.  When <code>true</code>, each entity in the BER
	 * stream consumes a single line of output, showing only its indentation and name.  When the entity is a primitive,
	 * its name and value are separated by ': '.  When the entity is constructed, its name is followed by ' {' if braces
	 * are shown.  The index, offset, context, tag, type, class and length options are ignored.  Error notification is
	 * unaffected.
	 *
	 * @param pCompact
	 *            <code>true</code> if the trace is written in compact form.
	 */
	public final void setCompact(final boolean pCompact)
	{
		this.compact = pCompact;
	}


	/**
	 * Returns whether or not the child index of a BER element is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final boolean isShowIndex()
	{
		return this.showIndex;
	}


	/**
	 * Sets whether or not the child index of a BER element is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final void setShowIndex(final boolean pShowIndex)
	{
		this.showIndex = pShowIndex;
	}


	/**
	 * Returns whether or not the offset into the source stream of the BER tag is written to the trace stream.  Defaults
	 * to {@link Boolean#TRUE}.
	 */
	public final boolean isShowOffset()
	{
		return this.showOffset;
	}


	/**
	 * Sets whether or not the offset into the source stream of the BER tag is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final void setShowOffset(final boolean pShowOffset)
	{
		this.showOffset = pShowOffset;
	}


	/**
	 * Returns whether or not simple braces are written to the trace stream for complex types so they may easily be
	 * matched with their closing counterparts.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowBraces()
	{
		return this.showBraces;
	}


	/**
	 * Sets whether or not simple braces are written to the trace stream for complex types so they may easily be matched
	 * with their closing counterparts.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowBraces(final boolean pShowBraces)
	{
		this.showBraces = pShowBraces;
	}


	/**
	 * Returns whether or not the decoding context descriptor is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final boolean isShowContext()
	{
		return this.showContext;
	}


	/**
	 * Sets whether or not the decoding context descriptor is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final void setShowContext(final boolean pShowContext)
	{
		this.showContext = pShowContext;
	}


	/**
	 * Returns whether or not the tag descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowTags()
	{
		return this.showTags;
	}


	/**
	 * Sets whether or not the tag descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowTags(final boolean pShowTags)
	{
		this.showTags = pShowTags;
	}


	/**
	 * Returns whether or not the type descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowType()
	{
		return this.showType;
	}


	/**
	 * Sets whether or not the type descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowType(final boolean pShowType)
	{
		this.showType = pShowType;
	}


	/**
	 * Returns whether or not the tag name descriptor is written to the trace stream.  Defaults to
	 * {@link Boolean#TRUE}.
	 */
	public final boolean isShowName()
	{
		return this.showName;
	}


	/**
	 * Sets whether or not the tag name descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowName(final boolean pShowName)
	{
		this.showName = pShowName;
	}


	/**
	 * Returns whether or not the class descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowClass()
	{
		return this.showClass;
	}


	/**
	 * Sets whether or not the class descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowClass(final boolean pShowClass)
	{
		this.showClass = pShowClass;
	}


	/**
	 * Returns whether or not the tag length is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowLength()
	{
		return this.showLength;
	}


	/**
	 * Sets whether or not the tag length is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowLength(final boolean pShowLength)
	{
		this.showLength = pShowLength;
	}


	/**
	 * Returns whether or not the value descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final boolean isShowValue()
	{
		return this.showValue;
	}


	/**
	 * Sets whether or not the value descriptor is written to the trace stream.  Defaults to {@link Boolean#TRUE}.
	 */
	public final void setShowValue(final boolean pShowValue)
	{
		this.showValue = pShowValue;
	}


	/**
	 * Returns whether or not a dashed separator line is written before an entry that follows a primitive entry.
	 */
	public final boolean isShowSeparator()
	{
		return this.showSeparator;
	}


	/**
	 * Sets whether or not a dashed separator line is written before an entry that follows a primitive entry.
	 */
	public final void setShowSeparator(final boolean pShowSeparator)
	{
		this.showSeparator = pShowSeparator;
	}


	/**
	 * Sets configuration options for all flags in a single pass.
	 */
	public final void configure(final AsnBerDecodingTracerConfig pConfig)
	{
		// Every flag is overwritten, including the indent depth, so options set earlier through
		// the setters are lost.
		this.indentDepth = pConfig.getIndentDepth();
		this.compact = pConfig.isCompact();
		this.showIndex = pConfig.isShowIndex();
		this.showOffset = pConfig.isShowOffset();
		this.showBraces = pConfig.isShowBraces();
		this.showContext = pConfig.isShowContext();
		this.showTags = pConfig.isShowTags();
		this.showType = pConfig.isShowType();
		this.showName = pConfig.isShowName();
		this.showClass = pConfig.isShowClass();
		this.showLength = pConfig.isShowLength();
		this.showValue = pConfig.isShowValue();
		this.showSeparator = pConfig.isShowSeparator();
	}


	public final AsnOIDFormatter getOIDFormatter()
	{
		return this.oidFormatter;
	}


	public final void setOIDFormatter(final AsnOIDFormatter pFormatter)
	{
		this.oidFormatter = pFormatter;
	}


	/**
	 * Builds the label for a node: "[PDU]" at the top level, the field name when the parent's type
	 * declares a field for this tag, else the one-based child position, e.g. "[3]" for child index
	 * 2. Gives "[UNKNOWN]" when the parent node has no value yet.
	 */
	private String nodeLabel(final AsnBerDecodingContextInfo pContext, final AsnBerNode pNode)
	{
		String ret = "[UNKNOWN]";
		if (pContext.isPDU())
			ret = "[PDU]";
		else
		{
			// The top of the open-tag stack is the enclosing node, since this node is not a PDU.
			final AsnValue parValue = pContext.getOpenTagNodes().peek().getValue();
			if (parValue != null)
			{
				final AsnField field = parValue.getType().getFieldByTag(pNode.getTag());
				if (field != null)
					ret = field.getName();
				else
					ret = "[" + (pContext.getCurrentChildIndex() + 1) + "]";
			}

		}
		return ret;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void tagBegin(final AsnBerDecodingContextInfo pContext, final AsnBerNode pNode)
	{
		// Depth is raised before indent() is called, so the node's own lines are indented one
		// level deeper than its parent's.
		this.depth++;


		final String indent = indent();

		if (this.compact)
		{
			this.trace.print(indent);
			this.trace.print(nodeLabel(pContext, pNode));
			// In compact form a constructed node ends its line here. A primitive node with values
			// shown leaves the line open, so that tagValue can finish it with the value.
			if (pNode.getTag().isConstructed())
				this.trace.println(this.showBraces ? " {" : "");
			else if (this.showValue)
				this.trace.print(": ");
			else
				this.trace.println("");
		}
		else
		{
			// The separator is only printed in non-compact form, where each node spans several
			// lines.
			if (this.showSeparator && this.separatorPending)
			{
				this.separatorPending = false;
				this.trace.print(indent);
				this.trace.println("----");
			}

			if (this.showIndex)
			{
				this.trace.print(indent);
				this.trace.print("idx: ");
				this.trace.print(pContext.getCurrentChildIndex());
				this.trace.print(" (0x");
				this.trace.print(Integer.toHexString(pContext.getCurrentChildIndex()));
				this.trace.println(")");
			}

			if (this.showOffset)
			{
				this.trace.print(indent);
				this.trace.print("off: ");
				this.trace.print(pNode.getOffset());
				this.trace.print(" (0x");
				this.trace.print(Long.toHexString(pNode.getOffset()));
				this.trace.println(")");
			}

			if (this.showContext)
			{
				this.trace.print(indent);
				this.trace.print("ctx: ");
				if (pContext.isPDU())
					this.trace.println("- (PDU)");
				else
					this.trace.println(pContext.getContextDescriptor());
			}

			if (this.showTags)
			{
				this.trace.print(indent);
				this.trace.print("tag: ");
				this.trace.println(pNode.getTag());
			}

			if (this.showType)
			{
				this.trace.print(indent);
				this.trace.print("typ: ");
				AsnType type = pNode.getValue().getType();
				this.trace.print(type);
				// Walks up the base-type chain so the line shows the full derivation, e.g. "A -> B
				// -> C", ending at the root type.
				while (!type.isRootType())
				{
					this.trace.print(" -> ");
					type = type.getBaseType();
					this.trace.print(type);
				}
				this.trace.println();
			}

			if (this.showName)
			{
				this.trace.print(indent);
				this.trace.print("nam: ");
				this.trace.println(nodeLabel(pContext, pNode));
			}

			if (this.showClass)
			{
				this.trace.print(indent);
				this.trace.print("cls: ");
				this.trace.println(((Object) pNode.getValue()).getClass().getName());
			}

			if (this.showLength)
			{
				this.trace.print(indent);
				this.trace.print("len: ");
				this.trace.println(pNode.getLength());
			}

			// Only complex types get an opening brace; tagEnd checks the same condition, so braces
			// always come in matched pairs.
			if (this.showBraces && pNode.getValue().getType().isComplex())
			{
				this.trace.print(indent);
				this.trace.println("{");
			}
		}
		// Flushing after each event keeps the trace complete up to the point where decoding stops,
		// even if the decoder then throws.
		this.trace.flush();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void tagValue(final AsnBerDecodingContextInfo pContext, final AsnBerNode pNode)
	{
		// In compact form this println ends the line that tagBegin left open with ": ".
		if (this.showValue)
		{
			if (!this.compact)
			{
				this.trace.print(indent());
				this.trace.print("val: ");
			}

			Object val = pNode.getValue();
			// Only absolute OIDs are sent to the formatter, because its single-argument format
			// rejects relative ones.
			if (this.oidFormatter != null && val instanceof AsnOIDValueInfo)
			{
				AsnOIDValueInfo oidValueInfo = (AsnOIDValueInfo) val;
				if (oidValueInfo.isAbsolute())
					val = this.oidFormatter.format(oidValueInfo);
			}

			this.trace.println(val);
		}
		this.trace.flush();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void tagEnd(final AsnBerDecodingContextInfo pContext, final AsnBerNode pNode, final Exception pException)
	{
		// In compact form the closing brace is still written at this node's indent, under the line
		// that opened it.
		final boolean complex = pNode.getValue().getType().isComplex();

		// A failure is only reported when the node is complex and braces are shown; for primitive
		// nodes, or when braces are off, the exception is not printed.
		if (this.showBraces && complex)
		{
			this.trace.print(indent());
			if (complex)
				this.trace.print("}");
			if (pException != null)
			{
				this.trace.print("### FAILED");
				if (pException != this.lastFailure)
				{
					this.trace.print(": ");
					this.trace.print(pException.getMessage());
					this.lastFailure = pException;
				}
			}
			this.trace.println();
		}
		this.trace.flush();

		// Depth is lowered only after the closing line, so the brace lines up with its opening
		// "{".
		this.depth--;
		// A separator is requested only after a primitive node closes, so consecutive leaves are
		// divided but a closing brace is not followed by a dashed line.
		this.separatorPending = !complex;
	}


	/**
	 * Returns depth × indentDepth spaces, or an empty string at depth 0 or when indentDepth is
	 * zero or less. The cache is built at twice the needed length, e.g. depth 3 with indent 2
	 * needs 6 and caches 12, so the next few levels reuse it.
	 */
	private String indent()
	{
		String ret = "";
		if (this.depth > 0 && this.indentDepth > 0)
		{
			final int newLen = this.depth * this.indentDepth;
			if (this.indentCache == null || this.indentCache.length() < newLen)
				this.indentCache = StringTool.repeat(' ', newLen * 2);
			// Must be a prefix; the cache is usually longer than this level needs.
			ret = this.indentCache.substring(0, newLen);
		}
		return ret;
	}


}
