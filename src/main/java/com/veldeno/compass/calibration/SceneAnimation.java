package com.veldeno.compass.calibration;

import android.widget.ImageView;

/**
 * Shows the frames on the image view one after another, each for the given time, round and round
 * from the moment it is made; it ends with the view's window.
 */
public class SceneAnimation implements Runnable {
    private final ImageView view;
    private final int[] frames;
    private final int duration;
    private int index;

    public SceneAnimation(ImageView view, int[] frames, int duration) {
        this.view = view;
        this.frames = frames;
        this.duration = duration;
        run();
    }

    @Override
    public void run() {
        view.setImageResource(frames[index]);
        index = (index + 1) % frames.length;
        view.postDelayed(this, duration);
    }
}
