package cn.milalia.recorder;

import android.content.Context;
import android.os.SystemClock;

import cn.milalia.biz.AppContext;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.VideoInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Records RGB565 frames and 16-bit PCM into an MP4 file at its path (H.264 and AAC, encoded on its
 * own thread), and reports its states to the listener: 2 recording, 3 paused, 7 while the file is
 * finished, 0 once a recording has been written. The base never calls its own start, stop, pause
 * or resume.
 */
public abstract class Recorder {

	/** The largest frame: width is the long side, height the short side. */
	public enum LevelMaxFrameSize {
		LEVEL_480_360(480, 360), LEVEL_1280_720(1280, 720), LEVEL_1920_1080(1920, 1080),
		LEVEL_2048_1152(2048, 1152), LEVEL_3840_2160(3840, 2160);

		final int width;
		final int height;

		LevelMaxFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private final Context context;
	private OnRecorderStateListener listener;
	private LevelMaxFrameSize maxFrameSize = LevelMaxFrameSize.LEVEL_1920_1080;
	/**
	 * Read once by the EncoderThread constructor, so changes after start do not affect the running
	 * recording. bitRate stays 0 until it is set.
	 */
	int frameWidth, frameHeight, frameRate = 30, bitRate, channelCount = 1, sampleRate;
	String path;
	boolean inverted;
	/**
	 * 0 idle, 2 recording, 3 paused, 7 finishing. Written under the lock and volatile, so the
	 * offer methods read it without locking.
	 */
	private volatile int state;
	/**
	 * Non-null from a successful start until onFinished.
	 */
	private volatile EncoderThread encoder;
	/**
	 * startNanos and pausedNanos define the recording clock, and pauseStart marks the current
	 * pause. audioBytes counts the PCM accepted so far.
	 */
	private long startNanos, pausedNanos, pauseStart, audioBytes;

	public Recorder(Context context, String appKey, String platformTag) {
		AppContext.init(context, appKey);
		MilaLiaApi.setRecPlatform(platformTag);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setOnRecorderStateListener(OnRecorderStateListener l) {
		listener = l;
	}

	public void setMaxFrameSize(LevelMaxFrameSize level) {
		maxFrameSize = level;
	}

	public int getMaxWidth() {
		return maxFrameSize.width;
	}

	public int getMaxHeight() {
		return maxFrameSize.height;
	}

	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/** 0 records no sound. */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** The frames come bottom row first (as GL reads them) and are flipped before encoding. */
	public void invert() {
		inverted = true;
	}

	public int getState() {
		return state;
	}

	/** Whether the encoders are running. */
	public boolean isAvailable() {
		return encoder != null;
	}

	public synchronized void start() {
		// Only starts from idle. While state is 7, start is ignored until onFinished sets 0.
		if (state != 0) {
			return;
		}
		try {
			encoder = new EncoderThread(this);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			return;
		}
		startNanos = SystemClock.elapsedRealtimeNanos();
		pausedNanos = 0;
		audioBytes = 0;
		// The clock resets before the thread starts and before report(2), so the first samples get
		// timestamps near 0.
		encoder.start();
		report(2);
	}

	public synchronized void pause() {
		if (state == 2) {
			pauseStart = SystemClock.elapsedRealtimeNanos();
			report(3);
		}
	}

	public synchronized void resume() {
		if (state == 3) {
			// The pause length is excluded from elapsedUs. A 2 s pause lowers it by 2,000,000, so
			// timestamps continue without a gap.
			pausedNanos += SystemClock.elapsedRealtimeNanos() - pauseStart;
			report(2);
		}
	}

	/** Reports 7, then 0 from the encoder thread once the file is written. */
	public synchronized void stop() {
		if (state == 2 || state == 3) {
			report(7);
			// The end marker is a Sample with neither frame nor PCM. The encoder stays referenced
			// until onFinished.
			encoder.samples.offer(new Sample(null, null, 0));
		}
	}

	private void report(int newState) {
		state = newState;
		// The listener runs on the caller's thread, inside the synchronized method that reported.
		if (listener != null) {
			listener.onStateChange(this, newState);
		}
	}

	/** Called by the encoder thread when the file is closed; a file without frames is dropped. */
	void onFinished(boolean written) {
		if (!written) {
			// A recording with no video sample leaves no file.
			new File(path).delete();
		}
		synchronized (this) {
			// Cleared under the lock so a synchronized start sees a consistent idle state.
			encoder = null;
			state = 0;
		}
		// Told once idle, so that a listener may start the next recording.
		if (written && listener != null) {
			listener.onStateChange(this, 0);
		}
	}

	private long elapsedUs() {
		return (SystemClock.elapsedRealtimeNanos() - startNanos - pausedNanos) / 1000;
	}

	/**
	 * Takes a frame of frameWidth x frameHeight RGB565 pixels (position 0) while recording and
	 * returns the buffer to fill next; the frame itself comes back when it is not taken.
	 */
	public ByteBuffer offerFrame(ByteBuffer frame) {
		EncoderThread e = encoder;
		// Two frames waiting means the encoder is behind: this one is dropped.
		if (state != 2 || e == null || e.pendingFrames.get() >= 2) {
			return frame;
		}
		// Counted before the offer, so the encoder's decrement never runs ahead of it.
		e.pendingFrames.incrementAndGet();
		// The timestamp is the recording clock at the time of the offer.
		e.samples.offer(new Sample(frame, null, elapsedUs()));
		ByteBuffer next = e.spareFrames.poll();
		// The given frame now belongs to the encoder. The caller fills the returned buffer next: a
		// recycled spare, or a new direct buffer of the same capacity.
		return next != null ? next : ByteBuffer.allocateDirect(frame.capacity());
	}

	/**
	 * Takes 16-bit PCM (channelCount interleaved channels at sampleRate) while recording. Sound
	 * ahead of the recording's clock is dropped.
	 */
	public void offerAudio(byte[] pcm, int offset, int length) {
		EncoderThread e = encoder;
		if (state != 2 || e == null || e.audioBytesPerSecond == 0) {
			return;
		}
		// At 88200 bytes per second with 4410 bytes already taken, another 4410 would end at
		// 100000 us. The chunk is dropped if elapsedUs is only 80000.
		if ((audioBytes + length) * 1000000L / e.audioBytesPerSecond > elapsedUs()) {
			return;
		}
		// The timestamp comes from the byte count, not the clock, so accepted audio has no gaps.
		// After 88200 bytes at 88200 bytes per second, the next chunk starts at 1,000,000 us.
		long ptsUs = audioBytes * 1000000L / e.audioBytesPerSecond;
		audioBytes += length;
		// A copy is queued, so the caller may reuse its array at once.
		e.samples.offer(new Sample(null, Arrays.copyOfRange(pcm, offset, offset + length), ptsUs));
	}

	/** A new saved video record; the listener moves the written file to its path. */
	public VideoInfo createVideo() {
		VideoInfo video = new VideoInfo();
		video.generate();
		video.save();
		return video;
	}

	/** The local video created first, or null. */
	public VideoInfo findEarliestVideo() {
		VideoInfo earliest = null;
		for (VideoInfo video : VideoInfo.loadAll()) {
			// The strict comparison keeps the first loaded video when creation times tie.
			if (earliest == null || video.getCreateAt() < earliest.getCreateAt()) {
				earliest = video;
			}
		}
		return earliest;
	}

}
