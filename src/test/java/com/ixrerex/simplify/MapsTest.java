/*
 * Loads every level map listed in MapLoader.mapRawIds through MapLoader.load, the same loader the
 * game uses. It then checks each map in two ways: every cell on the outer edge must be a
 * FillEffect, and every piece must have a partner. Each failure message starts with the resource
 * name, so it points at the broken map.
 */
package com.ixrerex.simplify;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.util.Vector;

/** Every level map loads as the game loads it, keeps a wall border and gives each piece a partner. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void everyMapIsWholeBorderedAndPaired() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (int[] difficulty : MapLoader.mapRawIds)
            for (int id : difficulty) {
                String name = resources.getResourceEntryName(id);
                MapLoader board = new MapLoader();
                Vector<AnimatedEffect> pieces = new Vector<>();
                board.load(new DataInputStream(resources.openRawResource(id)), pieces);
                for (int x = 0; x < board.width; x++)
                    for (int y = 0; y < board.height; y++)
                        if (x == 0 || y == 0 || x == board.width - 1 || y == board.height - 1)
                            assertTrue(name + " border", board.tiles[x][y] instanceof FillEffect);
                // A piece counts as paired if it is a ShimmerOverlay itself, if another piece has
                // its class, or if some ContainerTile holds a child of its class.
                for (AnimatedEffect piece : pieces) {
                    boolean partner = piece instanceof ShimmerOverlay;
                    for (AnimatedEffect other : pieces)
                        partner |= other != piece && other.getClass() == piece.getClass();
                    for (int x = 0; x < board.width; x++)
                        for (int y = 0; y < board.height; y++)
                            partner |= board.tiles[x][y] instanceof ContainerTile
                                    && ((ContainerTile) board.tiles[x][y]).child.getClass() == piece.getClass();
                    assertTrue(name + " partner", partner);
                }
            }
    }
}
