package com.fenrozo.audio;

/**
 * Told by Mp3Player when a track has played to its end; starts the next one.
 */
public final class PlaybackListener {
	private final MusicManager manager;

	PlaybackListener(MusicManager manager) {
		this.manager = manager;
	}

	void onFinished() {
		manager.playNext();
	}
}
