package net.brirodor.sound.mp3;

/**
 * The supported versions of the ID3v1 specification.
 */
public enum ID3v1Spec
/*******************/
{
  V1_0, V1_1;
  
  /**
   * Enums are serialized by name, so this field has no effect on serialization.
   */
  private static final long serialVersionUID = -3063521734259215628L;
}
