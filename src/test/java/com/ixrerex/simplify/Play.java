package com.ixrerex.simplify;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Drives MainMenu as a user does: taps, swipes, and the game drawn frame by frame in real time. */
final class Play {
    final ActivityController<MainMenu> controller;
    final MainMenu menu;
    final GameView game;

    Play() {
        this(null);
    }

    Play(Intent intent) {
        // Host set-up: Robolectric's media player needs media info; the music loops for an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(MainMenu.class, intent).setup();
        menu = controller.get();
        game = menu.findViewById(R.id.gameView);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    Play tap(int id) {
        menu.findViewById(id).performClick();
        idle();
        return this;
    }

    /** Opens level (1-based) of a difficulty from the main menu. */
    Play open(int difficultyButton, int level) {
        tap(R.id.playButton).tap(difficultyButton);
        menu.levelButtons.get(level - 1).performClick();
        idle();
        return frames(700);
    }

    /** Draws the board for about ms of real time, one frame every 16 ms. */
    Play frames(long ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + ms;
        do {
            game.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(16);
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Presses at one point and releases at another 50 ms later, then draws for 100 ms. */
    Play drag(float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        return frames(100);
    }

    /** Swipes the piece in cell (x, y) by (dx, dy) and draws until the board is still again. */
    Play swipe(int x, int y, int dx, int dy) {
        float cellW = game.getWidth() / (float) game.board.width, cellH = game.getHeight() / (float) game.board.height;
        float fromX = (x + 0.5f) * cellW, fromY = (y + 0.5f) * cellH;
        drag(fromX, fromY, fromX + dx * cellW, fromY + dy * cellH);
        while (game.state.phase != TransitionPhase.WAITING && game.state.phase != TransitionPhase.FINISHING)
            frames(16);
        return frames(300);
    }

    /** Plays moves written as in the level notes: "(1,1) right, (3,3) up". */
    Play moves(String moves) {
        for (String move : moves.split(", ")) {
            String[] parts = move.replaceAll("[()]", "").split("[, ]");
            int x = Integer.parseInt(parts[0]), y = Integer.parseInt(parts[1]);
            String direction = parts[2];
            swipe(x, y, direction.equals("right") ? 1 : direction.equals("left") ? -1 : 0,
                    direction.equals("down") ? 1 : direction.equals("up") ? -1 : 0);
        }
        return frames(400);
    }
}
