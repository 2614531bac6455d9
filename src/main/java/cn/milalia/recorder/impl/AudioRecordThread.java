/*
 * Captures microphone audio on its own thread. The constructor opens the AudioRecord and drops it
 * if it did not initialise. getSampleRate lets the caller set the recorder's rate before starting
 * this thread. run then forwards each read to recorder.offerAudio while the recorder's state
 * allows it.
 */
package cn.milalia.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import cn.milalia.recorder.MilaLiaLog;
import cn.milalia.recorder.Recorder;

/**
 * Reads the microphone (mono, 16 bit) into the recorder while it records (state 2), skips while
 * it pauses, and ends once the recording ends. Without a usable microphone getSampleRate() is 0,
 * so the recorder records no sound.
 */
class AudioRecordThread extends Thread {
	private static final int SAMPLE_RATE = 44100;
	private final Recorder recorder;
	private final int bufferSize;
	private AudioRecord record;

	AudioRecordThread(Recorder recorder) {
		super("AudioRecordThread");
		this.recorder = recorder;
		// Each read takes this minimum buffer size, while the AudioRecord itself is given twice as
		// much.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			// A record that did not reach STATE_INITIALIZED is released at once and treated like a
			// missing microphone.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				record = null;
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			record = null;
		}
	}

	int getSampleRate() {
		return record == null ? 0 : SAMPLE_RATE;
	}

	@Override
	public void run() {
		if (record == null) {
			return;
		}
		byte[] buffer = new byte[bufferSize];
		boolean recording = false;
		// A recorder that has not started within a second never will.
		long begin = SystemClock.elapsedRealtime();
		try {
			record.startRecording();
			while (true) {
				int len = record.read(buffer, 0, buffer.length);
				int state = recorder.getState();
				// States 2 and 3 mark that recording has begun. Any other state after that ends
				// the loop, as do a negative read result (an error code) and more than 1000 ms
				// passing before recording began.
				if (state == 2 || state == 3) {
					recording = true;
				} else if (len < 0 || recording || SystemClock.elapsedRealtime() - begin > 1000) {
					break;
				}
				// Only state 2 forwards data; in state 3 the microphone is still read, but the
				// data is dropped.
				if (state == 2 && len > 0) {
					recorder.offerAudio(buffer, 0, len);
				}
			}
			record.stop();
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		// Release runs even when starting, reading or stopping threw, because the catch only logs.
		record.release();
	}

}
