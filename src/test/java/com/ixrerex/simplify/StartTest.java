/*
 * Builds the game's entry object and checks that its main menu is showing with settings hidden,
 * music playing, level 0,0 unlocked but 0,1 locked, and one medal threshold pair in descending
 * order. It then copies the window into an ARGB bitmap with PixelCopy, saves it as a PNG, and
 * samples a pixel beside each menu button to check that button's effect colour.
 */
package com.ixrerex.simplify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the game as a user does and writes the screen it shows to target/main-menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsMainMenuWithItsEffects() throws Exception {
        MainMenu menu = new Play().menu;

        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainMenuLinearLayout).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.settingsLinearLayout).getVisibility());
        assertEquals(R.id.mainMenuLinearLayout, MainMenu.currentScreen);
        assertTrue(menu.musicPlayer.isPlaying());
        assertTrue(GameSettings.isUnlocked(0, 0) && !GameSettings.isUnlocked(0, 1));
        assertTrue(GameSettings.medalThresholds[2][11][0] > GameSettings.medalThresholds[2][11][1]);

        View root = menu.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(menu.getWindow(), screen, result -> { }, new Handler(Looper.getMainLooper()));
        // Runs the tasks queued on the main looper, so the copy posted to that handler is done
        // before the bitmap is saved or read.
        shadowOf(Looper.getMainLooper()).idle();
        // Creates the folder first, since the stream cannot open a file in a directory that does
        // not exist.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Each button draws its effect as a square two fifths of its height from its right edge.
        int[][] effects = {{R.id.playButton, 0}, {R.id.settingsButton, 1}, {R.id.creditsButton, 2}};
        for (int[] effect : effects) {
            View button = menu.findViewById(effect[0]);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            float size = button.getHeight() * 0.2f;
            // For a button 100 px high and 300 wide at x 20, size is 20 and the sample lands at x
            // 270, y top plus 50: the centre of the square.
            int pixel = screen.getPixel((int) (at[0] + button.getWidth() - 2.5f * size), (int) (at[1] + button.getHeight() * 0.5f));
            int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
            // effect[1] picks red, green or blue, and that channel must beat both others by more
            // than 10.
            for (int channel = 0; channel < 3; channel++)
                if (channel != effect[1])
                    assertTrue("effect colour of button " + effect[1], rgb[effect[1]] > rgb[channel] + 10);
        }
    }
}
