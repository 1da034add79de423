// Stand-in for the Nokia sound API's Sound, which Nokia phones provide and no registry serves.
// The phone's speaker is a device: this keeps the tone and its gain, decodes nothing, and writes
// one line to standard output when a tone would sound.
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int gain;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loops) {
		System.out.println("Sound: tone of " + data.length + " bytes plays " + loops + "x at gain " + gain);
	}

	public void stop() {
	}
}
