/*
 * Contract for stream decoders: create a context over an InputStream, then call
 * hasMoreDataAvailable and readNextPDU with that same context to read PDUs one at a time.
 */
package net.brirodor.asn.codec;

import java.io.IOException;
import java.io.InputStream;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnSyntax;

public interface AsnDecoder {

	AsnSyntax getSyntax();

	AsnValueFactory getValueFactory();


	AsnDecodingContext createContext(InputStream pAsnInput) throws AsnException, IOException;


	boolean hasMoreDataAvailable(AsnDecodingContext pContext) throws AsnException, IOException;

	void readNextPDU(AsnDecodingContext pContext) throws AsnException, IOException;

}
