package com.fenrozo.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.FactoryRegistry;

import config.AppDirectories;

/**
 * Plays one MP3 file. Each play call opens a new stream, decoder and audio device, and closes them
 * when done.
 */
public final class Mp3Player
{
	/**
	 * The MPEG audio bitstream.
	 */
	private Bitstream stream;

	/**
	 * The MPEG audio decoder.
	 */
	private Decoder decoder;

	/**
	 * The AudioDevice the audio samples are written to.
	 */
	private AudioDevice audioDevice;

	/**
	 * Has the player been closed?
	 */
	private volatile boolean closed = false;

	/**
	 * Has the player played back all frames from the stream?
	 */
	private boolean complete = false;

	private final PlaybackListener listener;

	/**
	 * Creates a new <code>Mp3Player</code> instance.
	 */
	public Mp3Player(File file, PlaybackListener listener)
	{
		this.file = file;
		this.listener = listener;
	}

	/**
	 * Plays MPEG audio frames, starting shortly before the given frame.
	 *
	 * @throws JavaLayerException
	 * 		if there is a problem decoding the MPEG audio.
	 */
	public final boolean play(int startFrame) throws JavaLayerException
	{
		try {
			stream = new Bitstream(new FileInputStream(file));
		} catch (IOException e) {
			throw new JavaLayerException(e.getMessage());
		}
		audioDevice = FactoryRegistry.systemRegistry().createAudioDevice();
		decoder = new Decoder();
		audioDevice.open(decoder);
		Mp3Player.setMixerVolume();
		boolean framesLeft = true;

		stopRequested = false;
		closed = false;

		frameIndex = 0;

		try {
			// skip up to 52 frames before the requested position
			while (framesLeft && frameIndex < (startFrame - 52)) {
				framesLeft = skipFrame();
				frameIndex++;
			}
			if (listener != null) {
				new PlaybackEventNotifier(this, PlaybackEventType.STARTED, audioDevice.getPosition());
			}

			while (framesLeft && frameIndex < Integer.MAX_VALUE) {
				// A stop ends the loop on the next check after one 100 ms pause.
				if (stopRequested) {
					framesLeft = false;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					continue;
				}
				framesLeft = playFrame();
				frameIndex++;
			}
		} catch (JavaLayerException e) {
			// A stop or pause from another thread closes the stream, which can fail a read under
			// way: that ends playback as the stop does. Any other failure closes the stream and
			// the device before it is passed on.
			if (!closed) {
				close();
				throw e;
			}
			framesLeft = false;
		}

		if (audioDevice != null) {
			position = audioDevice.getPosition();

			audioDevice.flush();

			synchronized (this) {
				// complete is true only if nothing had already closed the device.
				this.complete = !this.closed;
				close();
			}

			if (listener != null && complete) {
				new PlaybackEventNotifier(this, PlaybackEventType.STOPPED, position);
				listener.onFinished();
			}
		}
		// False once the file ended or a stop was requested.
		return framesLeft;
	}

	/**
	 * Maps the 0–100 volume setting linearly onto each target line's range. For min -80, max 6 and
	 * volume 50 this gives -37. Unavailable lines are skipped.
	 */
	public static void setMixerVolume()
	{
		for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
			Mixer mixer = AudioSystem.getMixer(mixerInfo);
			Arrays.stream(mixer.getTargetLineInfo()).forEach(info ->
			{
				try {
					if (mixer.isLineSupported(info)) {
						Line line = mixer.getLine(info);
						line.open();
						if (line.isControlSupported(FloatControl.Type.VOLUME)) {
							FloatControl volume = (FloatControl)line.getControl(FloatControl.Type.VOLUME);
							int volumeSetting = Integer.parseInt(AppDirectories.getSetting("ds.audio.volume", "100"));
							volume.setValue(
									volume.getMinimum() + (volume.getMaximum() - volume.getMinimum()) * volumeSetting / 100f);
						}
						line.close();
					}
				} catch (LineUnavailableException ignore) {}
			});
		}
	}

	public final void stop()
	{
		// The flag ends the play loop. Closing nulls the device, so playFrame stops writing at
		// once.
		stopRequested = true;
		close();
	}

	public final void pause()
	{
		new PlaybackEventNotifier(this, PlaybackEventType.STOPPED, position);
		close();
		// Cleared after closing, so MusicManager does not treat this player as stopped.
		stopRequested = false;
	}

	/**
	 * Closes the player, regardless of current state.
	 */
	private void close()
	{
		if (audioDevice != null) {
			closed = true;
			audioDevice.close();
			audioDevice = null;
		}

		try {
			if (stream != null) {
				stream.close();
			}
		} catch (BitstreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips over a single frame.
	 *
	 * @return <code>false</code> if there are no more frames to skip.
	 */
	private boolean skipFrame() throws JavaLayerException
	{
		Header h = stream.readFrame();

		if (h == null) {
			return false;
		}

		stream.closeFrame();

		return true;
	}

	/**
	 * Plays a single MPEG audio frame.
	 *
	 * @return <code>false</code> if there are no more frames to play.
	 */
	private boolean playFrame() throws JavaLayerException
	{
		boolean ret = false;
		try {
			Header header;
			if (audioDevice != null && (header = stream.readFrame()) != null) {
				// sample buffer set when decoder constructed
				SampleBuffer output = (SampleBuffer)decoder.decodeFrame(header, stream);
				synchronized (this) {
					// could be set to null from another thread in close()
					if (audioDevice != null) {
						audioDevice.write(output.getBuffer(), 0, output.getBufferLength());
					}
				}

				stream.closeFrame();
				ret = true;
			}
		} catch (RuntimeException e) {
			throw new JavaLayerException("Exception decoding audio frame", e);
		}

		return ret;
	}

	int frameIndex;
	/**
	 * Package-visible because MusicManager reads stopRequested.
	 */
	boolean stopRequested = false;
	final File file;
	private int position;
}
