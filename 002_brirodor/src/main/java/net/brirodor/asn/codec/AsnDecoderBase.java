/*
 * Implements the public decoder contract as final methods that check their arguments and contexts,
 * then delegate to abstract hooks for the format-specific work. Every context must come from this
 * same decoder instance: createContext checks the owner of what doCreateContext returns, and the
 * other calls reject a null or foreign context. readNextPDU also normalises failures, so callers
 * see only AsnException or IOException, and it can first skip the rest of the broken PDU.
 */
package net.brirodor.asn.codec;

import java.io.IOException;
import java.io.InputStream;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnSyntax;
import net.brirodor.asn.model.AsnSyntaxes;
import net.brirodor.util.ArgumentTool;

/*
 * infrastructure and skeleton for decoders
 */
public abstract class AsnDecoderBase implements AsnDecoder {

    private final AsnSyntax syntax;
    private final AsnValueFactory valueFactory;


	/**
	 * Without arguments the decoder uses the generic syntax and a fresh AsnValueFactoryBase; the
	 * other convenience constructors fill in whichever of the two is omitted.
	 */
	protected AsnDecoderBase() {
		this(AsnSyntaxes.GENERIC, new AsnValueFactoryBase());
	}

	protected AsnDecoderBase(AsnValueFactory pValueFactory) {
		this(AsnSyntaxes.GENERIC, pValueFactory);
	}

    protected AsnDecoderBase(AsnSyntax pSyntax) {
    	this(pSyntax, new AsnValueFactoryBase());
    }

    protected AsnDecoderBase(AsnSyntax pSyntax, AsnValueFactory pValueFactory) {
        super();
        syntax = ArgumentTool.nonNullArgument(pSyntax, "pSyntax");
        valueFactory = ArgumentTool.nonNullArgument(pValueFactory, "pValueFactory");
    }


    @Override
	public final AsnSyntax getSyntax() {
		return syntax;
	}

    @Override
	public final AsnValueFactory getValueFactory() {
		return valueFactory;
	}


    @Override
	public final AsnDecodingContext createContext(InputStream pAsnInput) throws AsnException, IOException {
        AsnDecodingContext result = doCreateContext(ArgumentTool.nonNullArgument(pAsnInput, "pAsnInput"));
        if (result == null) {
        	throw new AsnInternalException("failed to create context");
        }
        // A subclass must create contexts owned by this decoder, for example by passing this to
        // AsnDecodingContextBase. Otherwise every later call with that context would be rejected,
        // so the mismatch is caught here instead.
        if (result.getOwner() != this) {
        	throw new AsnInternalException("invalid context owner");
        }
        return result;
    }

    protected abstract AsnDecodingContext doCreateContext(InputStream pAsnInput) throws AsnException, IOException;


    @Override
	public final boolean hasMoreDataAvailable(AsnDecodingContext pContext) throws AsnException, IOException {
    	if ((pContext == null) || (pContext.getOwner() != this)) {
    		throw new AsnInternalException("invalid context: " + ((pContext == null) ? "null" : "foreign"));
    	}
    	return doCheckMoreDataAvailable(pContext);
    }

	protected abstract boolean doCheckMoreDataAvailable(AsnDecodingContext pContext) throws AsnException, IOException;


    @Override
    public final void readNextPDU(AsnDecodingContext pContext) throws AsnException, IOException {
    	if ((pContext == null) || (pContext.getOwner() != this)) {
    		throw new AsnInternalException("invalid context: " + ((pContext == null) ? "null" : "foreign"));
    	}

    	try {
	    	readOnePDU(pContext);
    	} catch (AsnException e) {
    		if (pContext.isSkipRestOfPDUInCaseOfFailure()) {
    			skipRestOfPDU(pContext);
    		}
    		throw e;
    	} catch (IOException e) {
    		if (pContext.isSkipRestOfPDUInCaseOfFailure()) {
    			skipRestOfPDU(pContext);
    		}
    		throw e;
    	} catch (RuntimeException e) {
    		if (pContext.isSkipRestOfPDUInCaseOfFailure()) {
    			skipRestOfPDU(pContext);
    		}
    		throw new AsnException(e.getMessage(), e);
    	} catch (Error e) {
    		if (pContext.isSkipRestOfPDUInCaseOfFailure()) {
    			skipRestOfPDU(pContext);
    		}
    		throw new AsnException(e.getMessage(), e);
    	}
    }

	protected abstract void readOnePDU(AsnDecodingContext pContext) throws AsnException, IOException;

	protected abstract void skipRestOfPDU(AsnDecodingContext pContext) throws AsnException, IOException;

}
