package net.brirodor.util;

/**
 * Enumeration of the available operators for combining two boolean Terms/Expressions.
 */
public enum LogicalOperator
{
	/**
	 * A boolean "not" operator, which is unary.
	 */
	NOT,
	/**
	 * A boolean "and" operator.
	 */
	AND,
	/**
	 * A boolean "or" operator.
	 */
	OR,
	/**
	 * A boolean "xor" operator.
	 */
	XOR;

	/**
	 * Enum serialization writes only the constant name, so this value does not affect stored
	 * forms.
	 */
	private static final long serialVersionUID = 1052035743100797841L;
}
