package net.brirodor.util;

/**
 * enum to select the kind of file content replacement to use for file shredding
 */
public enum FileContentShredderKind {

  /** use a secure random generator */
  SECURE_RANDOM,

  /** use a faster random generator */
  FAST_RANDOM,

  /** use a single byte value for replacemenet */
  FIXED_VALUE;

  /**
   * Enums are serialized by name, so this field has no effect on serialization.
   */
  private static final long serialVersionUID = -7688936544749841173L;

}
