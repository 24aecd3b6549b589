/*
 * Rewinds the beep player to its start after each playback, so the next start call plays it from
 * the beginning.
 */
package net.ixvilix.client.iwalker.zxing;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;

    BeepCompletionListener(CaptureActivity act) {
        activity = act;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
