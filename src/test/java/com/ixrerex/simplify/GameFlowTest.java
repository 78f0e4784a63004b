/*
 * Drives the whole game through the Play helper and checks the results. Each test starts MainMenu,
 * taps buttons and swipes pieces on the board, then asserts on the static MainMenu and
 * GameSettings fields and on the menu's views. Progress persists in static fields and in the saved
 * settings, so a test that needs unlocked levels calls unlockedUpTo before it builds a Play; the
 * new activity then sees that progress. Move strings use the "(x,y) direction" form that
 * Play.moves parses. x counts columns from the left and y counts rows from the top, in board
 * cells.
 */
package com.ixrerex.simplify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

/** From the menu through a level to the end and finish screens. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    /**
     * A solution to hard level 12 in twelve swipes. HARD_12_MOVES must equal the number of
     * comma-separated moves, because the finish screen check compares it with the moves the game
     * counted.
     */
    static final String HARD_12 = "(4,4) up, (4,1) right, (5,1) left, (3,1) down, (2,3) left, (1,1) down, "
            + "(7,5) down, (7,6) left, (7,7) up, (5,6) right, (7,6) up, (7,1) left";
    static final int HARD_12_MOVES = 12;

    /** Saved progress, as an earlier game left it: levels unlocked up to the given ones. */
    static void unlockedUpTo(int... lastLevels) {
        // Starts from defaults so earlier progress does not leak in. Each argument then unlocks
        // levels 0 through that index for one difficulty row, and the result is saved for the next
        // Play to load. For example, unlockedUpTo(11, 0) unlocks all twelve easy levels and the
        // first medium level.
        GameSettings.resetDefaults(RuntimeEnvironment.getApplication());
        for (int difficulty = 0; difficulty < lastLevels.length; difficulty++)
            for (int level = 0; level <= lastLevels[difficulty]; level++)
                GameSettings.unlocked[difficulty][level] = true;
        GameSettings.saveSettings(RuntimeEnvironment.getApplication());
    }

    /**
     * The id must name a TextView or a subclass such as Button, or the cast fails.
     */
    static String text(Play play, int id) {
        return ((TextView) play.menu.findViewById(id)).getText().toString();
    }

    @Test
    public void mediumAndHardStayLockedUntilTheirFirstLevelIsUnlocked() {
        // With fresh saves, easy is the only difficulty that can be opened; medium and hard are
        // not clickable and show the locked colour.
        Play play = new Play().tap(R.id.playButton);
        Button medium = play.menu.findViewById(R.id.medium);
        assertFalse(medium.isClickable() || play.menu.findViewById(R.id.hard).isClickable());
        assertEquals(GameSettings.Theme.Normal.lockedButtonColor, ((ColorDrawable) medium.getBackground()).getColor());
        play.tap(R.id.easy);
        assertEquals(R.id.pickLevelLinearLayout, MainMenu.currentScreen);
        assertEquals(0, MainMenu.difficulty);

        // A new Play is needed to rebuild the menu from the saved change. Medium then becomes
        // clickable with the normal colour, while hard stays locked because nothing in row 2 is
        // unlocked.
        unlockedUpTo(11, 0);
        play = new Play().tap(R.id.playButton);
        medium = play.menu.findViewById(R.id.medium);
        assertTrue(medium.isClickable());
        assertFalse(play.menu.findViewById(R.id.hard).isClickable());
        assertEquals(GameSettings.Theme.Normal.buttonColor, ((ColorDrawable) medium.getBackground()).getColor());
        play.tap(R.id.medium);
        assertEquals(R.id.pickLevelLinearLayout, MainMenu.currentScreen);
        assertEquals(1, MainMenu.difficulty);
    }

    @Test
    public void levelGridOpensOnlyUnlockedLevels() {
        Play play = new Play().tap(R.id.playButton).tap(R.id.easy);
        // Twelve buttons with 1-based level IDs, placed at three distinct left margins, so the
        // grid has three columns.
        assertEquals(12, play.menu.levelButtons.size());
        Set<Integer> columns = new HashSet<>();
        for (int level = 0; level < 12; level++) {
            assertEquals(level + 1, play.menu.levelButtons.get(level).getLevelID());
            columns.add(((RelativeLayout.LayoutParams) play.menu.levelButtons.get(level).getLayoutParams()).leftMargin);
        }
        assertEquals(3, columns.size());

        // Level 2 is still locked, so clicking it leaves the level picker on screen. Level 1 opens
        // the game with the 0-based currentLevel 0, a 5-wide board and two pieces.
        play.menu.levelButtons.get(1).performClick();
        Play.idle();
        assertEquals(R.id.pickLevelLinearLayout, MainMenu.currentScreen);
        play.menu.levelButtons.get(0).performClick();
        Play.idle();
        assertEquals(R.id.gameLinearLayout, MainMenu.currentScreen);
        assertEquals(0, MainMenu.currentLevel);
        assertEquals(5, play.game.board.width);
        assertEquals(2, play.game.pieces.size());
    }

    @Test
    public void swipesSlideMergeOpenGatesAndClear() {
        // Unlocking easy indices 0 to 10 makes the 1-based level 11 openable.
        unlockedUpTo(10);
        Play play = new Play().open(R.id.easy, 11);
        AnimatedEffect red = play.game.pieceAt(4, 2);
        play.swipe(4, 2, -1, 0);
        assertEquals(3, (int) red.currentX); // a closed gate stops it
        assertEquals("Moves: one", text(play, R.id.movesTextView));
        play.swipe(3, 2, 0, 1);
        assertEquals(5, (int) red.currentY); // the wall stops it
        // This tile reports ready only until the third swipe below.
        assertTrue(play.game.board.tiles[2][2].isReady());
        play.swipe(3, 5, 1, 0);
        // It stops on the switch beside the green piece, merges into the red container above and
        // opens the gates of lane 0.
        assertEquals(4, (int) red.currentX);
        // Once the red piece merges it is no longer active, and the tiles at (4,4), (2,2) and
        // (3,1) all stop reporting ready.
        assertFalse(red.isActive() || play.game.board.tiles[4][4].isReady());
        assertFalse(play.game.board.tiles[2][2].isReady() || play.game.board.tiles[3][1].isReady());
        AnimatedEffect green = play.game.pieceAt(2, 1);
        play.swipe(2, 1, 0, 1);
        assertEquals(5, (int) green.currentY); // through the open gate
        assertTrue(green.isActive());
        play.swipe(2, 5, 1, 0);
        assertFalse(green.isActive());
        // The counter shows the count in words, so five swipes read "five".
        assertEquals("Moves: five", text(play, R.id.movesTextView));
    }

    @Test
    public void aTapMovesNothingAndASlideRunsTheWholeHeightOfATallBoard() throws Exception {
        Play play = new Play().open(R.id.easy, 1);
        // This hand-built map replaces level 1's board. The 700 ms of frames let the new board
        // settle before any touch.
        byte[] tall = {3, 7, 1, 1, 1, 1, 'a', 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 'a', 1, 1, 1, 1};
        play.game.loadLevel(new DataInputStream(new ByteArrayInputStream(tall)));
        play.frames(700);
        AnimatedEffect piece = play.game.pieceAt(1, 1);
        // x is the middle of the view, and y is the middle of the second of seven rows, as the
        // divisor assumes. Releasing only 2 px lower is too short to count as a swipe, so no move
        // is counted and the piece stays in row 1.
        float x = play.game.getWidth() / 2f, y = play.game.getHeight() * 1.5f / 7;
        play.drag(x, y, x, y + 2).frames(200);
        assertEquals(0, play.game.moves);
        assertEquals(1, (int) piece.currentY);
        // A three-cell swipe carries the piece from row 1 to row 4.
        play.swipe(1, 1, 0, 3);
        assertEquals(4, (int) piece.currentY);
    }

    @Test
    public void undoTakesBackTheLastSlide() {
        // Unlocking up to index 2 makes level 3 openable.
        unlockedUpTo(2);
        Play play = new Play().open(R.id.easy, 3);
        Button undo = play.menu.findViewById(R.id.undoButton);
        // Both pieces are captured before the slide. After the slide neither is running; undo
        // makes both run again and moves the first one back to column 1.
        AnimatedEffect moved = play.game.pieceAt(1, 2), partner = play.game.pieceAt(4, 2);
        play.swipe(1, 2, 1, 0);
        // The undo button shows the active colour only while there is a move to undo.
        assertEquals(GameSettings.Theme.Normal.activeButtonColor, ((ColorDrawable) undo.getBackground()).getColor());
        assertFalse(moved.isRunning() || partner.isRunning());

        play.tap(R.id.undoButton).frames(800);
        assertEquals(1, (int) moved.currentX);
        assertTrue(moved.isRunning() && partner.isRunning());
        assertEquals(GameSettings.Theme.Normal.buttonColor, ((ColorDrawable) undo.getBackground()).getColor());
        // A second undo, with nothing left to undo, leaves the piece where it is.
        play.tap(R.id.undoButton).frames(100);
        assertEquals(1, (int) moved.currentX);
    }

    @Test
    public void resetFadesOutAndRestartsTheLevel() {
        Play play = new Play().open(R.id.easy, 1);
        AnimatedEffect piece = play.game.pieceAt(2, 3);
        play.swipe(2, 3, -1, 0);
        assertEquals(1, (int) piece.currentX);
        // 1400 ms of frames covers the fade-out and the restart. Afterwards the piece is back in
        // its start column, the counter reads zero and the game is in the WAITING phase.
        play.tap(R.id.resetButton).frames(1400);
        assertEquals(2, (int) piece.currentX);
        assertEquals(0, play.game.moves);
        assertEquals("Moves: zero", text(play, R.id.movesTextView));
        assertEquals(TransitionPhase.WAITING, play.game.state.phase);
    }

    @Test
    public void finishingALevelShowsTheEndScreenAndSavesTheBestScore() {
        // One swipe solves easy level 1, and the game goes straight to the end screen.
        Play play = new Play().open(R.id.easy, 1).moves("(3,2) down");
        assertEquals(R.id.endScreenLayout, MainMenu.currentScreen);
        assertEquals("Moves: one", text(play, R.id.yourMoves));
        // Both hint texts stay empty at this score. In RulesTest, a score above thresholds[0] gets
        // a "moves fewer" hint instead.
        assertEquals("", text(play, R.id.nextMoves) + text(play, R.id.nextMovesE));
        assertEquals(3, ((LevelCompletionView) play.menu.findViewById(R.id.completionMarker)).celebration.targets[0]);

        // Clearing the scores and reloading proves the result reached storage. Easy level 1 is
        // scored 1, level 2 is unlocked and so is the bonus level at index 2, but index 3 stays
        // locked.
        GameSettings.scores = null;
        GameSettings.loadAll(play.menu);
        assertEquals(1, GameSettings.scores[0][0]);
        assertTrue(GameSettings.isUnlocked(0, 1) && GameSettings.isUnlocked(0, 2)); // the bonus level too
        assertFalse(GameSettings.isUnlocked(0, 3));
        // The button targets follow medalTier: 3 for the top tier, 0 for a level that is unlocked
        // but has no score, and -1 for a locked level.
        assertEquals(3, play.menu.levelButtons.get(0).levelState.targets[0]);
        assertEquals(0, play.menu.levelButtons.get(2).levelState.targets[0]);
        assertEquals(-1, play.menu.levelButtons.get(3).levelState.targets[0]);
    }

    @Test
    public void endScreenButtonsRetryGoOnAndLeadToTheNextDifficulty() {
        // With all of easy unlocked, the end screen offers "Next level" instead of "Next
        // difficulty".
        unlockedUpTo(11);
        Play play = new Play().open(R.id.easy, 1).moves("(3,2) down");
        assertEquals("Next level", text(play, R.id.nextButtonEnd));
        // Next level opens level 2 (currentLevel 1), and the two swipes solve it. Retry then
        // reloads that same level with the move count back at 0 and its 6-row board.
        play.tap(R.id.nextButtonEnd).frames(700).moves("(1,1) right, (3,1) down");
        assertEquals(R.id.endScreenLayout, MainMenu.currentScreen);
        assertEquals(1, MainMenu.currentLevel);
        play.tap(R.id.resetButtonEnd).frames(700);
        assertEquals(R.id.gameLinearLayout, MainMenu.currentScreen);
        assertEquals(1, MainMenu.currentLevel);
        assertEquals(0, play.game.moves);
        assertEquals(6, play.game.board.height);

        // Back returns to the level picker. Solving the last easy level (index 11) makes the end
        // button lead to the mode picker, where medium is now open.
        play.menu.onBackPressed();
        Play.idle();
        play.menu.levelButtons.get(11).performClick();
        Play.idle();
        play.frames(700).moves("(4,3) up, (1,4) right, (2,3) down, (2,4) right");
        assertEquals("Next difficulty", text(play, R.id.nextButtonEnd));
        play.tap(R.id.nextButtonEnd);
        assertEquals(R.id.pickModeLinearLayout, MainMenu.currentScreen);
        assertTrue(play.menu.findViewById(R.id.medium).isClickable());
    }

    @Test
    public void finishScreenSumsUpTheGameAndLeadsBackToTheMenu() {
        // Unlocks everything and gives a score of 5 to overall indices 1 to 34. index / 12 picks
        // the row and index % 12 picks the level, so easy level 1 and hard level 12 stay unscored.
        // Hard 12 is then played, so 35 maps count as beaten and the usable moves are 34 × 5 + 12.
        unlockedUpTo(11, 11, 11);
        for (int level = 1; level < 35; level++)
            GameSettings.scores[level / 12][level % 12] = 5;
        GameSettings.saveSettings(RuntimeEnvironment.getApplication());
        Play play = new Play();
        // Set only after the Play is built, because starting the activity loads the saved trivia
        // values over these fields. 185000 ms is just over three minutes, which the finish screen
        // shows as 3.
        GameSettings.triviaPlayTime = 185000;
        play.open(R.id.hard, 12).moves(HARD_12);
        assertEquals("Finish", text(play, R.id.nextButtonEnd));
        play.tap(R.id.nextButtonEnd);
        assertEquals(R.id.finishedLayout, MainMenu.currentScreen);
        assertEquals("Maps beaten: 35", text(play, R.id.finish_yourmapstext));
        assertEquals("Moves made: " + HARD_12_MOVES, text(play, R.id.finish_yourmovestext));
        assertEquals("Usable moves: " + (34 * 5 + HARD_12_MOVES), text(play, R.id.finish_usablemovestext));
        assertEquals("Minutes played: 3", text(play, R.id.finish_timetext));
        play.tap(R.id.returnToMenu);
        assertEquals(R.id.mainMenuLinearLayout, MainMenu.currentScreen);
    }
}
