/*
 * Parses a binary level map: width and height bytes, then one code byte per cell row by row, then
 * an optional overlay section. Lower-case letters place a solid tile and add a moving effect to
 * the caller's collection. Numeric codes choose the tile type, and codes 6 to 9 put group and
 * fading tiles into one of two lanes that are linked once the grid is read.
 */
package com.ixrerex.simplify;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class MapLoader
{
	/**
	 * Raw map resources, three rows of twelve, named mapR_C by row and column.
	 */
	public static int[][]	 mapRawIds = {{R.raw.map0_0,R.raw.map0_1,R.raw.map0_2,R.raw.map0_3,R.raw.map0_4,R.raw.map0_5,R.raw.map0_6,R.raw.map0_7,R.raw.map0_8,R.raw.map0_9,R.raw.map0_10,R.raw.map0_11},
									 {R.raw.map1_0,R.raw.map1_1,R.raw.map1_2,R.raw.map1_3,R.raw.map1_4,R.raw.map1_5,R.raw.map1_6,R.raw.map1_7,R.raw.map1_8,R.raw.map1_9,R.raw.map1_10,R.raw.map1_11},
									 {R.raw.map2_0,R.raw.map2_1,R.raw.map2_2,R.raw.map2_3,R.raw.map2_4,R.raw.map2_5,R.raw.map2_6,R.raw.map2_7,R.raw.map2_8,R.raw.map2_9,R.raw.map2_10,R.raw.map2_11}}; 
	public Effect[][] tiles;
	
	public int width;
	public int height;

	public void load(DataInputStream in, Vector<AnimatedEffect> collection) throws IOException
	{
		// readByte is signed, so values above 127 come back negative.
		width = in.readByte();
		height = in.readByte();
		
		// Tiles are indexed [x][y], column first.
		tiles = new Effect[width][height];
		
		class Lane
		{
			private ArrayList<TileGroup> groups = null;
			private ArrayList<FadingTile> fades = null;

			Lane()
			{
				groups = new ArrayList<TileGroup>();
				fades = new ArrayList<FadingTile>();
			}
		}

		ArrayList<Lane> lanes = new ArrayList<Lane>();
		lanes.add(new Lane());
		lanes.add(new Lane());

		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{// read the tile
				int tilecode = in.readByte();
				// Letters a to z are 97 to 122, so they never reach the numeric switch; letters
				// other than a, b and c give only a solid tile.
				if (tilecode >= 'a' && tilecode <= 'z')
				{
					tiles[x][y] = new SolidTile();
					switch (tilecode)
					{
						case 'a':
							collection.add(new GreenCell(x, y));
							break;
						case 'b':
							collection.add(new RectEffect(x, y));
							break;
						case 'c':
							collection.add(new BlueTile(x, y));
							break;
					}
				}
				else
				{
					int tileId = 0;
					switch (tilecode)
					{
						case 0:
							tiles[x][y] = new SolidTile();
							break;
						case 1:
							tiles[x][y] = new FillEffect();
							break;
						case 6:
						case 7:
							tiles[x][y] = new TileGroup(tilecode - 6);
							lanes.get(tilecode - 6).groups.add((TileGroup) tiles[x][y]);
							break;
						case 8:
						case 9:
							tiles[x][y] = new FadingTile(tilecode - 8);
							lanes.get(tilecode - 8).fades.add((FadingTile) tiles[x][y]);
							break;
						// These cases fall through: 65 keeps tileId 0 for a GreenCell, 66 adds 1
						// for a RectEffect, and 67 sets 2 then adds 1 to reach 3, which the chain
						// maps to a BlueTile.
						case 67:
							tileId = 2;
						case 66:
							tileId = tileId + 1;
						case 65:
							tiles[x][y] = new ContainerTile(tileId == 0 ? new GreenCell(x, y)
									: tileId == 1 ? new RectEffect(x, y) : new BlueTile(x, y));
							break;
						default:
							tiles[x][y] = new SolidTile();
							break;
					}
				}
			}
		}

		for (Lane lane : lanes)
		{
			if (lane.groups != null)
			{// once the whole map is read, give each group the fading tiles of its lane
				for (TileGroup groupTile : lane.groups)
				{
					groupTile.children.addAll(lane.fades);
				}
			}
		}

		// Remaining bytes mean an overlay count follows, then four bytes per overlay. Each overlay
		// is inserted at index 0, so overlays precede the effects in the collection.
		if (in.available() != 0)
		{
			int overlays = in.readByte();
			for (int i=0; i<overlays; i++)
			{
				int x = in.readByte();
				int y = in.readByte();
				int x2 = in.readByte();
				int y2 = in.readByte();
				
				collection.add(0,new ShimmerOverlay(x, y, x2, y2));
			}
		}
	}
}
