package net.brirodor.util;

/**
 * This represents a filename, which is imported in a mapper config and included in the mapper config file itself.
 */
public final class ReplacementMapperImport implements Assignable<ReplacementMapperImport>, Duplicatable<ReplacementMapperImport> {

  // ---------------------------------------------------------------------------
  //  Construction
  // ---------------------------------------------------------------------------

  /** Creates a new instance with the default file name and optional state set to false. */
  public ReplacementMapperImport() {
  }

  /**
   * Creates a new instance with the given file and optional state set to false.
   * @param file  The import filename, must not be empty.
   */
  public ReplacementMapperImport(final String file) {
    // setFile rejects null or empty names, so an import never has an empty file name.
    setFile(file);
  }

  /**
   * Creates a new instance with the given file and optional state.
   * @param file  The filename, must not be empty.
   * @param optional The optional state.
   */
  public ReplacementMapperImport(final String file, final boolean optional) {
    setFile(file);
    setOptional(optional);
  }


  /**
   * Creates a new instance copying the input value.
   * @param value The value to copy.
   * @throws NullPointerException if value is <code>null</code>.
   */
  public ReplacementMapperImport(final ReplacementMapperImport value) {
    // The field initializers run first, then both fields are overwritten from the source.
    copyFrom(value);
  }

  /**
   * Returns a copy of itself.
   * @return the copy.
   */
  public ReplacementMapperImport duplicate() {
    // The copy constructor result is passed through DuplicateTool.checkDuplicated before being
    // returned.
    return DuplicateTool.checkDuplicated(this, new ReplacementMapperImport(this));
  }

  // ---------------------------------------------------------------------------
  //  Assignable interface
  // ---------------------------------------------------------------------------

  /**
   * Assigns the given value to this one.  If assigning to <code>this</code>, the method
   * does nothing.
   * @param value the value to assign.
   * @throws ClassCastException if value is not an instance of this class.
   */
  public final void assign(final ReplacementMapperImport value) {
    // Dereferencing value throws NullPointerException for null before the class comparison
    // happens.
    if(getClass() != value.getClass())
      throw new ClassCastException("cannot assign " + value.getClass() + " to " + getClass());
    // Self-assignment is skipped, so copying never reads fields while they are being overwritten.
    if(value != this)
      doAssign(value);
  }

  /**
   * Performs the assignment of the given value.
   * @param value the value to assign.
   * @throws NullPointerException if the argument is <code>null</code>.
   */
  protected void doAssign(final Object value) {
    copyFrom((ReplacementMapperImport) value);
  }

  // ---------------------------------------------------------------------------
  //  Properties
  // ---------------------------------------------------------------------------

  /**
   * Returns the import file name.
   * @return The name.
   */
  public final String getFile() { return file; }

  /**
   * Sets the import file name.
   * @param file The name to set, must not be empty.
   */
  private final void setFile(final String file) {
    // Every constructor except the default one goes through this check; the default keeps the
    // "imported.variables" name.
    this.file = ArgumentTool.nonEmptyString(file, "pFile");
  }

  /**
   * Returns the import optional state.
   * @return The optional state.
   */
  public final boolean isOptional() { return optional; }

  /**
   * Sets the import optional state.
   * @param optional The optional state to set.
   */
  public final void setOptional(boolean optional) {
    this.optional = optional;
  }

  // ---------------------------------------------------------------------------
  //  Object methods
  // ---------------------------------------------------------------------------

  /**
   * Returns <code>true</code> if <code>this</code> and the given value are
   * equal.
   * @param value The value to compare, may be <code>null</code>.
   * @return <code>true</code> if the two are equal, else <code>false</code>.
   */
  @Override
  public final boolean equals(final Object value) {
    if(value == this) return true;
    if(value == null || getClass() != value.getClass()) return false;
    return isEqual(value);
  }

  /**
   * {@link #equals} calls this method after checking for identity, null value,
   * and identical classes.
   * @param o              The objbect to compare, never identical to <code>this</code>.
   * @return <code>true</code> if the two are equal, else <code>false</code>.
   */
  protected boolean isEqual(final Object o) {
    final ReplacementMapperImport mi = (ReplacementMapperImport) o;
    // Both the file name and the optional flag take part in equality, so the same file imported
    // with different optional flags counts as two different imports.
    return EqualTool.equals(file, mi.file)
        && optional == mi.optional;
  }

  /**
   * Returns the hash code.
   * @return The hash code.
   */
  @Override
  public final int hashCode() {
    // Mixing in the class hash matches the strict class check in equals.
    return HashTool.combine(getClass().hashCode(), computeHashCode());
  }

  /**
   * Calculates the hash code for the given instance.
   * @return The hash code.
   */
  protected int computeHashCode() {
    // This hashes the same fields that isEqual compares, which keeps hashCode consistent with
    // equals.
    return HashTool.combine(HashTool.compute(file), HashTool.compute(optional));
  }

  /** Returns a {@link String} representation of the instance. */
  @Override
  public String toString() {
    return "import " + file;
  }

  // ---------------------------------------------------------------------------
  //  Private
  // ---------------------------------------------------------------------------

  /**
   * Copies all attributes from the given value to this instance.
   * @param value the value to copy.
   * @throws NullPointerException if value is <code>null</code>.
   */
  private void copyFrom(final ReplacementMapperImport value) {
    file = value.file;
    optional = value.optional;
  }

  /** The import file name. */
  private String file = "imported.variables";

  /** <code>true</code> if the file needs not exist. */
  private boolean optional;
}
