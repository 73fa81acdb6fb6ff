/*
 * Plays one WAV file per thread: the caller starts it, and run streams the decoded audio to a
 * matching output line in 4096-byte chunks. A read, format or line failure is logged at debug
 * level and ends the thread.
 */
package com.fenrozo.audio;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays a WAV file once on its own thread. A null file throws NullPointerException here.
 */
final class WavPlayer extends Thread {
	private final File file;

	WavPlayer(File file) {
		super("WavPlayer");
		this.file = Objects.requireNonNull(file);
	}

	@Override
	public void run() {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			SourceDataLine line = AudioSystem.getSourceDataLine(in.getFormat());
			line.open(in.getFormat());
			line.start();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				line.write(buffer, 0, n);
			}
			line.drain();
			line.close();
		} catch (IOException | UnsupportedAudioFileException | LineUnavailableException e) {
			MusicManager.logger.debug(e.getMessage(), e);
		}
	}
}
