/*
 * Enumerates LAME VBR methods, plus UNKNOWN and RESERVED values.
 */
package net.brirodor.sound.mp3;

/**
 * The LAME VBR method.
 */
public enum LameVBRMethod
{
	UNKNOWN,
	CBR,
	ABR,
	VBR_1,
	VBR_2,
	VBR_3,
	VBR_4,
	CBR_2_PASS,
	ABR_2_PASS,
	RESERVED;

	private static final long serialVersionUID = 475521068238563513L;
}
