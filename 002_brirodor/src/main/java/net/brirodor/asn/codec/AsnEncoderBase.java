/*
 * Encodes a value in two stages. First, subclass hooks append byte[] pieces to a shared list and
 * return the byte count they wrote. Then encode joins the pieces, in list order, into one array.
 * encodeInto picks the simple or container hook by the value's runtime class.
 */
package net.brirodor.asn.codec;

import java.util.ArrayList;
import java.util.List;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.value.AsnContainerValueBase;
import net.brirodor.asn.value.AsnSimpleValueBase;

/*
 * infrastructure and skeleton for encoders
 */
public abstract class AsnEncoderBase implements AsnEncoder {

	private boolean encodeToFloatIfPossible;


	protected AsnEncoderBase() {
		super();
	}


    @Override
	public final boolean isEncodeToFloatIfPossible() {
		return encodeToFloatIfPossible;
	}

    @Override
	public final void setEncodeToFloatIfPossible(boolean pEncodeToFloatIfPossible) {
		this.encodeToFloatIfPossible = pEncodeToFloatIfPossible;
	}


	@Override
	public final byte[] encode(AsnValue pValue) throws AsnException {
		List<byte[]> resultLayers = new ArrayList<byte[]>();
		int recordedLength = encodeInto(pValue, resultLayers);

		long allocatedTotalLength = 0;
		for (byte[] resultLayer : resultLayers) {
			allocatedTotalLength += resultLayer.length;
		}

		// Lengths are summed as a long, so a total beyond Integer.MAX_VALUE is reported instead of
		// wrapping to a negative array size.
		if (allocatedTotalLength > (long) Integer.MAX_VALUE) {
			throw new AsnException("complete encoding got larger than can be represented in a java byte[]: " + allocatedTotalLength);
		}
		
		// The count the hooks return must match the bytes actually produced. For layers of 2, 3
		// and 5 bytes the total is 10, and the copy below places them at offsets 0, 2 and 5.
		if (allocatedTotalLength != recordedLength) {
			throw new AsnInternalException(
				"recorded length " + recordedLength + " differs from the actually allocated byte[] content length " + allocatedTotalLength);
		}

		byte[] result = new byte[(int) allocatedTotalLength];
		int offset = 0;
		for (byte[] resultLayer : resultLayers) {
			System.arraycopy(resultLayer, 0, result, offset, resultLayer.length);
			offset += resultLayer.length;
		}

		return result;
	}


	/**
	 * A null value fails instanceof for both base classes and so reaches the null branch; any
	 * other AsnValue implementation is rejected by class name.
	 */
	protected final int encodeInto(AsnValue pValue, List<byte[]> pResultLayers) throws AsnException {
		if (pValue instanceof AsnSimpleValueBase) {
			return encodeSimpleValue((AsnSimpleValueBase) pValue, pResultLayers);

		} else if (pValue instanceof AsnContainerValueBase) {
			return encodeContainerValue((AsnContainerValueBase) pValue, pResultLayers);

		} else {
			if (pValue != null) {
				throw new AsnInternalException("unsupported value kind: " + pValue.getClass().getName());
			} else {
				throw new AsnInternalException("cannot encode null");
			}
		}
	}

	protected abstract int encodeSimpleValue(AsnSimpleValueBase pSimpleValue, List<byte[]> pResultLayers) throws AsnException;

	protected abstract int encodeContainerValue(AsnContainerValueBase pContainerValue, List<byte[]> pResultLayers) throws AsnException;

}
