/*
 * Plays MonkeyActivity's spin with a bet of 100 from a balance of 10000. It checks that the coins
 * match the outcome message, whichever outcome the wheels show, and that they survive a restart; a
 * last test steps SpinLogic's picture index on its own. spin mixes wall-clock time, for the
 * turning wheels, with the paused main looper's fake clock, which idleFor advances so that delayed
 * stops and results run.
 */
package com.norrenex.ey.game;

import android.os.Looper;
import android.widget.TextView;

import com.norrenex.ey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slot game, its wheels and its payout. */
@RunWith(RobolectricTestRunner.class)
public class MonkeyActivityTest {
    private MonkeyActivity game;

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void startGame() {
        game = Robolectric.buildActivity(MonkeyActivity.class).setup().get();
    }

    /** Spins with the bet of 100 for 1.2 s; a press or, with none, the timer stops the wheels. */
    private void spin(boolean pressToStop) throws InterruptedException {
        game.findViewById(R.id.btn).performClick();
        // The bet leaves the balance as soon as the spin starts: 10000 - 100 = 9900.
        assertEquals("9900", text(R.id.coinsAmount));
        Thread.sleep(1200);
        if (pressToStop) {
            game.findViewById(R.id.btn).performClick();
        }
        // Advancing the fake clock by 7.5 s runs every delayed task due in that span, including
        // the stop timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
    }

    /** The coins that the outcome in mess pays after a bet of 100 from 10000. */
    private String coinsForMessage() {
        String mess = text(R.id.mess);
        if (mess.equals("You lose, try once more")) return "9900";
        // A win adds bet times factor to 9900: 100 x 2.5 = 250 gives 10150, and 100 x 5 = 500
        // gives 10400.
        if (mess.equals("Good! You have 2 cells matched(x2.5). You won 250 points")) return "10150";
        assertEquals("Cool! You have 3 cells matched(x5). You won 500 points", mess);
        return "10400";
    }

    @Test
    public void timerStopsSpinPaysAsMessageSaysAndSavesCoins() throws InterruptedException {
        startGame();
        assertEquals("10000", text(R.id.coinsAmount));
        spin(false);
        String coins = coinsForMessage();
        assertEquals(coins, text(R.id.coinsAmount));
        startGame();
        assertEquals(coins, text(R.id.coinsAmount));
    }

    @Test
    public void pressStopsSpinAndItsTimerStartsNoOther() throws InterruptedException {
        startGame();
        spin(true);
        assertEquals(coinsForMessage(), text(R.id.coinsAmount));
    }

    @Test
    public void emptyBetFieldSpinsWithTheLastBet() throws InterruptedException {
        startGame();
        ((TextView) game.findViewById(R.id.next_bet)).setText("");
        spin(true);
        // The emptied field is refilled with the last bet, 100, which spin already saw taken from
        // the balance.
        assertEquals("100", text(R.id.next_bet));
        assertEquals(coinsForMessage(), text(R.id.coinsAmount));
    }

    @Test
    public void wheelIndexWrapsRoundAfterLastPicture() {
        SpinLogic wheel = new SpinLogic(null, 200, 0);
        for (int i = 1; i < 8; i++) {
            wheel.nextImg();
            assertEquals(i, wheel.imageCurrentIndex);
        }
        wheel.nextImg();
        // Eight nextImg calls bring the index from 0 back to 0, so the wheel has eight pictures.
        assertEquals(0, wheel.imageCurrentIndex);
    }
}
