/*
 * Polls the renderer's position through MediaControlBiz.getPositionInfo on a main-looper timer.
 * setPlaying(true) or execute schedules the update runnable. Each time the runnable runs, it
 * requests the position and reschedules itself one second later while playing stays true. Each
 * reply goes to show, which writes the times as text and converts them to seek bar seconds.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * While the renderer plays, reads its position once a second and shows it on the views given (each may be null).
 */
public class RealtimeUpdatePositionInfo {

    private final MediaControlBiz controlBiz;
    private final SeekBar seekBar;
    private final TextView relTimeView;
    private final TextView durationView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // Checked before each request, so setPlaying(false) ends the loop at its next run
            // without removing the pending post.
            if (!playing) {
                return;
            }
            controlBiz.getPositionInfo(invocation -> show((String) invocation.getOutput("RelTime"),
                    (String) invocation.getOutput("TrackDuration")));
            handler.postDelayed(this, 1000);
        }
    };

    public RealtimeUpdatePositionInfo(MediaControlBiz controlBiz, SeekBar seekBar, TextView relTimeView,
                                      TextView durationView) {
        this.controlBiz = controlBiz;
        this.seekBar = seekBar;
        this.relTimeView = relTimeView;
        this.durationView = durationView;
    }

    public void execute() {
        // Removing first leaves at most one pending run, so repeated execute or setPlaying(true)
        // calls do not multiply the polling.
        handler.removeCallbacks(update);
        handler.postDelayed(update, 1000);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            execute();
        }
    }

    private void show(String relTime, String duration) {
        if (relTimeView != null) {
            relTimeView.setText(relTime);
        }
        if (durationView != null) {
            durationView.setText(duration);
        }
        if (seekBar != null) {
            seekBar.setMax(seconds(duration));
            seekBar.setProgress(seconds(relTime));
        }
    }

    private static int seconds(String time) {
        int seconds = 0;
        // Folds each colon-separated part into the total, so "0:03:25" gives (0*60+3)*60+25 = 205
        // and "45" gives 45.
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }
}
