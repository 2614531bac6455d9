/*
 * Passes the game's audio to the recorder. attach points the player's AudioTrack fields at this
 * track by reflection and starts playback. After that, each byte-array write goes to the recorder
 * and is then played. attach must run before the first write, because write hands the data to the
 * recorder field.
 */
package cn.milalia.recorder.impl;

import android.media.AudioTrack;

import cn.milalia.recorder.MilaLiaLog;
import cn.milalia.recorder.Recorder;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * The game's sound when the microphone is not recorded: a streaming AudioTrack that takes the
 * player's place as its sound output, plays what is written to it and hands the same PCM to the
 * attached recorder.
 */
class AudioEncoder extends AudioTrack {
	private Recorder recorder;

	AudioEncoder(int streamType, int sampleRate, int channelConfig, int audioFormat, int bufferSize,
			int mode) {
		super(streamType, sampleRate, channelConfig, audioFormat, bufferSize, mode);
	}

	/** From now on the player's AudioTrack fields (in its class and superclasses) hold this track. */
	void attach(Recorder recorder, UnityPlayer player) {
		this.recorder = recorder;
		// Walks from the player's runtime class up through every superclass, so AudioTrack fields
		// declared higher up are replaced too; only fields whose declared type is exactly
		// AudioTrack match.
		for (Class<?> c = player.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (AudioTrack.class.equals(f.getType())) {
					try {
						f.setAccessible(true);
						f.set(player, this);
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}
			}
		}
		play();
	}

	@Override
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		// The recorder gets the data before the track plays it; the caller receives the platform's
		// own write result.
		recorder.offerAudio(audioData, offsetInBytes, sizeInBytes);
		return super.write(audioData, offsetInBytes, sizeInBytes);
	}
}
