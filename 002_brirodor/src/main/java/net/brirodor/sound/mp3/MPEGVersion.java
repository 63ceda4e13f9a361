/*
 * Lists the three MPEG audio versions the parser distinguishes; toString gives each a readable
 * label such as MPEG 2.5.
 */
package net.brirodor.sound.mp3;

public enum MPEGVersion {
	MPEG_V_1,
	MPEG_V_2,
	MPEG_V_2_5;

	private static final long serialVersionUID = 502240613887390410L;

	@Override
	public String toString() {
		switch (this) {
			case MPEG_V_1:
				return "MPEG 1";

			case MPEG_V_2:
				return "MPEG 2";

			case MPEG_V_2_5:
				return "MPEG 2.5";

			default:
				throw new IllegalStateException("unsupported case: "
						+ this);
		}
	}

}
