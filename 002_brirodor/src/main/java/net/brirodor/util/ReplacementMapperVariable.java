package net.brirodor.util;

/**
 * Describes a variable for a {@link ReplacementMapper}.  The variable always has a
 * name and a value.
 */
public final class ReplacementMapperVariable implements Assignable<ReplacementMapperVariable>, Duplicatable<ReplacementMapperVariable> {

  // ---------------------------------------------------------------------------
  //  Construction
  // ---------------------------------------------------------------------------

  /**
   * Creates a new instance with the given name and the default value, which is
   * an empty {@link String}.  The <code>file</code> flag is also <code>false</code>.
   * @param name  The name, must not be <code>null</code>.
   * @throws NullPointerException if the name is <code>null</code>.
   */
  public ReplacementMapperVariable(final String name) {
    this(name, false, "");
  }

  /**
   * Creates a new instance with the given name and the given value.
   * The <code>file</code> flag is <code>false</code>.
   * @param name  The name, must not be <code>null</code>.
   * @param value The value, must not be <code>null</code>.
   * @throws NullPointerException if either of the arguments is <code>null</code>.
   */
  public ReplacementMapperVariable(final String name, final String value) {
    this(name, false, value);
  }

  /**
   * Creates a new instance with the given name, <code>file</code> flag and value.
   * @param name  The name, must not be <code>null</code>.
   * @param file  The <code>file</code> flag.
   * @param value The value, must not be <code>null</code>.
   * @throws NullPointerException if either of the arguments is <code>null</code>.
   */
  public ReplacementMapperVariable(final String name, final boolean file, final String value) {
    // The value must be set before the file flag, because setFile(true) checks the current value
    // and rejects a blank one.
    setName(name);
    setValue(value);
    setFile(file);
  }

  /**
   * Creates a new instance copying the input value.
   * @param v The value to copy.
   * @throws NullPointerException if v is <code>null</code>.
   */
  public ReplacementMapperVariable(final ReplacementMapperVariable v) {
    // This copies fields directly, bypassing name and value validation; the source already passed
    // it.
    copyFrom(v);
  }

  /**
   * Returns a copy of itself.
   * @return the copy.
   */
  public ReplacementMapperVariable duplicate() {
    return DuplicateTool.checkDuplicated(this, new ReplacementMapperVariable(this));
  }

  // ---------------------------------------------------------------------------
  //  Assignable interface
  // ---------------------------------------------------------------------------

  /**
   * Assigns the given value to this one.  If assigning to <code>this</code>, the method
   * does nothing.
   * @param v the value to assign.
   * @throws ClassCastException if v is not an instance of this class.
   */
  public final void assign(final ReplacementMapperVariable v) {
    if(getClass() != v.getClass())
      throw new ClassCastException("cannot assign " + v.getClass() + " to " + getClass());
    if(v != this)
      doAssign(v);
  }

  /**
   * Performs the assignment of the given value.
   * @param v the value to assign.
   * @throws NullPointerException if the argument is <code>null</code>.
   */
  protected void doAssign(final Object v) {
    copyFrom((ReplacementMapperVariable) v);
  }

  // ---------------------------------------------------------------------------
  //  Properties
  // ---------------------------------------------------------------------------

  /**
   * Returns the variable name.
   * @return The name.
   */
  public final String getName() { return name; }

  /**
   * Sets the variable name.  A name needs to match the pattern
   * <code>[a-zA-Z][a-zA-Z0-9\._\-]*</code>.
   * @param name The name to set.
   * @throws NullPointerException if the argument is <code>null</code>.
   * @throws IllegalArgumentException if the name does not match {@link #NAME_PATTERN}.
   */
  final void setName(final String name) {
    if(name == null) throw new NullPointerException("pName");
    // matches() requires the whole name to fit, so "1a" or "a b" are rejected, and so is "".
    if(!name.matches(NAME_PATTERN))
      throw new IllegalArgumentException("pName must match '" + NAME_PATTERN + "'");
    this.name = name;
  }

