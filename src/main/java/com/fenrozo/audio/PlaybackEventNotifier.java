package com.fenrozo.audio;

/**
 * Made for its effect: logs a playback event of a player's file.
 */
final class PlaybackEventNotifier {
	PlaybackEventNotifier(Mp3Player player, PlaybackEventType type, int position) {
		MusicManager.logger.info("{} {} {}", player.file, type, position);
	}
}
