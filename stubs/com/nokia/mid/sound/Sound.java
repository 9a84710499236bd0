package com.nokia.mid.sound;

/**
 * Stand-in for the phone's tone player (a device), which no registry serves. It decodes no tones:
 * it keeps the player's state, lets each loop of a play last LOOP_MILLIS, and tells its listener
 * SOUND_STOPPED when a sound ends or is stopped.
 */
public class Sound {

	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	public static final int SOUND_UNINITIALIZED = 3;

	static final long LOOP_MILLIS = 500L;

	public int state;
	public int gain = 255;
	private final byte[] data;
	private SoundListener listener;
	private int playCount;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.state = data == null ? SOUND_UNINITIALIZED : SOUND_STOPPED;
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loops) {
		final int play;
		synchronized (this) {
			state = SOUND_PLAYING;
			play = ++playCount;
		}
		final long millis = LOOP_MILLIS * (loops < 1 ? 1 : loops);
		Thread ending = new Thread() {
			public void run() {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException ignored) {
				}
				end(play);
			}
		};
		ending.setDaemon(true);
		ending.start();
	}

	public void stop() {
		int play;
		synchronized (this) {
			play = playCount;
		}
		end(play);
	}

	/**
	 * Ends the given play if it is still the one playing; a later play is left alone.
	 */
	private void end(int play) {
		synchronized (this) {
			if (state != SOUND_PLAYING || play != playCount) {
				return;
			}
			state = SOUND_STOPPED;
		}
		if (listener != null) {
			listener.soundStateChanged(this, SOUND_STOPPED);
		}
	}
}
