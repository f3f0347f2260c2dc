package unnamed;

import game.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Record slots: 1 holds best scores, 2 holds availability, 3 the game header, 4 the running game.
 * Each loader must read fields in exactly the order its saver writes them.
 */
public final class SaveData {
	
	/**
	 * what Continue resumes: 0 nothing saved, 1 the saved game, 2 or more levelNumber + 1 of a level started afresh
	 */
	public static int continueState;
	
	/**
	 * save highscores
	 * @return
	 */
	public static boolean saveHighscores() {
		boolean result = false;
		try {
			// Slot 1 is ten ints, bestScores[1..10], 40 bytes.
			DataOutputStream dos = Decoder.openWriteSlot(1);
            for (int i=0; i<10; i++) {
            	dos.writeInt(GameScene.bestScores[i+1]);
            }
            Decoder.commitWrite();
			result = true;
		} catch (Throwable e) {
			HG.handleError(e, "write Highscore");
		}
		return result;
	}
	
	/**
	 * load highscores
	 */
	public static boolean loadHighscores() {
		boolean result = false;
		// If the slot is missing, current values stay untouched and false is returned.
		if(Decoder.slotExists(1)) {
			try {
				DataInputStream dis = Decoder.openReadSlot(1);
				for (int i=0; i<10; i++) {
					// A read failing partway leaves the earlier entries already overwritten.
					GameScene.bestScores[i+1] = dis.readInt();
				}
				result = true;
			} catch (Throwable e) {
				HG.handleError(e, "failed reading highscore");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * save available
	 * @return
	 */
	public static boolean saveAvailable() {
		boolean result = false;
		try {
			DataOutputStream dos = Decoder.openWriteSlot(2);
            // Slot 2 is the int continueState followed by ten single bytes.
            dos.writeInt(continueState);
            for (int i=0; i<10; i++) {
            	dos.writeByte(GameScene.levelUnlocked[i+1]);
            }
            Decoder.commitWrite();
			result = true;
		} catch (Throwable e) {
			HG.handleError(e, "write available");
		}
		return result;
	}
	
	/**
	 * load available
	 */
	public static boolean loadAvailable() {
		boolean result = false;
		if(Decoder.slotExists(2)) {
			try {
				DataInputStream dis = Decoder.openReadSlot(2);
				continueState = dis.readInt();
				for (int i=0; i<10; i++) {
					GameScene.levelUnlocked[i+1] = dis.readByte();
				}
				result = true;
			} catch (Throwable e) {
				HG.handleError(e, "failed reading available");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * save game header
	 * @return
	 */
	public static boolean saveHeader() {
		boolean result = false;
		try {
			DataOutputStream dos = Decoder.openWriteSlot(3);
            // levelNumber and subLevel are stored as one byte each and read back signed, so values
            // above 127 return negative.
            dos.writeByte(GameScene.levelNumber);
            dos.writeInt(GameScene.difficulty);
            dos.writeByte(GameScene.subLevel);
            dos.writeInt(GameScene.score);
            dos.writeInt(GameScene.totalScore);
            Decoder.commitWrite();
			result = true;
		} catch (Throwable e) {
			HG.handleError(e, "write savegame header");
		}
		return result;
	}

	/**
	 * save game
	 * @return
	 */
	public static boolean saveGame() {
		boolean result = false;
		try {
			DataOutputStream dos = Decoder.openWriteSlot(4);
			// fighting units
            dos.writeByte(GameScene.scene.units.size());
            Unit currentUnit;
            // Each unit record is 25 bytes, laid out as the offset comments show.
            for (int i=0; i<GameScene.scene.units.size(); i++) {
            	currentUnit = (Unit) GameScene.scene.units.elementAt(i);
            	// 0 = type
            	dos.writeByte((byte)currentUnit.type);
            	// 1 = level
            	dos.writeByte((byte)currentUnit.level);
            	// 2-5 = x
            	dos.writeInt(currentUnit.x);
            	// 6-9 = y
            	dos.writeInt(currentUnit.y);
            	// 10-13 = hp
            	dos.writeInt(currentUnit.hp);
            	// 14-17 = maxHp
            	dos.writeInt(currentUnit.maxHp);
            	// 18 = group
            	dos.writeByte((byte)currentUnit.groupId);
            	// 19 = direction
            	dos.writeByte((byte)currentUnit.direction);
            	// 20 = frame
            	dos.writeByte((byte)currentUnit.frame);
            	// 21-24 = cooldown
            	dos.writeInt(currentUnit.cooldown);
            }
            // pickups
            dos.writeByte(GameScene.scene.pickups.size());
            Enemy2 currentPickup;
            for (int i=0; i<GameScene.scene.pickups.size(); i++) {
            	// Each pickup record is 9 bytes: type, then x and y.
            	currentPickup = (Enemy2)GameScene.scene.pickups.elementAt(i);
            	// 0 = type
            	dos.writeByte((byte)currentPickup.type);
            	// 1-4 = x
            	dos.writeInt(currentPickup.x);
            	// 5-8 = y
            	dos.writeInt(currentPickup.y);
            }
            // launcher robots: available, spawned, limit
            for (int i=0; i<4; i++) {
            	dos.writeByte(GameScene.scriptRunner.available[i]);
            	dos.writeByte(GameScene.scriptRunner.spawned[i]);
            	dos.writeByte(GameScene.scriptRunner.limits[i]);
            }
            // own data
            dos.writeInt(GameScene.score);
            // Lives are kept as one byte and read back signed.
            dos.writeByte(GameScene.lives);
            
            // kills per walker slot
            for (int i=0; i<5; i++) {
            	dos.writeInt(GameScene.world.killCounts[i]);
            }
            
            // script data
            dos.writeInt(GameScene.scriptRunner.spawnTimer);
            dos.writeInt(GameScene.scriptRunner.pickupTimer);
            dos.writeInt(GameScene.scriptRunner.pickupsLeft);
            
            Decoder.commitWrite();
			result = true;
			
		} catch (Throwable e) {
			HG.handleError(e, "write savegame header");
		}
		return result;
	}
	
	/**
	 * load header
	 */
	public static boolean loadHeader() {
		boolean result = false;
		if(Decoder.slotExists(3)) {
			try {
				DataInputStream dis = Decoder.openReadSlot(3);
				GameScene.levelNumber = dis.readByte();
				GameScene.difficulty = dis.readInt();
				GameScene.subLevel = dis.readByte();
				GameScene.score = dis.readInt();
				GameScene.totalScore = dis.readInt();
				result = true;
			} catch (Throwable e) {
				HG.handleError(e, "failed reading header");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * load Data
	 */
	public static boolean loadGame() {
		boolean result = false;
		if(Decoder.slotExists(4)) {
			try {
				DataInputStream dis = Decoder.openReadSlot(4);
				// fighters
	            byte numberOfEntries = dis.readByte();
			    byte type,level,groupId,direction,frame;
			    int x,y,hp,maxHp,cooldown;
			    Unit newUnit;
	            for (int i=0; i<numberOfEntries; i++) {
	            	// 0 - unitType
	            	type = dis.readByte();
	            	// 1 - level
	            	level = dis.readByte();
	            	// 2-5 = x
				    x = dis.readInt();
	            	// 6-9 = y
				    y = dis.readInt();
	            	// 10-13 = hp
				    hp = dis.readInt();
	            	// 14-17 = maxHp
				    maxHp = dis.readInt();
	            	// 18 = group
				    groupId = dis.readByte();
				    // A unit made after this one (a robot from a launcher) takes a new group.
				    if (groupId >= GameScene.scene.nextGroupId) GameScene.scene.nextGroupId = groupId + 1;
	            	// 19 = direction
				    direction = dis.readByte();
	            	// 20 = frame
				    frame = dis.readByte();
	            	// 21-24 = cooldown
				    cooldown = dis.readInt();
		            
				    // The unit is rebuilt at y-1920, a quarter of the 7680-unit tile, which
				    // Unit's constructor adds back, so it stands at the y saveGame wrote.
				    newUnit = new Unit(x,y-1920,7680, type, GameScene.scene.actors, groupId, direction, GameScene.playerBoard);
				    newUnit.level = level;
				    newUnit.hp = hp;
				    newUnit.maxHp = maxHp;
				    newUnit.setAnimation(frame, cooldown);
				    newUnit.setType(type);
				    GameScene.scene.addActor(newUnit);
	            }
				
	            // pickups
	            numberOfEntries = dis.readByte();
			    Enemy2 newPickup;
			    
	            for (int i=0; i<numberOfEntries; i++) {
	            	// 0 - pickupType
	            	type = dis.readByte();
	            	// 1-4 = x
				    x = dis.readInt();
	            	// 5-8 = y
				    y = dis.readInt();
				    
				    newPickup = new Enemy2(x, y, 7680, type, GameScene.playerBoard);
				    GameScene.scene.addActor(newPickup);
	            }
	            
	            // launcher robots: available, spawned, limit
	            for (int i=0; i<4; i++) {
	            	GameScene.scriptRunner.available[i] = dis.readByte();
	            	GameScene.scriptRunner.spawned[i] = dis.readByte();
	            	GameScene.scriptRunner.limits[i] = dis.readByte();
	            }
	            
	            // own data
	            GameScene.score = dis.readInt();
	            GameScene.lives = dis.readByte();
	            
	            // kills per walker slot
	            for (int i=0; i<5; i++) {
	            	GameScene.world.killCounts[i] = dis.readInt();
	            }
	            
	            // script data
	            GameScene.scriptRunner.spawnTimer = dis.readInt();
	            GameScene.scriptRunner.pickupTimer = dis.readInt();
	            GameScene.scriptRunner.pickupsLeft = dis.readInt();
	            
				result = true;
			} catch (Throwable e) {
				HG.handleError(e, "failed reading data");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * clear highscores
	 *
	 */
	public static void clearHighscores() {
		for (int i=0; i<10; i++) {
			GameScene.bestScores[i+1] = 0;
		}
	}
}
