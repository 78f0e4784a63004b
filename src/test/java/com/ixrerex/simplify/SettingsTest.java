/*
 * Tests the settings, credits, Back navigation, saving and loading, and pause/resume through the
 * Play helper. The file and write helpers read and replace settings.sim and trivia.sim in the
 * app's files directory, which shows exactly what was written. In settings.sim, byte 0 is the
 * version ('b' when saved, while an 'a' file is also read), byte 1 marks the theme and byte 2 the
 * sound, and per-level records follow. trivia.sim holds two newline-terminated numbers: the trivia
 * count and the play time in milliseconds.
 */
package com.ixrerex.simplify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Settings, credits, Back, saving and loading, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads a whole file from the app's files directory.
     */
    static byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath());
    }

    /**
     * Replaces a file in private mode; try-with-resources closes the stream even if the write
     * throws.
     */
    static void write(String name, byte[] bytes) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(bytes);
        }
    }

    @Test
    public void themeToggleSavesAndReopensOnSettingsInTheNewTheme() throws Exception {
        // Toggling the theme writes 'd' at byte 1 and recreates the activity with a "theme" extra.
        // The controller then holds a new MainMenu, the old music player has ended, and the new
        // window background and locked colour come from the dark theme.
        Play play = new Play().tap(R.id.settingsButton).tap(R.id.theme);
        assertTrue(GameSettings.isDarkTheme());
        assertEquals('d', file("settings.sim")[1]);
        assertEquals("dark", play.menu.getIntent().getStringExtra("theme"));
        MainMenu recreated = play.controller.get();
        assertNotSame(play.menu, recreated);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.menu.musicPlayer).getState());
        TypedValue background = new TypedValue();
        recreated.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(GameSettings.Theme.Dark.backgroundColor, background.data);
        assertEquals(GameSettings.Theme.Dark.lockedButtonColor, ((ColorDrawable) recreated.findViewById(R.id.hard).getBackground()).getColor());

        // An activity started with that extra opens straight on the settings screen, with the main
        // menu hidden and the theme toggle unchecked.
        MainMenu menu = new Play(new Intent(RuntimeEnvironment.getApplication(), MainMenu.class).putExtra("theme", "dark")).menu;
        assertEquals(R.id.settingsLinearLayout, MainMenu.currentScreen);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.settingsLinearLayout).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.mainMenuLinearLayout).getVisibility());
        assertFalse(((SimplifyToggleButton) menu.findViewById(R.id.theme)).isChecked());
    }

    @Test
    public void soundToggleSavesAndStartsOrPausesTheMusic() throws Exception {
        // Turning sound off writes 0 at byte 2 and stops the music; turning it on again writes 1
        // and starts playing.
        Play play = new Play().tap(R.id.settingsButton).tap(R.id.sound);
        assertFalse(GameSettings.isSoundEnabled() || play.menu.musicPlayer.isPlaying());
        assertEquals(0, file("settings.sim")[2]);
        play.tap(R.id.sound);
        assertTrue(GameSettings.isSoundEnabled() && play.menu.musicPlayer.isPlaying());
        assertEquals(1, file("settings.sim")[2]);
    }

    @Test
    public void resetAllAsksFirstThenRestoresTheDefaults() throws Exception {
        // Progress saved up to easy level 3. Answering No on the confirmation screen returns to
        // settings and keeps that progress.
        GameFlowTest.unlockedUpTo(3);
        Play play = new Play().tap(R.id.settingsButton).tap(R.id.resetAll);
        assertEquals(R.id.resetLayout, MainMenu.currentScreen);
        play.tap(R.id.noReset);
        assertEquals(R.id.settingsLinearLayout, MainMenu.currentScreen);
        assertTrue(GameSettings.isUnlocked(0, 3));

        // Set in memory only, to show that answering Yes clears them as well.
        GameSettings.scores[0][0] = 5;
        GameSettings.triviaCount = 9;
        play.tap(R.id.resetAll).tap(R.id.yesReset);
        assertFalse(GameSettings.isUnlocked(0, 1) || GameSettings.hasScore(0, 0));
        assertTrue(GameSettings.isUnlocked(0, 0));
        assertEquals(0, GameSettings.triviaCount);
        // After the header, the first level records match a fresh reset, trivia.sim returns to two
        // zeros, and the activity is recreated.
        assertArrayEquals(new byte[] {1, (byte) 134, (byte) 159, 1, 1, (byte) 134, (byte) 159, 0},
                java.util.Arrays.copyOfRange(file("settings.sim"), 3, 11));
        assertEquals("0\n0\n", new String(file("trivia.sim")));
        assertNotSame(play.menu, play.controller.get());
    }

    @Test
    public void creditsLeadToThePolicy() {
        Play play = new Play().tap(R.id.creditsButton);
        assertEquals(R.id.creditsLinearLayout, MainMenu.currentScreen);
        play.tap(R.id.policyButton);
        assertEquals(R.id.policyLayout, MainMenu.currentScreen);
        assertEquals(View.VISIBLE, play.menu.findViewById(R.id.policyLayout).getVisibility());
    }

    @Test
    public void backFollowsTheScreenTree() {
        // From the game, each Back climbs one level of the screen tree: level picker, then mode
        // picker, then main menu.
        Play play = new Play().open(R.id.easy, 1);
        int[][] steps = {{R.id.pickLevelLinearLayout}, {R.id.pickModeLinearLayout}, {R.id.mainMenuLinearLayout}};
        for (int[] step : steps) {
            play.menu.onBackPressed();
            Play.idle();
            assertEquals(step[0], MainMenu.currentScreen);
        }
        play.open(R.id.easy, 1).moves("(3,2) down");
        play.menu.onBackPressed();
        Play.idle();
        assertEquals(R.id.pickLevelLinearLayout, MainMenu.currentScreen);
        // Two Back presses without an idle between them move only one screen.
        play.menu.onBackPressed();
        play.menu.onBackPressed(); // during the slide: ignored
        Play.idle();
        assertEquals(R.id.pickModeLinearLayout, MainMenu.currentScreen);
        play.menu.onBackPressed();
        Play.idle();
        // Back from the reset confirmation returns to settings. The next Back reaches the main
        // menu without finishing; Back on the main menu finishes the activity and leaves the menu
        // visible.
        play.tap(R.id.settingsButton).tap(R.id.resetAll);
        play.menu.onBackPressed();
        Play.idle();
        assertEquals(R.id.settingsLinearLayout, MainMenu.currentScreen);
        play.menu.onBackPressed();
        Play.idle();
        assertFalse(play.menu.isFinishing());
        play.menu.onBackPressed();
        Play.idle();
        assertTrue(play.menu.isFinishing());
        assertEquals(View.VISIBLE, play.menu.findViewById(R.id.mainMenuLinearLayout).getVisibility());
    }

    @Test
    public void progressAndTriviaAreSavedAndReadBack() throws Exception {
        Play play = new Play();
        // A fresh start writes version 'b' and a trivia file of two zeros.
        assertEquals('b', file("settings.sim")[0]);
        assertEquals("0\n0\n", new String(file("trivia.sim")));
        // Finishing a level raises the trivia count to 1 and saves it. Back and pause each save
        // whatever count is in memory.
        play.open(R.id.easy, 1).moves("(3,2) down");
        assertTrue(new String(file("trivia.sim")).startsWith("1\n"));
        GameSettings.triviaCount = 4;
        play.menu.onBackPressed();
        assertTrue(new String(file("trivia.sim")).startsWith("4\n"));
        GameSettings.triviaCount = 6;
        play.controller.pause();
        assertTrue(new String(file("trivia.sim")).startsWith("6\n"));

        // The fields are cleared before a new Play, so the values that come back must have been
        // reloaded from the files.
        GameSettings.scores = null;
        GameSettings.triviaCount = 0;
        new Play();
        assertEquals(1, GameSettings.scores[0][0]);
        assertTrue(GameSettings.isUnlocked(0, 1));
        assertEquals(6, GameSettings.triviaCount);

        // A settings file with an unknown version byte makes loading show a toast.
        write("settings.sim", new byte[] {'z'});
        new Play();
        assertEquals("Couldn't load saves - unknown version!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothSettingsVersionsAndTheTriviaFileAreRead() throws Exception {
        // An 'a' file is read as dark theme with sound off. Easy level 1 is scored 200 and
        // unlocked, and level 2 is locked.
        byte[] versionA = new byte[75];
        versionA[0] = 'a';
        versionA[1] = 'd';
        versionA[3] = (byte) 200;
        versionA[4] = 1;
        write("settings.sim", versionA);
        write("trivia.sim", "12\n180000\n".getBytes());
        GameSettings.loadAll(RuntimeEnvironment.getApplication());
        assertTrue(GameSettings.isDarkTheme() && !GameSettings.isSoundEnabled());
        assertEquals(200, GameSettings.scores[0][0]);
        assertTrue(GameSettings.isUnlocked(0, 0) && !GameSettings.isUnlocked(0, 1));
        assertEquals(12, GameSettings.triviaCount);
        assertEquals(180000, GameSettings.triviaPlayTime);

        // Saving writes the 'b' layout: three header bytes plus four bytes for each of the 36
        // levels.
        GameSettings.scores[2][11] = 70000;
        GameSettings.saveSettings(RuntimeEnvironment.getApplication());
        byte[] saved = file("settings.sim");
        assertEquals(3 + 36 * 4, saved.length);
        assertArrayEquals(new byte[] {1, 17, 112, 0}, java.util.Arrays.copyOfRange(saved, saved.length - 4, saved.length));
        GameSettings.scores = null;
        // With trivia.sim missing, loading shows a toast and writes the in-memory trivia values
        // back. A file holding only the count keeps the play time from memory.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "trivia.sim").delete();
        GameSettings.loadAll(RuntimeEnvironment.getApplication());
        assertEquals(70000, GameSettings.scores[2][11]);
        assertEquals("No trivia!", ShadowToast.getTextOfLatestToast());
        assertEquals("12\n180000\n", new String(file("trivia.sim")));
        write("trivia.sim", "7\n".getBytes());
        GameSettings.loadAll(RuntimeEnvironment.getApplication());
        assertEquals("7\n180000\n", new String(file("trivia.sim")));
    }

    @Test
    public void musicPausesWithTheActivityAndResumesWhenSoundIsOn() {
        // Pause stops the music and resume starts it again, but resume does not restart it once
        // sound is turned off.
        Play play = new Play();
        play.controller.pause();
        assertFalse(play.menu.musicPlayer.isPlaying());
        play.controller.resume();
        assertTrue(play.menu.musicPlayer.isPlaying());
        play.tap(R.id.settingsButton).tap(R.id.sound);
        play.controller.pause().resume();
        assertFalse(play.menu.musicPlayer.isPlaying());
    }
}