  /**
   * Returns whether the variable value is a file to include.
   * @return The <code>file</code> flag.
   */
  public final boolean isFile() { return file; }

  /**
   * Sets whether the variable value is a file to include.
   * @param file, whether or no the value is a file to include
   * @throws IllegalArgumentException if set to <code>true</code> while the value is blank.
   */
  public final void setFile(final boolean file) {
    // Only an actual change is validated, so setting the same flag again never throws.
    if(this.file != file) {
      // setFile(true) does not trim the current value; only values set while the flag is already
      // true are trimmed.
      if(file && value.trim().length() == 0 ) {
        throw new IllegalArgumentException("pbFile");
      }
      this.file = file;
    }
  }

  /**
   * Returns the variable value.
   * @return The value.
   */
  public final String getValue() { return value; }

  /**
   * Sets the variable value.
   * @param value The value to set.
   * @throws NullPointerException if the argument is <code>null</code>.
   */
  public final void setValue(final String value) {
    if(value == null) throw new NullPointerException("pValue");
    // When the flag is set, a blank value is rejected and the stored value is trimmed, so " a.txt
    // " becomes "a.txt".
    if(file && value.trim().length() == 0 ) {
      throw new IllegalArgumentException("pValue");
    }
    this.value = file ? value.trim() : value;
  }

  // ---------------------------------------------------------------------------
  //  Object methods
  // ---------------------------------------------------------------------------

  /**
   * Returns <code>true</code> if <code>this</code> and the given value are
   * equal.
   * @param v The value to compare, may be <code>null</code>.
   * @return <code>true</code> if the two are equal, else <code>false</code>.
   */
  @Override
  public final boolean equals(final Object v) {
    if(v == this) return true;
    if(v == null || getClass() != v.getClass()) return false;
    return isEqual(v);
  }

  /**
   * {@link #equals} calls this method after checking for identity, null value,
   * and identical classes.
   * @param o              The objbect to compare, never identical to <code>this</code>.
   * @return <code>true</code> if the two are equal, else <code>false</code>.
   */
  protected boolean isEqual(final Object o) {
    final ReplacementMapperVariable mi = (ReplacementMapperVariable) o;
    return EqualTool.equals(name, mi.name)
        && EqualTool.equals(file, mi.file)
        && EqualTool.equals(value, mi.value);
  }

  /**
   * Returns the hash code.
   * @return The hash code.
   */
  @Override
  public final int hashCode() {
    return HashTool.combine(getClass().hashCode(), computeHashCode());
  }

  /**
   * Calculates the hash code for the given instance.
   * @return The hash code.
   */
  protected int computeHashCode() {
    return HashTool.combine(HashTool.compute(name), HashTool.compute(file), HashTool.compute(value));
  }

  /** Returns a {@link String} representation of the instance. */
  @Override
  public String toString() {
    // A leading "@" marks a file variable, for example "x=@vars.txt".
    return name + "=" + (file ? "@" : "") + value;
  }

  // ---------------------------------------------------------------------------
  //  Private
  // ---------------------------------------------------------------------------

  /**
   * Copies all attributes from the given value to this instance.
   * @param value the value to copy.
   * @throws NullPointerException if value is <code>null</code>.
   */
  private void copyFrom(final ReplacementMapperVariable value) {
    name = value.name;
    file = value.file;
    this.value = value.value;
  }

  /** The variable name.  Needs to match the pattern <code>[a-zA-Z][a-zA-Z0-9\._\-]*</code>. */
  private String name;

  /** Whether or not the variable value is a file to include. */
  private boolean file;

  /** The value for the variable name. */
  private String value;

  /** The pattern needed for names of variables in a mapper. */
  public static final String NAME_PATTERN = "[a-zA-Z][a-zA-Z0-9\\._\\-]*";
}
