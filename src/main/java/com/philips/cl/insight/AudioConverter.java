package com.philips.cl.insight;

/**
 * Encodes 16-bit PCM samples as G.711 mu-law, one byte per sample: the payload of the RTP
 * packets (payload type 0, PCMU) that AudioStreamRunnable sends to the camera.
 */
class AudioConverter {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	/** Writes count encoded samples of pcm, from index 0, to dst starting at dstOffset. */
	static void convert(short[] pcm, int dstOffset, byte[] dst, int count) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = toMuLaw(pcm[i]);
		}
	}

	static byte toMuLaw(int sample) {
		int sign = 0;
		if (sample < 0) {
			sign = 0x80;
			sample = -sample;
		}
		if (sample > CLIP) {
			sample = CLIP;
		}
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (sample >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
