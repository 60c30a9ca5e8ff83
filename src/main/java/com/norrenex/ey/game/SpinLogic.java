/*
 * One background thread per reel. After waiting startIn ms, it advances the middle-row index every
 * frameDuration ms through the eight images and reports the top, middle and bottom drawables to a
 * WheelListener from this thread. stopWheel clears a volatile flag, and the loop ends after
 * finishing its current frame. imageCurrentIndex is read by MonkeyActivity to score the spin.
 */
package com.norrenex.ey.game;

import com.norrenex.ey.R;

import java.util.Random;

public class SpinLogic extends Thread {
    private static int[] imgs =  {
            R.drawable.sl11, R.drawable.sl22,
            R.drawable.sl33, R.drawable.sl44,
            R.drawable.sl55, R.drawable.sl66,
            R.drawable.sl77, R.drawable.coin
    };
    /**
     * Index of the image last sent as the top image.
     */
    public int topImageIndex;

    interface WheelListener {

        void newTopImage(int img);

        void newMiddleImage(int img);

        void newBottomImage(int img);
    }

    private WheelListener wheelListener;

    /**
     * Middle-row position, 0 to 7, compared across wheels to decide a win.
     */
    public int imageCurrentIndex;

    private volatile boolean isStarted;
    private long frameDuration;
    private long startIn;


    public SpinLogic(WheelListener wheelListener, long frameDuration, long startIn) {
        super();
        this.wheelListener = wheelListener;
        this.frameDuration = frameDuration;
        this.startIn = startIn;
        imageCurrentIndex = 0;
        isStarted = true;
    }

    public void nextImg() {
        imageCurrentIndex++;
        // Wraps after the last entry: 7 becomes 8, then resets to 0.
        if (imageCurrentIndex == imgs.length) imageCurrentIndex = 0;

    }


    @Override
    public void run() {
        try {
            // An interrupt only cuts the sleep short; the wheel still runs.
            Thread.sleep(startIn);
        } catch (InterruptedException e) {
            // do nothing
        }

        // The flag is checked once per frame, so a stop takes effect after at most one more frame.
        while (isStarted) {
            try {
                Thread.sleep(frameDuration);
            } catch (InterruptedException e) {
                // do nothing
            }
            nextImg();
            if (wheelListener != null) {
                wheelListener.newMiddleImage(imgs[imageCurrentIndex]);

                System.out.println("Current index = " + (imageCurrentIndex));
                if (imgs.length - imageCurrentIndex == 0){
                    topImageIndex = new Random().nextInt(imgs.length-1);
                    wheelListener.newTopImage(imgs[topImageIndex]);
                    wheelListener.newBottomImage(imgs[new Random().nextInt(imgs.length-1)]);
                } else if (imgs.length - imageCurrentIndex == 1){
                    // On the last entry, index 7, the top shows entry 6 and the bottom repeats
                    // entry 7.
                    topImageIndex = imageCurrentIndex - 1;
                    wheelListener.newTopImage(imgs[topImageIndex]);
                    wheelListener.newBottomImage(imgs[imageCurrentIndex]);
                } else {
                    // nextInt(imgs.length - 1) picks 0 to 6, so these random top and bottom images
                    // never use the last entry.
                    topImageIndex = new Random().nextInt(imgs.length-1);
                    wheelListener.newTopImage(imgs[topImageIndex]);
                    wheelListener.newBottomImage(imgs[new Random().nextInt(imgs.length-1)]);
                }
            }
        }
    }

    public void stopWheel() {
        // The flag is volatile so the reel thread sees the change made on the UI thread.
        isStarted = false;
    }
}
