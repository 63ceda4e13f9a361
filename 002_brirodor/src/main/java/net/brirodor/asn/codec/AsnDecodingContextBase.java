/*
 * Tracks where a decoder is inside nested constructed values, using a stack of open tags, a
 * parallel stack of saved child indexes and a dot-separated path of tag numbers. Subclasses call
 * pushContext on entering a constructed value and popContext on leaving it, in matching pairs.
 * Both failure flags default to true until a setter changes them.
 */
package net.brirodor.asn.codec;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnTag;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ReadOnlyStack;
import net.brirodor.util.ShieldableStack;

public class AsnDecodingContextBase implements AsnDecodingContext {

	private static final String TAG_SEPARATOR = ".";

	private final AsnDecoder owner;

	private boolean failFast = true;
	private boolean skipRestOfPDUInCaseOfFailure = true;

	private final ShieldableStack<AsnTag> openTags = new ShieldableStack<AsnTag>();
	private final ShieldableStack<Integer> childIndexStack = new ShieldableStack<Integer>();
	private int currentChildIndex;

	private final StringBuilder contextDescriptorBuilder = new StringBuilder();

	/**
	 * Cached copy of the builder's text, cleared on every push or pop and rebuilt on the next
	 * getContextDescriptor call.
	 */
	private String contextDescriptor;

	
	public AsnDecodingContextBase(AsnDecoder pOwner) {
		super();
		owner = ArgumentTool.nonNullArgument(pOwner, "pOwner");
	}


	@Override
	public final AsnDecoder getOwner() {
		return owner;
	}


	@Override
	public final boolean isFailFast() {
		return failFast;
	}

	@Override
	public final void setFailFast(boolean pFailFast) {
		this.failFast = pFailFast;
	}

	@Override
	public final boolean isSkipRestOfPDUInCaseOfFailure() {
		return skipRestOfPDUInCaseOfFailure;
	}

	@Override
	public final void setSkipRestOfPDUInCaseOfFailure(boolean pSkipRestOfPDUInCaseOfFailure) {
		this.skipRestOfPDUInCaseOfFailure = pSkipRestOfPDUInCaseOfFailure;
	}


	@Override
	public final boolean isPDU() {
		return openTags.isEmpty();
	}

	@Override
	public final ReadOnlyStack<AsnTag> getOpenTags() {
		return openTags;
	}

	@Override
	public final String getContextDescriptor() {
		if (contextDescriptor == null) {
			contextDescriptor = contextDescriptorBuilder.toString();
		}
		return contextDescriptor;
	}

	@Override
	public final int getCurrentChildIndex() {
		return currentChildIndex;
	}
	
	@Override
	public final void incrementChildIndex() {
		currentChildIndex++;
	}
	
	@Override
	public final void resetChildIndex() {
		currentChildIndex = 0;
	}


	/**
	 * Saves the current child index and restarts counting at 0 for the new level. For example, at
	 * index 2, pushing tag 16 onto an empty path gives descriptor "16" and index 0, and popContext
	 * later restores index 2.
	 */
	protected final void pushContext(AsnTag pContextTag) {
		openTags.push(ArgumentTool.nonNullArgument(pContextTag, "pContextTag"));
		childIndexStack.push(currentChildIndex);
		currentChildIndex = 0;

		if (contextDescriptorBuilder.length() > 0) {
			contextDescriptorBuilder.append(TAG_SEPARATOR);
		}
		contextDescriptorBuilder.append(pContextTag.getTagNumber());
		contextDescriptor = null;
	}

	protected final void popContext() throws AsnException {
		if (openTags.isEmpty()) {
			throw new AsnInternalException("no context on stack to pop");
		}

		// Removes the last path segment. "16.3" has its last separator at 2, leaving "16"; "16"
		// has none (-1), so everything from 0 is deleted, leaving an empty path.
		int separatorPosition = contextDescriptorBuilder.lastIndexOf(TAG_SEPARATOR);
		contextDescriptorBuilder.delete((separatorPosition > 0) ? separatorPosition : 0, contextDescriptorBuilder.length());
		contextDescriptor = null;

		openTags.pop();
		currentChildIndex = childIndexStack.pop();
	}

}
