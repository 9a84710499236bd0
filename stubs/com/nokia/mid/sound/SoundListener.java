package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's sound API, which no registry serves: told when a Sound changes state.
 */
public interface SoundListener {

	void soundStateChanged(Sound sound, int event);
}
