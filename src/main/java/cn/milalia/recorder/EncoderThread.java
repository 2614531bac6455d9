/*
 * Consumer thread of one recording. Recorder offers Samples to the samples queue. This thread
 * polls them, converts and queues frames into the video encoder and PCM into the audio encoder,
 * and drains both encoders' output into the muxer after every poll. A Sample with neither a frame
 * nor PCM ends the loop. The thread then sends end of stream, waits for the last output, releases
 * everything and calls recorder.onFinished(written). Frame buffers travel back to the producer
 * through spareFrames, and pendingFrames lets offerFrame drop frames while two are waiting.
 */
package cn.milalia.recorder;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One recording: converts the queued RGB565 frames to YUV 4:2:0 for the H.264 encoder, feeds the
 * PCM to the AAC encoder and writes both into the MP4 muxer, until the end sample comes.
 */
final class EncoderThread extends Thread {
	/**
	 * 10 ms in microseconds. Used for polling, buffer dequeues and the final drain waits.
	 */
	private static final long TIMEOUT_US = 10000;

	/**
	 * Filled by Recorder's offerFrame, offerAudio and stop.
	 */
	final LinkedBlockingQueue<Sample> samples = new LinkedBlockingQueue<Sample>();
	/**
	 * Cleared frame buffers that offerFrame hands back to the caller as the next buffer to fill.
	 */
	final ConcurrentLinkedQueue<ByteBuffer> spareFrames = new ConcurrentLinkedQueue<ByteBuffer>();
	/**
	 * Incremented by offerFrame and decremented here when a frame is polled.
	 */
	final AtomicInteger pendingFrames = new AtomicInteger();
	/** 0 when the recording has no sound. */
	final int audioBytesPerSecond;
	private final Recorder recorder;
	private final int width, height;
	private final boolean inverted;
	private final byte[] rgb, yuv;
	private final MediaCodec video;
	private MediaCodec audio;
	private final MediaMuxer muxer;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	/**
	 * Stays -1 until the encoder reports its output format.
	 */
	private int videoTrack = -1, audioTrack = -1;
	/**
	 * muxing means the muxer has started, and written means at least one video sample went in. The
	 * ended flags are set when that encoder emits end of stream.
	 */
	private boolean muxing, written, videoEnded, audioEnded;

	EncoderThread(Recorder r) throws IOException {
		super("Recorder");
		recorder = r;
		width = r.frameWidth;
		height = r.frameHeight;
		inverted = r.inverted;
		// RGB565 takes 2 bytes per pixel and I420 takes 1.5. For 1280x720 that is 1,843,200 and
		// 1,382,400 bytes.
		rgb = new byte[width * height * 2];
		yuv = new byte[width * height * 3 / 2];
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
		format.setInteger(MediaFormat.KEY_BIT_RATE, r.bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, r.frameRate);
		// One key frame every second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		video.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// 16-bit samples take 2 bytes per channel, so 44100 Hz stereo gives 176400 bytes per
		// second.
		audioBytesPerSecond = r.sampleRate > 0 ? r.sampleRate * r.channelCount * 2 : 0;
		if (audioBytesPerSecond > 0) {
			format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, r.sampleRate, r.channelCount);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE,
					MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
			audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			audio.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// The audio encoder starts here. The video encoder starts only after the muxer exists.
			audio.start();
		}
		muxer = new MediaMuxer(r.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		video.start();
	}

