/*
 * Loads a level's tile grid from a map resource and answers lookups by column and row; a static
 * helper also adjusts menu items per menu state.
 */
package unnamed;

import game.HG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileMap {

	/**
	 * tile at x,y
	 */
	public final byte tileAt(int x, int y) {
		// There is no bounds check, so an x or y outside width and height throws
		// ArrayIndexOutOfBoundsException; callers test the range first.
		return tiles[x][y];
	}
	
	/**
	 * tiles in x,y
	 */
	public byte tiles[][];
	
	/**
	 * width
	 */
	public byte width;
	
	/**
	 * height
	 */
	public byte height;

	/**
	 * Constructor
	 */
	public TileMap(int level_number) {
		load_map(level_number);
	}
	
	/**
	 * load the map
	 */
	private void load_map(int level_number) {
		// Pads the level number to two digits: level 7 gives "07" and level 12 gives "12".
		String level_string = "" + level_number / 10 + level_number % 10;
		try {
			InputStream is = new DataInputStream(Decoder.openResource("/td_map_" + level_string + ".tdm"));
			DataInputStream dis = new DataInputStream(is);
			
			// load map data
			width = dis.readByte();
			height = dis.readByte();
			tiles=new byte[width][height];
			// The file stores the tiles row after row, but the array is indexed column first, as
			// tiles[x][y].
			for(int y=0;y<height;y++)
				for(int x=0;x<width;x++) tiles[x][y]=dis.readByte();

			dis.close();
			is.close();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public TileMap() {
	}
	
	public static void applyMenuState(Menu menu, int MENU_STATE) {
		MoreGames2.attach(menu);
		
		switch (MENU_STATE) {
			case 6:
				menu.insertItem(new ArrowMarker("(c) " + "03-08-2010 11:49:42".substring(6,10)), 0);
				menu.insertItem(new ArrowMarker(Language.getString(58)), 1);
				menu.insertItem(new ArrowMarker(HG.instance.getAppProperty("MIDlet-Version")), 3);
				break;
			case 7:
				if (SoundManager.getLastPlayed() != 0)
					SoundManager.selectSound(1);
				// With nothing to continue, the first item is removed.
				if (SaveData.continueState == 0) {
					menu.removeItem(0);
					return;
				}
				break;
			case 11:
				return;
			case 12:
				HG.backupOptions();
				boolean selectable = false;
				// Only bestScores[1..10] count; entry 0 is not checked.
				for (int i=0; i<10; i++) {
					if (GameScene.bestScores[i+1] > 0) {
						selectable = true;
					}
				}
				// With no best score above zero, the last button is disabled.
				if (!selectable) {
					MenuButton b = (MenuButton) menu.getItem(menu.getItemCount()-1);
					b.setEnabled(false);
					return;
				}
				break;
		}
	}
}
