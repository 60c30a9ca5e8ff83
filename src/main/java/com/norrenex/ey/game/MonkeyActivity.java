/*
 * Runs a three-reel slot game on the coin balance kept in Setting. A press of btn while idle takes
 * the bet, starts one new SpinLogic thread per reel and schedules an automatic stop 2.5 to 7.5
 * seconds later. A press while spinning, or that timer, stops the reels and pays out from the
 * middle row. The reels report images from their own threads, so every view update is posted back
 * with runOnUiThread. isStarted, lastWin and nextBet carry state between the start and stop halves
 * of startOrStopWheel.
 */
package com.norrenex.ey.game;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenex.ey.R;
import com.norrenex.ey.Setting;

import java.util.Random;

public class MonkeyActivity extends AppCompatActivity {
    /**
     * Shared by randomLong for reel start delays and stop timing.
     */
    public static final Random RANDOM = new Random();
    private ImageView image11;
    private ImageView image12;
    private ImageView image13;
    private ImageView image21;
    private ImageView image22;
    private ImageView image23;
    private ImageView image31;
    private ImageView image32;
    private ImageView image33;
    private Button btn;
    private int nextBet;
    private TextView mess;
    private TextView coins;
    private EditText nextBetEditText;
    private LinearLayout betsLayout;
    private FrameLayout startLayout;

    public static long randomLong(long min, long max) {
        // Returns min up to but excluding max, since nextDouble is below 1. Example: randomLong(0,
        // 250) gives 0 to 249.
        return min + (long) (RANDOM.nextDouble() * (max - min));
    }

    /**
     * New threads are created for each spin, because a Java Thread can be started only once.
     */
    private SpinLogic wheel1, wheel2, wheel3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        bindUI();
        // Default bet, used until the bet field holds a whole number.
        nextBet = 100;
        lastWin = 0;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrStopWheel();
            }
        });
    }

    private boolean isStarted;
    private int lastWin;
    /**
     * Created on the UI thread when the activity is built, so the timed stop also runs there.
     */
    private final Handler handler = new Handler();

    private void startOrStopWheel() {

        // The stop half is reached either from the button or from the timer posted by
        // setWheelTimer.
        if (isStarted) {
            handler.removeCallbacksAndMessages(null); // a press stops the spin before its timer
            // Reset first so that a loss adds nothing when blockUI(false) pays out.
            lastWin = 0;
            wheel1.stopWheel();
            wheel2.stopWheel();
            wheel3.stopWheel();
            // Only the middle-row indices are compared: all three equal, all three different, or
            // exactly two equal.
            if ((wheel1.imageCurrentIndex == wheel2.imageCurrentIndex) &&
                    (wheel2.imageCurrentIndex == wheel3.imageCurrentIndex)) {
                lastWin = nextBet * 5;
                mess.setText("Cool! You have 3 cells matched(x5). You won " + lastWin + " points");
            } else if ((wheel1.imageCurrentIndex != wheel2.imageCurrentIndex)
                    && (wheel2.imageCurrentIndex != wheel3.imageCurrentIndex)
                    && (wheel1.imageCurrentIndex != wheel3.imageCurrentIndex)) {
                mess.setText("You lose, try once more");
            } else {
                // Integer arithmetic: a bet of 101 gives 505 / 2 = 252.
                lastWin = nextBet * 5 / 2;
                mess.setText("Good! You have 2 cells matched(x2.5). You won " + lastWin + " points");
            }
            isStarted = false;
            // Must follow the lastWin calculation, since blockUI(false) adds lastWin to the stored
            // balance.
            blockUI(false);
        } else {

            // Wheel 1 drives image11, image21 and image31, with 200 ms frames and a 0 to 249 ms
            // start delay. Wheels 2 and 3 use later, wider delay ranges so the reels fall out of
            // step.
            wheel1 = new SpinLogic(new SpinLogic.WheelListener() {
                @Override
                public void newTopImage(final int img){
                    // Called on the SpinLogic thread, so the view change is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image11.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newMiddleImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image21.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newBottomImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image31.setImageResource(img);
                        }
                    });
                }
            }, 200, randomLong(0, 250));

            wheel1.start();

            wheel2 = new SpinLogic(new SpinLogic.WheelListener() {
                @Override
                public void newTopImage(final int img){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image12.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newMiddleImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image22.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newBottomImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image32.setImageResource(img);
                        }
                    });
                }
            }, 200, randomLong(105, 520));
            wheel2.start();

            wheel3 = new SpinLogic(new SpinLogic.WheelListener() {
                @Override
                public void newTopImage(final int img){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image13.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newMiddleImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image23.setImageResource(img);
                        }
                    });
                }

                @Override
                public void newBottomImage(final int img) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image33.setImageResource(img);
                        }
                    });
                }
            }, 200, randomLong(100, 960));


            wheel3.start();
            mess.setText("");
            isStarted = true;
            // blockUI(true) reads the bet and deducts it from the balance before the reels are
            // stopped.
            blockUI(true);
            setWheelTimer();
        }
    }

    private void setWheelTimer() {
        Runnable r = new Runnable() {
            public void run() {
               startOrStopWheel();
            }
        };

        // The stop fires 2500 to 7499 ms later, unless a button press cancels it first.
        handler.postDelayed(r, randomLong(2500,7500));
    }


    /**
     * true locks the bet and start areas and charges the bet; false unlocks them and adds lastWin.
     * Both then show the new balance.
     */
    private void blockUI(boolean b) {
        if (b) {
            betsLayout.setEnabled(false);
            betsLayout.setAlpha(0.4F);
            startLayout.setEnabled(false);
            startLayout.setAlpha(0.4F);
            try {
                // The field's text becomes the bet for this spin, for example "250" sets nextBet
                // to 250.
                nextBet = Integer.parseInt(nextBetEditText.getText().toString());
            } catch (NumberFormatException e) {
                nextBetEditText.setText(nextBet + ""); // no whole number given: the last bet stands
            }
            // The bet is taken when the spin starts, and winnings are added when it stops.
            Setting.setCoins(this, Setting.getCoins(this) - nextBet);
        } else {
            betsLayout.setEnabled(true);
            betsLayout.setAlpha(1);
            startLayout.setEnabled(true);
            startLayout.setAlpha(1);
            Setting.setCoins(this, Setting.getCoins(this) + lastWin);
        }
        coins.setText(Setting.getCoins(this) + "");
    }

    private void bindUI() {
        image11 = findViewById(R.id.image11);
        image12 = findViewById(R.id.image12);
        image13 = findViewById(R.id.image13);
        image21 = findViewById(R.id.image21);
        image22 = findViewById(R.id.image22);
        image23 = findViewById(R.id.image23);
        image31 = findViewById(R.id.image31);
        image32 = findViewById(R.id.image32);
        image33 = findViewById(R.id.image33);
        btn = findViewById(R.id.btn);
        mess = findViewById(R.id.mess);
        coins = findViewById(R.id.coinsAmount);
        nextBetEditText = findViewById(R.id.next_bet);
        betsLayout = findViewById(R.id.betsLayout);
        startLayout = findViewById(R.id.startLayout);
        // Shows the stored balance, 10000 if none was saved yet.
        coins.setText(Setting.getCoins(this)+"");

    }
}
