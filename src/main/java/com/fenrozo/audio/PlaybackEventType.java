/*
 * Kinds of playback event that PlaybackEventNotifier writes to the log.
 */
package com.fenrozo.audio;

public enum PlaybackEventType {
	STARTED, STOPPED
}
