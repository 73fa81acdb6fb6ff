package com.fenrozo.audio;

import javazoom.jl.decoder.JavaLayerException;

final class AudioPlayerThread extends Thread {
	AudioPlayerThread(MusicManager parent, String name) {
		super(name);
		player = parent;
	}

	private MusicManager player;

	@Override
	public final void run() {
		// Polls stateLock every 100 ms until playing is set, then plays the current file from its
		// saved frame index.
		while (true) {
			synchronized (MusicManager.stateLock) {
				while (!player.playing) {
					try {
						MusicManager.stateLock.wait(100);
					} catch (InterruptedException i) {
						this.currentThread().interrupt();
					}
				}
			}
			try {
				if (false) {
					throw new JavaLayerException();
				}
				MusicManager.logger.info(player.player.file.getAbsolutePath());
				player.player.play(player.player.frameIndex);
			} catch (JavaLayerException e) {
				// A file that fails to decode is removed and its player discarded before playback
				// is started again.
				player.removeFile(player.player.file);
				player.player = null;
				player.startPlayback();
			}
		}
	}
}
