/*
 * Holds one input for the encoder thread with its timestamp ptsUs; the constructor sets each field
 * once.
 */
package cn.milalia.recorder;

import java.nio.ByteBuffer;

/** One queued input of the encoder thread: an RGB565 frame, a PCM chunk, or (neither) the end. */
final class Sample {
	final ByteBuffer frame;
	final byte[] pcm;
	final long ptsUs;

	Sample(ByteBuffer frame, byte[] pcm, long ptsUs) {
		this.frame = frame;
		this.pcm = pcm;
		this.ptsUs = ptsUs;
	}

}