	@Override
	public void run() {
		try {
			Sample s;
			do {
				// poll returns null on timeout. The loop continues, so the drains still run when
				// no input arrives.
				s = samples.poll(TIMEOUT_US, TimeUnit.MICROSECONDS);
				if (s != null && s.frame != null) {
					// Decremented before encoding, so offerFrame may queue another frame
					// meanwhile.
					pendingFrames.decrementAndGet();
					encodeFrame(s.frame, s.ptsUs);
					// clear resets position and limit before the buffer goes back for reuse.
					s.frame.clear();
					spareFrames.offer(s.frame);
				} else if (s != null && s.pcm != null) {
					encodeAudio(s.pcm, s.ptsUs);
				}
				// A zero timeout makes these drains non-blocking while input is still flowing.
				drain(true, 0);
				drain(false, 0);
			} while (s == null || s.frame != null || s.pcm != null);

			endStream(video);
			endStream(audio);
			// Without audio, audioEnded starts true, so the wait below only waits for video.
			audioEnded = audio == null;
			// Waits up to about two seconds for the encoders to hand out their last samples.
			for (int i = 0; i < 100 && !(videoEnded && audioEnded); i++) {
				drain(true, TIMEOUT_US);
				drain(false, TIMEOUT_US);
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		// Runs even after an exception. written decides whether Recorder keeps the file.
		release();
		recorder.onFinished(written);
	}

	private void encodeFrame(ByteBuffer frame, long ptsUs) {
		// With no free input buffer within 10 ms, the frame is dropped unconverted.
		int index = video.dequeueInputBuffer(TIMEOUT_US);
		if (index < 0) {
			return;
		}
		toYuv(frame);
		Image image = video.getInputImage(index);
		// An Image exposes the encoder's real plane layout. The plain buffer fallback receives the
		// packed I420 bytes as they are.
		if (image != null) {
			writePlanes(image.getPlanes());
		} else {
			video.getInputBuffer(index).put(yuv);
		}
		video.queueInputBuffer(index, 0, yuv.length, ptsUs, 0);
	}

	/** RGB565 (little-endian pixels) to I420 with BT.601 video-range values. */
	private void toYuv(ByteBuffer frame) {
		frame.position(0);
		frame.get(rgb);
		int ySize = width * height;
		// U occupies ySize / 4 bytes after Y, and V follows it.
		int vStart = ySize + ySize / 4;
		for (int y = 0; y < height; y++) {
			// When inverted, source rows are read bottom up, so output row 0 comes from the last
			// input row.
			int src = (inverted ? height - 1 - y : y) * width * 2;
			for (int x = 0; x < width; x++, src += 2) {
				// The low byte comes first. For example, bytes 0x1F, 0x00 give p = 0x001F, which
				// is pure blue.
				int p = (rgb[src] & 0xff) | ((rgb[src + 1] & 0xff) << 8);
				int r = (p >> 8) & 0xf8;
				int g = (p >> 3) & 0xfc;
				int b = (p << 3) & 0xf8;
				// Copying the top bits into the empty low bits stretches the ranges fully: blue
				// 0xF8 becomes 0xFF, and a 6-bit green of 63 becomes 255.
				r |= r >> 5;
				g |= g >> 6;
				b |= b >> 5;
				// Black gives (128 >> 8) + 16 = 16, and white gives (220 * 255 + 128) >> 8 + 16 =
				// 235.
				yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				// One chroma sample per 2x2 block, taken from its top-left pixel.
				if ((y & 1) == 0 && (x & 1) == 0) {
					int c = y / 2 * (width / 2) + x / 2;
					// For any grey, r = g = b and the coefficients sum to 0, so U and V are both
					// 128.
					yuv[ySize + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					yuv[vStart + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
	}

	/** Copies the I420 planes into the encoder's Y, U and V planes, whatever their strides. */
	private void writePlanes(Image.Plane[] planes) {
		// offset walks through yuv continuously: all Y rows first, then U, then V.
		int offset = 0;
		for (int p = 0; p < 3; p++) {
			// The chroma planes are half width and half height.
			int w = p == 0 ? width : width / 2;
			int h = p == 0 ? height : height / 2;
			ByteBuffer buf = planes[p].getBuffer();
			int rowStride = planes[p].getRowStride();
			int pixelStride = planes[p].getPixelStride();
			for (int y = 0; y < h; y++, offset += w) {
				// With a pixel stride of 1, each row is a bulk copy at its row start. Otherwise
				// each byte goes to its absolute index, which leaves the position untouched.
				if (pixelStride == 1) {
					buf.position(y * rowStride);
					buf.put(yuv, offset, w);
				} else {
					for (int x = 0; x < w; x++) {
						buf.put(y * rowStride + x * pixelStride, yuv[offset + x]);
					}
				}
			}
		}
	}

	/** A chunk bigger than an input buffer goes in pieces; what finds no buffer is dropped. */
	private void encodeAudio(byte[] pcm, long ptsUs) {
		for (int off = 0; off < pcm.length;) {
			int index = audio.dequeueInputBuffer(TIMEOUT_US);
			if (index < 0) {
				// The rest of the chunk is dropped when no input buffer frees up.
				return;
			}
			ByteBuffer buf = audio.getInputBuffer(index);
			// Each piece is capped by the space left in the buffer.
			int n = Math.min(buf.remaining(), pcm.length - off);
			buf.put(pcm, off, n);
			// Each piece's timestamp moves by its byte offset. At 88200 bytes per second, offset
			// 8820 adds 100000 us.
			audio.queueInputBuffer(index, 0, n, ptsUs + off * 1000000L / audioBytesPerSecond, 0);
			off += n;
		}
	}

	private void endStream(MediaCodec codec) {
		// A null codec or no free input buffer sends nothing. The final drain loop then ends only
		// after its 100 rounds.
		int index = codec == null ? -1 : codec.dequeueInputBuffer(TIMEOUT_US);
		if (index >= 0) {
			codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
	}

	/**
	 * Moves the encoded samples of one encoder into the muxer. The muxer starts once every track
	 * knows its format; until then a track whose format is known keeps its samples waiting.
	 */
	private void drain(boolean isVideo, long timeoutUs) {
		MediaCodec codec = isVideo ? video : audio;
		// Stops once this encoder has emitted end of stream.
		while (codec != null && !(isVideo ? videoEnded : audioEnded)) {
			int track = isVideo ? videoTrack : audioTrack;
			// While the other track's format is still missing, output is left in the codec,
			// because the muxer cannot take samples before start.
			if (track >= 0 && !muxing) {
				return;
			}
			int index = codec.dequeueOutputBuffer(info, timeoutUs);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				return;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// Tracks must be added before muxer.start. When audio exists, start waits for
				// both.
				track = muxer.addTrack(codec.getOutputFormat());
				if (isVideo) {
					videoTrack = track;
				} else {
					audioTrack = track;
				}
				if (videoTrack >= 0 && (audio == null || audioTrack >= 0)) {
					muxer.start();
					muxing = true;
				}
			} else if (index >= 0) {
				// Codec config buffers are skipped because that data already reached the muxer
				// through the output format.
				if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
					muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
					// Only video sets written, so a file holding only audio counts as empty.
					written |= isVideo;
				}
				// Every output buffer is returned to the codec, whether written or not.
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					if (isVideo) {
						videoEnded = true;
					} else {
						audioEnded = true;
					}
				}
			}
		}
	}

	private void release() {
		try {
			// written implies the muxer was started, so stop is called only on a started muxer.
			if (written) {
				muxer.stop();
			}
			muxer.release();
			video.stop();
			video.release();
			if (audio != null) {
				audio.stop();
				audio.release();
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

}
