/*
 * Named structure member that exposes its tag, type, optionality, an optional default value and
 * its constraints as a read-only collection.
 */
package net.brirodor.asn;

import net.brirodor.util.NamedItem;
import net.brirodor.util.ReadOnlyCollection;

/**
 * Structure member description.
 */

public interface AsnField extends NamedItem {

	AsnTag getTag();

	AsnType getType();

	boolean isOptional();

	boolean hasDefaultValue();

	AsnValue getDefaultValue();

	boolean hasConstraints();

	ReadOnlyCollection<AsnConstraint> getConstraints();
}
