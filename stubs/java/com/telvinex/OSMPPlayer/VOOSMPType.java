/*
 * Stand-in for the video player SDK (a renderer no registry serves): only the enum types and values
 * the app calls. Numeric values are this stand-in's own.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPType {

	/** Result of a player call; the app compares getValue() with VO_OSMP_ERR_NONE's. */
	public enum VO_OSMP_RETURN_CODE {
		VO_OSMP_ERR_NONE(0);

		private final int value;

		VO_OSMP_RETURN_CODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Player engine chosen by the engine option of appcfg.xml. */
	public enum VO_OSMP_PLAYER_ENGINE {
		VO_OSMP_VOME2_PLAYER(0);

		private final int value;

		VO_OSMP_PLAYER_ENGINE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The engine with this value, or null when there is none. */
		public static VO_OSMP_PLAYER_ENGINE valueOf(int value) {
			for (VO_OSMP_PLAYER_ENGINE e : values()) {
				if (e.value == value) {
					return e;
				}
			}
			return null;
		}
	}

	/** Decoder type; the open parameter gets the video and audio values OR-ed together. */
	public enum VO_OSMP_DECODER_TYPE {
		VO_OSMP_DEC_SOFTWARE(0);

		private final int value;

		VO_OSMP_DECODER_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The decoder type with this value, or null when there is none. */
		public static VO_OSMP_DECODER_TYPE valueOf(int value) {
			for (VO_OSMP_DECODER_TYPE e : values()) {
				if (e.value == value) {
					return e;
				}
			}
			return null;
		}
	}

	/** How frames reach the surface. */
	public enum VO_OSMP_RENDER_TYPE {
		VO_OSMP_RENDER_SURFACE(0);

		private final int value;

		VO_OSMP_RENDER_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The render type with this value, or null when there is none. */
		public static VO_OSMP_RENDER_TYPE valueOf(int value) {
			for (VO_OSMP_RENDER_TYPE e : values()) {
				if (e.value == value) {
					return e;
				}
			}
			return null;
		}
	}

	/** Video aspect ratio. */
	public enum VO_OSMP_ASPECT_RATIO {
		VO_OSMP_RATIO_AUTO(0);

		private final int value;

		VO_OSMP_ASPECT_RATIO(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The ratio with this value, or null when there is none. */
		public static VO_OSMP_ASPECT_RATIO valueOf(int value) {
			for (VO_OSMP_ASPECT_RATIO e : values()) {
				if (e.value == value) {
					return e;
				}
			}
			return null;
		}
	}

	/** Source format given to open. */
	public enum VO_OSMP_SRC_FORMAT {
		VO_OSMP_SRC_AUTO_DETECT
	}

	/** Source flag given to open; the only one the app uses opens asynchronously. */
	public enum VO_OSMP_SRC_FLAG {
		VO_OSMP_FLAG_SRC_OPEN_ASYNC
	}
}
