package com.fenrozo.audio;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogManager;

import javax.sound.midi.Sequencer;

import org.apache.commons.lang3.StringUtils;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import config.AppDirectories;

/**
 * Eager singleton. Loading the class starts the music scanner and the player thread.
 */
public class MusicManager {
	public final static Logger logger = LoggerFactory.getLogger(MusicManager.class);

	/**
	 * Wakes refillPlaylist when a scan adds files; stateLock guards playing. The scanner, the
	 * player thread and the UI share playlist and filesByPath: a reader that checks the playlist's
	 * size before it reads holds the list's lock, or reads a copy; readLock makes their tag reads
	 * take turns.
	 */
	private static final Object emptyLock = new Object();
	static final Object stateLock = new Object();
	private static final Object readLock = new Object();

	private static final MusicManager instance = new MusicManager();

	public List<File> playlist = Collections.synchronizedList(new ArrayList<>());
	public int currentIndex = 0;
	public Mp3Player player;
	private final Map<String, File> filesByPath = new ConcurrentHashMap<>();
	private HashMap<String, File> soundsByName;

	public Sequencer sequencer;

	private boolean changed;

	boolean playing;
	private final PlaybackListener listener;

	private MusicManager() {
		this.listener = new PlaybackListener(this);
		LogManager logManager = LogManager.getLogManager();
		try {
			logManager.readConfiguration(MusicManager.class.getResourceAsStream("/audioLogger.properties"));
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
		logger.debug("init()");
		// Runs at once, then every 10 s on one background thread. It adds new files and drops
		// files deleted from disk.
		Runnable scan = () -> {
			ArrayList<File> list = loadMusicFiles();
			changed = false;
			for (File file : list) {
				if (!filesByPath.containsValue(file)) {
					try {
						filesByPath.put(file.getCanonicalPath(), file);
						playlist.add(file);
					} catch (IOException e) {
						logger.debug(e.getMessage(), e);
					}
					// Set even when the canonical path cannot be read and the file is not added.
					changed = true;
				}
			}

			// Copied to an array because removeFile changes the map during the loop.
			for (File f : filesByPath.values().toArray(new File[0])) {
				if (!f.exists()) {
					removeFile(f);
					changed = true;
				}
			}
			if (!list.isEmpty() && changed) {
				synchronized (emptyLock) {
					emptyLock.notifyAll();
				}
			}
		};

		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(scan, 0L, 10L, TimeUnit.SECONDS);

		soundsByName = new HashMap<>();
		File directory = new File(AppDirectories.getDirectory(), "data/Sound");
		if (directory.exists() && directory.isDirectory()) {
			for (String filename : Objects.requireNonNull(directory.list())) {
				// Keyed by the name before its last dot, e.g. "click.wav" becomes "click"; a name
				// without a dot is the key itself. When two files share that key, the one listed
				// later wins.
				soundsByName.put(StringUtils.substringBeforeLast(filename, "."), new File(directory, filename));
			}
		}
		new AudioPlayerThread(this, "MusicPlayer").start();
	}

	public static MusicManager getInstance() {
		return instance;
	}

	final void removeFile(File f) {
		try {
			filesByPath.remove(f.getCanonicalPath());
			playlist.remove(f);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
	}

	public final void playSound(String soundName) {
		File file = soundsByName.get(soundName);
		try {
			new WavPlayer(file).start();
			logger.debug(file.getAbsolutePath());
		} catch (NullPointerException e) {
			logger.debug(String.format("%s %s, %s", e.getMessage(), soundName, file), e);
		}
	}

	public final void startPlayback() {
		// Loops until a player is set up. An index past the end refills the list. A stopped player
		// is kept and marked playing; any other player is stopped so the next pass creates a new
		// one.
		while (true) {
			if (!this.playlist.isEmpty() && this.currentIndex < this.playlist.size()) {
				if (this.player != null) {
					if (this.player.stopRequested) {
						synchronized (stateLock) {
							this.playing = true;
							stateLock.notifyAll();
						}
						return;
					}
					this.stopPlayback();
				} else {
					File trackToPlay;
					synchronized (this.playlist) {
						// A scan may have removed files since the size was checked.
						if (this.currentIndex >= this.playlist.size()) {
							continue;
						}
						trackToPlay = this.playlist.get(this.currentIndex);
					}
					this.player = new Mp3Player(trackToPlay, this.listener);
					Mp3Player.setMixerVolume();
					synchronized (stateLock) {
						this.playing = true;
						stateLock.notifyAll();
					}
					return;
				}
			} else {
				refillPlaylist();
			}
		}
	}

	private void refillPlaylist() {
		// Shuffled before the index resets, so each round plays in a new order. The lock keeps a
		// scan from adding or removing files between the shuffle's swaps.
		synchronized (this.playlist) {
			Collections.shuffle(this.playlist);
		}
		this.currentIndex = 0;
		if (this.playlist.isEmpty()) {
			synchronized (emptyLock) {
				while (!this.changed) {
					try {
						// The 100 ms timeout rechecks changed even if no notify arrives.
						emptyLock.wait(100L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

	}

	public final void pausePlayback() {
		synchronized (stateLock) {
			this.playing = false;
			stateLock.notifyAll();
		}

		if (this.player != null && !this.player.stopRequested) {
			this.player.stop();
		}
	}

	public final void stopPlayback() {
		synchronized (stateLock) {
			this.playing = false;
			stateLock.notifyAll();
		}

		// With a player, the index is kept for resuming. Without one, the index restarts at 0.
		if (this.player != null) {
			this.player.pause();
			this.player = null;
		} else {
			this.currentIndex = 0;
		}
	}

	public final void playNext() {
		this.stopPlayback();
		++this.currentIndex;
		// An index past the end makes startPlayback shuffle and start over.
		this.startPlayback();
	}

	public final List<String> getPlaylistTitles() {
		ArrayList<String> titles = new ArrayList<>();
		// A copy, so a scan that adds or removes files meanwhile does not break the iteration.
		for (File file : new ArrayList<>(playlist)) {
			String fileName = file.getName().substring(0, file.getName().lastIndexOf('.'));
			try {
				AudioFile audioFile = readAudioFile(file);
				if (audioFile.getTag() != null) {
					Tag tag = audioFile.getTag();
					titles.add(
							(tag.getValue(FieldKey.ARTIST, 0) == null ? "" : tag.getValue(FieldKey.ARTIST, 0)) + " - "
							+ (tag.getValue(FieldKey.TITLE, 0) == null ? "" : tag.getValue(FieldKey.TITLE, 0)));
				} else {
					titles.add(fileName);
				}
			} catch (Exception e) {
				titles.add(fileName);
			}
		}
		return titles;
	}

	public final String describeTrack(int i) {
		String trackInfo = "";
		File file;
		// i is 1-based: i = 1 reads playlist[0]. Out of range returns "". A copy, so a scan
		// cannot remove files between the range check and the read.
		List<File> tracks = new ArrayList<>(playlist);
		if (i - 1 >= 0 && i - 1 < tracks.size() && tracks.get(i - 1) != null) {
			file = tracks.get(i - 1);
			if (file != null && file.exists()) {
				trackInfo += String.format(
						"PlaylistIndex: %3d%nFileName: %s%n%s", i, file.getName(), readTrackInfo(file));
			}
		}
		return trackInfo;
	}

	private String readTrackInfo(File file) {
		StringBuilder titleValue = new StringBuilder();
		try {
			AudioFile audioFile = readAudioFile(file);
			if (audioFile.getTag() != null) {
				Tag tag = audioFile.getTag();
				titleValue.append(tag.getValue(FieldKey.ALBUM, 0) == null || tag.getValue(FieldKey.ALBUM, 0).equals("")
								  ? "" : "Album: " + tag.getValue(FieldKey.ALBUM, 0) + "\n");
				titleValue.append(tag.getValue(FieldKey.ARTIST, 0) == null || tag.getValue(FieldKey.ARTIST, 0)
						.equals("") ? "" : "Artist: " + tag.getValue(FieldKey.ARTIST, 0) + "\n");
				titleValue.append(tag.getValue(FieldKey.TITLE, 0) == null || tag.getValue(FieldKey.TITLE, 0)
						.equals("") ? "" : "Title: " + tag.getValue(FieldKey.TITLE, 0) + "\n");
			}
			// Minutes are counted on past 60, so a track of 75 minutes gives "75:00".
			int length = audioFile.getAudioHeader().getTrackLength();
			titleValue.append("Length: ").append(String.format("%d:%02d", length / 60, length % 60)).append(" min \n");
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		return titleValue.toString();
	}

	/**
	 * jaudiotagger parses MP3 frame headers in one shared buffer, so a scan and the UI reading at
	 * once could see each other's bytes.
	 */
	private static AudioFile readAudioFile(File file) throws Exception {
		synchronized (readLock) {
			return AudioFileIO.read(file);
		}
	}

	private static boolean isMp3(File file) {
		// try to read the file with jaudiotagger
		boolean isMp3 = false;
		try {
			AudioFile audioFile = readAudioFile(file);
			// Only MPEG-1 Layer 3 counts; unreadable files count as not MP3.
			isMp3 = audioFile.getAudioHeader().getEncodingType().equals("MPEG-1 Layer 3");
		} catch (Exception e) {
			logger.debug("can not read file {}", file.getName());
			logger.debug(e.getMessage(), e);
		}
		return isMp3;
	}

	private ArrayList<File> scanMusicFiles(File directory) throws IOException {
		ArrayList<File> musicFiles = new ArrayList<>();
		if (directory.isDirectory()) {
			for (String filename : Objects.requireNonNull(directory.list())) {
				File file = new File(directory, filename);
				// Recurses into subfolders but skips those starting with a dot.
				if (file.isDirectory() && !file.getName().startsWith(".")) {
					musicFiles.addAll(scanMusicFiles(file));
				} else if (file.isFile() && !file.getName().endsWith("txt") && MusicManager.isMp3(file) && !filesByPath
						.containsKey(file.getCanonicalPath())) {
					musicFiles.add(file);
				}
			}
		}
		return musicFiles;
	}

	private ArrayList<File> loadMusicFiles() {
		ArrayList<File> musicFiles = new ArrayList<>();
		try {
			File musicDirectory = new File(AppDirectories.getDirectory(), "data/Music");
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat.format("{0} {1}", musicDirectory.exists(), musicDirectory.getAbsolutePath()));
			}
			musicFiles.addAll(scanMusicFiles(musicDirectory));
			Collections.shuffle(musicFiles);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
		return musicFiles;
	}

}
