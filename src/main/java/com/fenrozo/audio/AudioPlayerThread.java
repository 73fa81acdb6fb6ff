/*
 * Runs an endless loop that waits, checking the shared lock every 100 ms, until the manager
 * reports playing, then plays the manager's current file from its stored frame index.
 */
package com.fenrozo.audio;

import javazoom.jl.decoder.JavaLayerException;

final class AudioPlayerThread extends Thread {
	AudioPlayerThread(MusicManager parent, String name) {
		super(name);
		manager = parent;
	}

	private MusicManager manager;

	@Override
	public final void run() {
		while (true) {
			synchronized (MusicManager.stateLock) {
				while (!manager.playing) {
					try {
						MusicManager.stateLock.wait(100);
					} catch (InterruptedException i) {
						Thread.currentThread().interrupt();
					}
				}
			}
			try {
				MusicManager.logger.info(manager.player.file.getAbsolutePath());
				manager.player.play(manager.player.frameIndex);
			} catch (JavaLayerException e) {
				manager.removeFile(manager.player.file);
				manager.player = null;
				manager.startPlayback();
			}
		}
	}
}
