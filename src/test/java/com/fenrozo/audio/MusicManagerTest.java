/*
 * Tests one MusicManager singleton against a temporary data folder that is filled before the
 * manager is first created. The tests share its state and run in the given order: scan and titles,
 * track numbering, playback, sounds, then files added while it runs. The playback tests wait for
 * the player object to change rather than for fixed times.
 */
package com.fenrozo.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import config.AppDirectories;

/**
 * The only test class that loads MusicManager: its scan reads data/Music under the root set here.
 * Plays into the sound-device stand-in (ALSA_CONFIG_PATH, set by surefire).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MusicManagerTest {
	@TempDir
	static Path root;
	static MusicManager manager;

	@BeforeAll
	static void loadWithTestMusic() throws Exception {
		// Only plain.mp3 and tagged.mp3 are meant to reach the playlist. The copy under .hidden is
		// in a dot folder, mpeg2.mp3 is not MPEG-1 Layer 3, and the WAV and text files are not
		// MP3s.
		copy("plain.mp3", "Music/plain.mp3");
		copy("tagged.mp3", "Music/sub/tagged.mp3");
		copy("plain.mp3", "Music/.hidden/hidden.mp3");
		copy("mpeg2.mp3", "Music/mpeg2.mp3");
		copy("beep.wav", "Music/beep.wav");
		copy("beep.wav", "Sound/beep.wav");
		copy("beep.wav", "Sound/click");
		Files.writeString(root.resolve("data/Music/notes.txt"), "notes");
		// The root is set before getInstance, since creating the manager starts the scan of
		// data/Music.
		AppDirectories.setDirectory(root.toFile());
		manager = MusicManager.getInstance();
		await(() -> manager.playlist.size() >= 2);
		Thread.sleep(200);
	}

	@AfterAll
	static void pause() {
		manager.pausePlayback();
	}

	private static void copy(String resource, String target) throws IOException {
		Path path = root.resolve("data").resolve(target);
		Files.createDirectories(path.getParent());
		Files.copy(MusicManagerTest.class.getResourceAsStream("/audio/" + resource), path);
	}

	/**
	 * Polls up to 100 times, 50 ms apart, about 5 seconds in all, then asserts the condition once
	 * more.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	@Order(1)
	void scanKeepsOnlyMpeg1Layer3OutsideDotFolders() {
		Set<String> names = manager.playlist.stream().map(File::getName).collect(Collectors.toSet());
		assertEquals(Set.of("plain.mp3", "tagged.mp3"), names);
	}

	@Test
	@Order(2)
	void titlesComeFromTagsElseFileName() {
		assertEquals(Set.of("plain", "Artist - Title"), Set.copyOf(manager.getPlaylistTitles()));
	}

	@Test
	@Order(3)
	void describeTrackCountsFromOne() {
		// indexOf counts from 0, so adding 1 gives describeTrack's number, and 0 and 3 lie outside
		// the two-track playlist.
		int i = manager.playlist.indexOf(root.resolve("data/Music/sub/tagged.mp3").toFile()) + 1;
		assertEquals(String.format("PlaylistIndex: %3d%nFileName: tagged.mp3%n"
				+ "Album: Album\nArtist: Artist\nTitle: Title\nLength: 0:01 min \n", i), manager.describeTrack(i));
		assertEquals("", manager.describeTrack(0));
		assertEquals("", manager.describeTrack(3));
	}

	@Test
	@Order(4)
	void trackThatEndsStartsTheNext() throws Exception {
		manager.startPlayback();
		Mp3Player first = manager.player;
		// The player object is replaced when the first track ends and the next one starts.
		await(() -> manager.player != null && manager.player != first);
		assertTrue(first.frameIndex > 0);
		assertEquals(2, manager.playlist.size());
	}

	@Test
	@Order(5)
	void pauseAndResumeKeepTrackAndPosition() throws Exception {
		await(() -> manager.player != null && manager.player.frameIndex > 0);
		manager.pausePlayback();
		Mp3Player paused = manager.player;
		Thread.sleep(300);
		int frame = paused.frameIndex;
		Thread.sleep(700);
		assertSame(paused, manager.player);
		assertEquals(frame, paused.frameIndex);
		assertTrue(frame > 0);
		manager.startPlayback();
		// Resuming reuses the paused player rather than creating a new one.
		assertSame(paused, manager.player);
		await(() -> manager.player != paused);
	}

	@Test
	@Order(6)
	void playSoundOfDotlessOrUnknownNameDoesNotThrow() {
		assertDoesNotThrow(() -> manager.playSound("beep"));
		assertDoesNotThrow(() -> manager.playSound("click"));
		assertDoesNotThrow(() -> manager.playSound("missing"));
	}

	@Test
	@Order(7)
	void titlesCanBeListedWhileAScanAddsFiles() throws Exception {
		for (int i = 0; i < 20; i++) {
			copy("plain.mp3", "Music/more/" + i + ".mp3");
		}
		long end = System.currentTimeMillis() + 15000;
		// 20 new copies plus the two tracks make 22 titles, and the loop spins for up to 15
		// seconds while the scan finds them.
		while (manager.getPlaylistTitles().size() < 22 && System.currentTimeMillis() < end) {
			Thread.onSpinWait();
		}
		assertEquals(22, manager.getPlaylistTitles().size());
	}
}
