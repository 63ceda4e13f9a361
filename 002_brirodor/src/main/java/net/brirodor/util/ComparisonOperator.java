package net.brirodor.util;

/**
 * Comparison operators (for a left hand side attribute and right hand side
 * value).
 */
public enum ComparisonOperator {
  /** &lt; */
  SMALLER("<"),

  /** &le; */
  SMALLER_EQUAL("<="),

  /** == */
  EQUAL("=="),

  /** != */
  NOT_EQUAL("!="),

  /** &ge; */
  GREATER_EQUAL(">="),

  /** &gt; */
  GREATER(">");

  private static final long serialVersionUID = -827471554236654864L;

  /** this comparator's string representation */
  private final String mOp;

  /**
   * This is the constructor.
   * 
   * @param pOp the value to identify the concrete instance
   */
  ComparisonOperator(final String pOp) {
    // The symbol stored here is what toString returns and what fromString matches against.
    mOp = pOp;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return mOp;
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final boolean pLhsValue, final boolean pRhsValue) {
    // Boxing sends every primitive overload to isTrue(Object, Object), so all of them share
    // CompareTool's null and class-name ordering.
    return isTrue(Boolean.valueOf(pLhsValue), Boolean.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final byte pLhsValue, final byte pRhsValue) {
    return isTrue(Byte.valueOf(pLhsValue), Byte.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final short pLhsValue, final short pRhsValue) {
    return isTrue(Short.valueOf(pLhsValue), Short.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final int pLhsValue, final int pRhsValue) {
    // Both sides are boxed to Integer, so an int compared with an int never falls back to
    // class-name ordering.
    return isTrue(Integer.valueOf(pLhsValue), Integer.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final long pLhsValue, final long pRhsValue) {
    return isTrue(Long.valueOf(pLhsValue), Long.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final float pLhsValue, final float pRhsValue) {
    return isTrue(Float.valueOf(pLhsValue), Float.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   */
  public boolean isTrue(final double pLhsValue, final double pRhsValue) {
    return isTrue(Double.valueOf(pLhsValue), Double.valueOf(pRhsValue));
  }

  /**
   * Decides, if this comparison's operator is true for the given left and
   * right hand side values.
   * 
   * @param pLhsValue the comparison's left hand side value
   * @param pRhsValue the comparison's right hand side value
   * @return <code>true</code> if and only if the comparison's operator
   *         returns <code>true</code> for pLhsValue and pRhsValue or
   *         <code>false</code> otherwise
   * @throws ClassCastException if the values' {@link Comparable}
   *         implementation rejects the comparison
   */
  public boolean isTrue(final Object pLhsValue, final Object pRhsValue)
      throws ClassCastException {
    // Every operator is derived from the sign of one CompareTool.compare call. Values of different
    // classes are therefore ordered by class name: Integer 1 against Long 1 is NOT_EQUAL, and
    // EQUAL is false.
    switch (this) {
    case EQUAL: {
      // Null is a legal operand: null EQUAL null is true, and null is SMALLER than any non-null
      // value.
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff == 0;
    }
    case NOT_EQUAL: {
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff != 0;
    }
    case GREATER: {
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff > 0;
    }
    case GREATER_EQUAL: {
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff >= 0;
    }
    case SMALLER: {
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff < 0;
    }
    case SMALLER_EQUAL: {
      final int lDiff = CompareTool.compare(pLhsValue, pRhsValue);
      return lDiff <= 0;
    }
    }
    // Reached only if a constant is added to this enum without a matching case above.
    throw new IllegalStateException("unsupported case: " + this.name());
  }

  /**
   * Returns the comparison operator represented by the given string
   * representation.
   * 
   * @param pOp the comparison operator's string representation
   * @return the comparison operator with a string representation of pOp
   */
  public static ComparisonOperator fromString(final String pOp) {
    // Matching is exact and case-sensitive, with no trimming, so " <" or "=" are rejected. A null
    // argument matches nothing and ends in the IllegalArgumentException below.
    if (SMALLER.mOp.equals(pOp))
      return SMALLER;
    if (SMALLER_EQUAL.mOp.equals(pOp))
      return SMALLER_EQUAL;
    if (EQUAL.mOp.equals(pOp))
      return EQUAL;
    if (NOT_EQUAL.mOp.equals(pOp))
      return NOT_EQUAL;
    if (GREATER_EQUAL.mOp.equals(pOp))
      return GREATER_EQUAL;
    if (GREATER.mOp.equals(pOp))
      return GREATER;
    // The message includes the rejected text, which reads "null" for a null argument.
    throw new IllegalArgumentException("invalid comparison operator: " + pOp);
  }
}
