/*
 * Runs the game's rule code directly under Robolectric, without playing through the screens. The
 * tests cover medal tiers from GameSettings.medalThresholds, the unlock and best-score rules of
 * MainMenu.showEndScreen, NumberToWords, TreeNode lookups and MapLoader parsing. They set
 * MainMenu.difficulty, currentLevel and GameSettings.unlocked directly, because showEndScreen and
 * medalTier read those static fields.
 */
package com.ixrerex.simplify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

/** The rules that the game rests on: medals and unlocks, words, the screen tree, the map format. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void medalTiersFollowTheThresholds() {
        GameSettings.loadAll(RuntimeEnvironment.getApplication());
        int[] thresholds = GameSettings.medalThresholds[1][4];
        // A locked level gives -1 whatever the score.
        assertEquals(-1, GameSettings.medalTier(1, 4, thresholds[1]));
        GameSettings.unlocked[1][4] = true;
        // Once the level is unlocked, 99999 gives tier 0. A score of thresholds[1] gives 3, scores
        // from thresholds[1] + 1 up to thresholds[0] give 2, and thresholds[0] + 1 gives 1.
        assertEquals(0, GameSettings.medalTier(1, 4, 99999));
        assertEquals(3, GameSettings.medalTier(1, 4, thresholds[1]));
        assertEquals(2, GameSettings.medalTier(1, 4, thresholds[1] + 1));
        assertEquals(2, GameSettings.medalTier(1, 4, thresholds[0]));
        assertEquals(1, GameSettings.medalTier(1, 4, thresholds[0] + 1));
    }

    @Test
    public void levelEndsKeepTheBestScoreAndUnlockTheRightLevels() {
        // The Play supplies a started activity whose end-screen views showEndScreen can fill.
        MainMenu menu = new Play().menu;
        int[] thresholds = GameSettings.medalThresholds[0][3];
        MainMenu.difficulty = 0;
        MainMenu.currentLevel = 3;
        GameSettings.unlocked[0][3] = true;
        // Two moves over thresholds[0] unlock only the next level, and the hint says how many
        // fewer moves reach the next tier.
        menu.showEndScreen(thresholds[0] + 2);
        assertTrue(GameSettings.isUnlocked(0, 4));
        assertFalse(GameSettings.isUnlocked(0, 5));
        assertEquals(NumberToWords.toWords(2) + " moves fewer", ((TextView) menu.findViewById(R.id.nextMoves)).getText().toString());

        menu.showEndScreen(thresholds[0]); // tier 2 also unlocks a bonus level two ahead
        assertTrue(GameSettings.isUnlocked(0, 5));
        assertFalse(GameSettings.isUnlocked(0, 6));
        // A worse result later does not replace the stored best score.
        menu.showEndScreen(thresholds[0] + 3);
        assertEquals(thresholds[0], GameSettings.scores[0][3]);

        // Finishing the last easy level opens the medium row.
        MainMenu.currentLevel = 11;
        GameSettings.unlocked[0][11] = true;
        menu.showEndScreen(50);
        assertTrue(GameSettings.isRowUnlocked(1));
        MainMenu.difficulty = 2;
        MainMenu.currentLevel = 10;
        GameSettings.unlocked[2][10] = true;
        menu.showEndScreen(GameSettings.medalThresholds[2][10][0]);
        assertTrue(GameSettings.isUnlocked(2, 11));
        MainMenu.currentLevel = 11;
        menu.showEndScreen(50);
        // totalScore adds up the stored best scores: hard index 10, the two 50s and easy index 3's
        // kept best. Unscored levels add nothing.
        assertEquals(GameSettings.medalThresholds[2][10][0] + 50 + 50 + thresholds[0], GameSettings.totalScore());
    }

    @Test
    public void anEffectMovedBeforeItStartsFadesIn() {
        // The target is set before any update or draw. After one update and one drawAt, the piece
        // is at column 2.
        AnimatedEffect piece = new GreenCell(1, 1);
        piece.setTarget(2, 1, 1);
        piece.update();
        piece.drawAt(4, 4, new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(2, (int) piece.currentX);
    }

    @Test
    public void numbersReadInWords() {
        assertEquals("zero", NumberToWords.toWords(0));
        assertEquals("seventeen", NumberToWords.toWords(17));
        assertEquals("forty", NumberToWords.toWords(40));
        // Tens and units are joined with a hyphen, and zero groups are skipped, as 1000005 shows.
        assertEquals("three hundred forty-seven", NumberToWords.toWords(347));
        assertEquals("two thousand", NumberToWords.toWords(2000));
        assertEquals("one million five", NumberToWords.toWords(1000005));
        assertEquals("", NumberToWords.toWords(-3));
    }

    @Test
    public void screenTreeGivesParentsAndDepths() {
        TreeNode<Integer> tree = new TreeNode<>(1);
        tree.addChild(2);
        tree.addChild(3);
        // attach(value, parent) hangs a value under one already in the tree, which builds the
        // chain 1, 3, 4, 5.
        tree.attach(4, 3);
        tree.attach(5, 4);
        assertEquals(Integer.valueOf(4), tree.parentValueOf(5));
        assertEquals(Integer.valueOf(1), tree.parentValueOf(3));
        // parentValueOf returns the root itself for the root, and the queried value for a value
        // not in the tree. depthOf counts edges from the root and gives -1 for a missing value.
        assertEquals(Integer.valueOf(1), tree.parentValueOf(1));
        assertEquals(Integer.valueOf(9), tree.parentValueOf(9));
        assertEquals(0, tree.depthOf(1));
        assertEquals(3, tree.depthOf(5));
        assertEquals(-1, tree.depthOf(9));
    }

    @Test
    public void mapLoaderReadsEveryTileCodeAndTheTrailer() throws Exception {
        // A 6-by-4 grid followed by trailing bytes. The checks below cover the size, the border,
        // two TileGroups that each hold the tile to their right, the three ContainerTile child
        // classes and the pieces list.
        byte[] map = {6, 4,
                1, 1, 1, 1, 1, 1,
                1, 'a', 6, 8, 65, 1,
                1, 67, 7, 9, 66, 1,
                1, 'b', 0, 'c', 1, 1,
                2, 0, 0, 5, 0, 0, 3, 5, 3};
        MapLoader board = new MapLoader();
        Vector<AnimatedEffect> pieces = new Vector<>();
        board.load(new DataInputStream(new ByteArrayInputStream(map)), pieces);
        assertEquals(6, board.width);
        assertEquals(4, board.height);
        assertTrue(board.tiles[0][0] instanceof FillEffect && board.tiles[2][3] instanceof SolidTile);
        assertTrue(board.tiles[1][1] instanceof SolidTile);
        assertEquals(Arrays.asList(board.tiles[3][1]), ((TileGroup) board.tiles[2][1]).children);
        assertEquals(Arrays.asList(board.tiles[3][2]), ((TileGroup) board.tiles[2][2]).children);
        assertSame(GreenCell.class, ((ContainerTile) board.tiles[4][1]).child.getClass());
        assertSame(RectEffect.class, ((ContainerTile) board.tiles[4][2]).child.getClass());
        assertSame(BlueTile.class, ((ContainerTile) board.tiles[1][2]).child.getClass());

        // Of the five pieces, index 1 is a ShimmerOverlay in row 0, and indices 2 to 4 are a
        // GreenCell, a RectEffect and a BlueTile in that order.
        assertEquals(5, pieces.size());
        assertEquals(3, (int) pieces.get(0).startY); // the last overlay read comes first
        assertTrue(pieces.get(1) instanceof ShimmerOverlay && pieces.get(1).startY == 0);
        assertSame(GreenCell.class, pieces.get(2).getClass());
        assertSame(RectEffect.class, pieces.get(3).getClass());
        assertSame(BlueTile.class, pieces.get(4).getClass());
        assertEquals(3, (int) pieces.get(4).startX);
    }
}
