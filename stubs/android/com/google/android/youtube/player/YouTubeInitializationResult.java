// Stand-in for YouTubeInitializationResult of the YouTube Android Player API (a jar not served by any
// registry): only named as a parameter type; the stand-in player never fails to initialize.
package com.google.android.youtube.player;

/**
 * Empty, unlike the real enum of results.
 */
public enum YouTubeInitializationResult {
}
