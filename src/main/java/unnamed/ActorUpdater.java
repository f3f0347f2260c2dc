package unnamed;

import game.HG;

/**
 * Advances the Unit3 entries in stage.pipes, steps Unit actors by their behavior, and builds a
 * weighted choice list; positions use 7680 units per tile, since tileX = x / 7680.
 */
public final class ActorUpdater {
	private RangeMap tiles;
	private Level level;
	SceneBuilder stage;
	int[] choices;
	int choiceCount, totalWeight;

	public ActorUpdater(RangeMap tiles, Level level, SceneBuilder stage) {
		this.tiles = tiles;
		this.stage = stage;
		this.level = level;
	}

	/**
	 * Each frame, health drops by HG.CURRENT_DELAY and acts as a blend weight. When health equals
	 * maxHealth the unit sits at the anchor, and when health is 0 it sits at the target held in
	 * kills/hits. maxHealth must not be 0.
	 */
	public final void updateEffects() {
		Unit3 u3;
		int x, y;
                for(int i = 0; i < this.stage.shots.size(); ++i) {
                    u3 = (Unit3)this.stage.shots.elementAt(i);
                    // Saves the previous position before it is recomputed, so line 66 can compare
                    // the old and new y.
                    u3.targetX = u3.x;
                    u3.targetY = u3.y;
                    // указатель на цель
                    if(u3.alive) {
                        if(u3.path != null && !u3.dying) {
                            // запоминаем координаты цели
                            u3.kills = u3.path.x + u3.path.offsetX;
                            u3.hits = u3.path.y + u3.path.offsetY;
                            // летит в цель
                            if(u3.kind == 0 || u3.kind == 2 || u3.kind == 1)
                                u3.hits -=  1920;
                        }
                        // фомальная проверка
                        if(u3.path == null) u3.alive = false;
                    }
                    
                    // уменьшаем хиты
                    u3.health -= HG.CURRENT_DELAY;
                    
                    // сдох ?
                    if(u3.health <= 0) {
                        // Clamped to 0 so the blend lands exactly on the target and stays there.
                        u3.health = 0;
                        u3.dying = true;
                        // Once health is spent, phase counts down; the unit is removed only after
                        // phase reaches 0.
                        u3.phase -= HG.CURRENT_DELAY;
                        // полностью ушел
                        if(u3.phase <= 0) {
                            u3.phase = 0;
                        }
                    }
                    
                    // Example: maxHealth 1000, health 250, anchorX 0, kills 7680 gives x = 7680 *
                    // 750 / 1000 = 5760.
                    x = ( u3.anchorX * u3.health + u3.kills * (u3.maxHealth - u3.health) ) / u3.maxHealth;
                    y = ( u3.anchorY * u3.health + u3.hits * (u3.maxHealth - u3.health) ) / u3.maxHealth;
                    u3.x = x;
                    u3.y = y;
                    
                    if(u3.dying) {
                        // x and y are recomputed from the anchor every frame, so this one-unit
                        // offset does not accumulate.
                        u3.y += 1;
                    }
                    
                    u3.tileX = u3.x / 7680;
                    u3.tileY = u3.y / 7680;
                    
                    // True when y decreased this frame.
                    boolean shootingUp = u3.targetY > u3.y;
                    this.stage.moveActor(u3, shootingUp);
                    if (u3.health > 0) continue;
                    // The hit is applied once, on the first frame with health 0, which also sets
                    // finished. Later frames only wait for phase to run out, then drop the unit
                    // from both pipes and actors.
                    if (u3.finished) {
                        if(u3.phase <= 0) {
                            stage.shots.removeElement(u3);
                            stage.actors.removeElement(u3);
                            // The next unit has moved into index i.
                            i--;
                        }
                        continue;
                    }
                    u3.finished = true;
                    // For splash, or when the target is lost, every live door unit inside
                    // splashRadius is hit. Distance is the squared difference in tenths of a tile:
                    // 1.5 tiles in x and 0 in y gives 15 * 15 = 225.
                    if (u3.splashRadius > 0 || !u3.alive) {
                        for (int j = 0; j < stage.walkers.size(); ++j) {
                            Unit2 u2 = (Unit2)stage.walkers.elementAt(j);
                            int dist = (u3.x * 10 / 7680 - u2.x * 10 / 7680) * (u3.x * 10 / 7680 - u2.x * 10 / 7680) + (u3.y * 10 / 7680 - u2.y * 10 / 7680) * (u3.y * 10 / 7680 - u2.y * 10 / 7680);
                            // The tracked target is hit even when it lies outside the radius.
                            if (dist >= u3.splashRadius && u2 != u3.path || u2 == null || u2.health <= 0) continue;
                            u2.takeHit(u3);
                        }
                    } else if (u3.path != null && u3.path.health > 0) {
                        // A direct hit lands only while the target still has health.
                        u3.path.takeHit(u3);
                    }
                    // Kinds 3 and 4 also send press 10 to the HUD at the impact point.
                    if (u3.kind != 4 && u3.kind != 3) continue;
                    GameScene.soundCues.playAt(10, u3.x, u3.y);
                }
                return;
	}

	/**
	 * Behavior 5 picks a target and fires, 2 wanders along the tile grid, 3 moves and then
	 * switches to action 4, and 4 moves only when type >= 10.
	 */
	public final void stepActor(Unit u) {
		Unit2 bestTarget = null;
		int dist, tile, dx, dy;
		int i;
		switch (u.behavior) {
			case 5: {
                int stat;
                int bestScore, score;
                int bestDist = 0;
                if (u.cooldown > 0) {
                    u.cooldown -= HG.CURRENT_DELAY;
                }
                if (u.shotTimer > 0) {
                    u.shotTimer -= HG.CURRENT_DELAY;
                }
                else {
                    // When shotTimer runs out the tier resets. Tier 3 widens range by half and
                    // tier 2 cuts the cooldown.
                    u.tier = -1;
                }
                // Fires only while standing still and after the cooldown has elapsed; otherwise it
                // just moves (line 173).
                if (u.dirX == 0 && u.dirY == 0 && u.cooldown <= 0) {
                    bestScore = -1;
                    stat = LevelTables.stats[u.typeIndex][u.level][2];
                    for (i = 0; i < this.stage.walkers.size(); ++i) {
                        Unit2 u2;
                        if (!(u2 = 
                                (Unit2)this.stage.walkers.elementAt(i)).alive || 
                                u2.type == 7) continue;
                        // Squared distance in tenths of a tile, so u.range is in the same squared
                        // units. Two tiles apart gives 20 * 20 = 400.
                        dx = u.x * 10 / 7680 - u2.x * 10 / 7680;
                        dy = u.y * 10 / 7680 - u2.y * 10 / 7680;
                        dist = dx * dx + dy * dy;
                        int maxDist = u.range;
                        if (u.tier == 3) {
                            maxDist = maxDist * 150 / 100;
                        }
                        // dist <= 50 skips targets closer than about 0.7 tiles, since 7 * 7 = 49.
                        if (dist >= maxDist || dist <= 50) continue;
                        // -1 outside the level
                        tile = -1;
                        if (u2.tileX >= 0 && u2.tileY >= 0 && u2.tileX < this.level.width && u2.tileY < this.level.height) {
                            tile = this.tiles.distanceAt(u2.tileX, u2.tileY);
                        }
                        // Example: distanceAt 3 and damageTable 100 give 3 * 1500 = 4500. This
                        // halves to 2250 when the line-133 test holds, and is multiplied by 10 for
                        // the focused unit.
                        score = tile * (1400 + u2.damageTable[stat]);
                        if (u2.maxHitValue > 0 && LevelTables.stats[u.typeIndex][u.level][6] > 0) {
                            score /= 2;
                        }
                        if (u2 == GameScene.focusedUnit) {
                            score *= 10;
                        }
                        // On a tie the earlier unit in doors keeps the slot.
                        if (score <= bestScore) continue;
                        bestScore = score;
                        bestTarget = u2;
                        bestDist = dist;
                    }
                    Unit3 b;
                    if (bestTarget != null) {
                        b = new Unit3(u.x, u.y, u.layer, stage.actors, u, bestTarget, bestDist, u.range);
                        stage.addActor(b);
                        u.cooldown = u.speed;
                        --u.shotsLeft;
                        u.shot = true;
                        u.chargeTime = 0;
                        // When shotsLeft runs out it refills from stat 11, and stat 10 is added to
                        // the cooldown.
                        if (u.shotsLeft <= 0) {
                            u.shotsLeft = LevelTables.stats[u.typeIndex][u.level][11];
                            u.cooldown += LevelTables.stats[u.typeIndex][u.level][10] * 100 / 100;
                        }
                        if (u.tier == 2) {
                            // Two thirds of the cooldown: 900 becomes 600.
                            u.cooldown = u.cooldown * 100 / 150;
                        }

                        if (u.type == 3) {
                            u.marker = new Marker(b.x, b.y);
                        }
                        // The sound plays only on the first shot while the level is not yet
                        // running, because the flag is then set.
                        if(!GameScene.isRunningLevel) {
                            SoundManager.selectSound(3 + GameScene.subLevel % 3);
                            GameScene.isRunningLevel = true;
                        }
                        return;
                    }
                    // With no target in range, state 0 and the type's mode are restored.
                    u.state = 0;
                    u.setMode(u.type);
                    return;
                }
                this.stage.moveActor(u, u.isMoving());
                return;
            }
            case 2: {
                this.stage.moveActor(u, u.isMoving());
                if (u.isReady()) {
                    boolean needDir = true;
                    // The direction is re-picked when Decoder.next(8) returns 0, or after a
                    // reversal.
                    if (Decoder.next(8) == 0 || u.reversed) {
                        // Indices: 0 is +x, 1 is -x, 2 is +y, 3 is -y. The reverse of the current
                        // direction is struck out so the unit does not turn back.
                        boolean[] tried = new boolean[4];
                        for (i = 0; i < 4; ++i) {
                            tried[i] = true;
                        }
                        if (u.dirX > 0) {
                            tried[1] = false;
                        }
                        if (u.dirX < 0) {
                            tried[0] = false;
                        }
                        if (u.dirY > 0) {
                            tried[3] = false;
                        }
                        if (u.dirY < 0) {
                            tried[2] = false;
                        }
                        // A neighbour is kept only if it is inside the level, not a wall, open,
                        // and not blocked on the stage.
                        if (u.tileX < this.level.width - 1 && tried[0]) {
                            if (this.level.isRoad(u.tileX + 1, u.tileY) || !this.level.isOpen(u.tileX + 1, u.tileY) || this.stage.isBlocked(u.tileX + 1, u.tileY)) {
                                tried[0] = false;
                            }
                        } else {
                            tried[0] = false;
                        }
                        if (u.tileX > 0 && tried[1]) {
                            if (this.level.isRoad(u.tileX - 1, u.tileY) || !this.level.isOpen(u.tileX - 1, u.tileY) || this.stage.isBlocked(u.tileX - 1, u.tileY)) {
                                tried[1] = false;
                            }
                        } else {
                            tried[1] = false;
                        }
                        if (u.tileY < this.level.height - 1 && tried[2]) {
                            if (this.level.isRoad(u.tileX, u.tileY + 1) || !this.level.isOpen(u.tileX, u.tileY + 1) || this.stage.isBlocked(u.tileX, u.tileY + 1)) {
                                tried[2] = false;
                            }
                        } else {
                            tried[2] = false;
                        }
                        if (u.tileY > 0 && tried[3]) {
                            if (this.level.isRoad(u.tileX, u.tileY - 1) || !this.level.isOpen(u.tileX, u.tileY - 1) || this.stage.isBlocked(u.tileX, u.tileY - 1)) {
                                tried[3] = false;
                            }
                        } else {
                            tried[3] = false;
                        }
                        // Scans from a random start and wraps, checking at most 4. Starting at 2
                        // with only 0 open visits 2, 3, 0.
                        int attempts = 4;
                        boolean found = false;
                        int dir = Decoder.next(4);
                        while (attempts > 0 && !found) {
                            if (tried[dir]) {
                                found = true;
                                continue;
                            }
                            dir = (dir + 1) % 4;
                            --attempts;
                        }
                        if (found) {
                            dx = 0;
                            dy = 0;
                            switch (dir) {
                                case 0: {
                                    dx = 1;
                                    break;
                                }
                                case 1: {
                                    dx = -1;
                                    break;
                                }
                                case 2: {
                                    dy = 1;
                                    break;
                                }
                                case 3: {
                                    dy = -1;
                                }
                            }
                            // Refuses the turn if another coin unit already stands on the target
                            // tile. Setting i to size ends the loop.
                            boolean occupied = false;
                            for (i = 0; i < this.stage.units.size(); ++i) {
                                Unit other;
                                if ((other = (Unit)this.stage.units.elementAt(i)) == u || other.tileX != u.tileX + dx || other.tileY != u.tileY + dy) continue;
                                occupied = true;
                                i = this.stage.units.size();
                            }
                            if (!occupied) {
                                u.setDirection(dx, dy);
                                // dx and dy now hold the old position. Moving along x pins y at
                                // 5760 into the tile, and moving along y pins x at the tile centre
                                // (3840). moveBy receives that snap offset.
                                dx = u.x;
                                dy = u.y;
                                switch (dir) {
                                    case 0: {
                                        u.y = u.tileY * 7680 + 5760;
                                        break;
                                    }
                                    case 1: {
                                        u.y = u.tileY * 7680 + 5760;
                                        break;
                                    }
                                    case 2: {
                                        u.x = u.tileX * 7680 + 3840;
                                        break;
                                    }
                                    case 3: {
                                        u.x = u.tileX * 7680 + 3840;
                                    }
                                }
                                u.position.moveBy(u.x - dx, u.y - dy);
                                u.setAction(3);
                                needDir = false;
                            }
                        }
                    }
                    // The fallback keeps only directions whose neighbour isWall reports true,
                    // again excluding the reverse.
                    if (needDir) {
                        boolean[] tried = new boolean[4];
                        for (i = 0; i < 4; ++i) {
                            tried[i] = true;
                        }
                        if (u.dirX > 0) {
                            tried[1] = false;
                        }
                        if (u.dirX < 0) {
                            tried[0] = false;
                        }
                        if (u.dirY > 0) {
                            tried[3] = false;
                        }
                        if (u.dirY < 0) {
                            tried[2] = false;
                        }
                        if (u.tileX >= this.level.width - 1 || !tried[0] || !this.level.isRoad(u.tileX + 1, u.tileY)) {
                            tried[0] = false;
                        }
                        if (u.tileX <= 0 || !tried[1] || !this.level.isRoad(u.tileX - 1, u.tileY)) {
                            tried[1] = false;
                        }
                        if (u.tileY >= this.level.height - 1 || !tried[2] || !this.level.isRoad(u.tileX, u.tileY + 1)) {
                            tried[2] = false;
                        }
                        if (u.tileY <= 0 || !tried[3] || !this.level.isRoad(u.tileX, u.tileY - 1)) {
                            tried[3] = false;
                        }
                        int attempts = 4;
                        boolean found = false;
                        int dir = Decoder.next(4);
                        while (attempts > 0 && !found) {
                            if (tried[dir]) {
                                found = true;
                                continue;
                            }
                            dir = (dir + 1) % 4;
                            --attempts;
                        }
                        if (found) {
                            dx = u.x;
                            dy = u.y;
                            switch (dir) {
                                case 0: {
                                    u.setDirection(1, 0);
                                    u.y = u.tileY * 7680 + 5760;
                                    break;
                                }
                                case 1: {
                                    u.setDirection(-1, 0);
                                    u.y = u.tileY * 7680 + 5760;
                                    break;
                                }
                                case 2: {
                                    u.setDirection(0, 1);
                                    u.x = u.tileX * 7680 + 3840;
                                    break;
                                }
                                case 3: {
                                    u.setDirection(0, -1);
                                    u.x = u.tileX * 7680 + 3840;
                                }
                            }
                            u.position.moveBy(u.x - dx, u.y - dy);
                        } else {
                            // With no direction left the unit reverses. reversed forces a re-pick
                            // on the next ready step.
                            u.dirX = -u.dirX;
                            u.dirY = -u.dirY;
                            u.reversed = true;
                        }
                    }
                }
                return;
            }
            case 3: {
                this.stage.moveActor(u, u.isMoving());
                if (u.isReady()) {
                    u.setAction(4);
                }
                break;
            }
            case 4: {
                if (u.type < 10) break;
                this.stage.moveActor(u, u.isMoving());
            }
        }
	}

	/**
	 * A null tower leaves the previous choices untouched. Each entry t (0 or 1) weighs 22 and is
	 * followed by r + 16 for each matching flagged row, each weighing 16.
	 */
	public final void computeChoices(RowTrack state, Unit tower) {
            if (tower == null) {
                    return;
            }
            this.choices = new int[10];
            // [0] is set when a flagged row has a value >= 70, and [1] when one has < 35. Rows
            // with values from 35 to 69 add nothing.
            boolean[] hasKills = new boolean[2];
            int unitClass;
            int statIdx = LevelTables.stats[(unitClass = tower.typeIndex)][tower.level][2];
            for (int iter = 0; iter < 5; ++iter) {
                for (int i = 0; i < 2; ++i) {
                    hasKills[i] = false;
                }
                for (int r = 0; r < 5; ++r) {
                    if (!state.hasFlag(r)) continue;
                    // levelTable values are 1-based.
                    int rowIdx = RowTrack.levelTable[r] - 1;
                    if (LevelTables.walkerStats[rowIdx][statIdx + 3] >= 70) {
                        hasKills[0] = true;
                    }
                    if (LevelTables.walkerStats[rowIdx][statIdx + 3] >= 35) continue;
                    hasKills[1] = true;
                }
                this.choiceCount = 0;
                this.totalWeight = 0;
                for (int t = 0; t < 2; ++t) {
                    if (!hasKills[t]) continue;
                    // Example: rows 0 and 2 flagged with values 80 and 20 give choices {0, 16, 1,
                    // 18}, choiceCount 4 and totalWeight 76. No row can match both t, so at most 7
                    // of the 10 slots are used.
                    this.choices[this.choiceCount] = t;
                    ++this.choiceCount;
                    this.totalWeight += 22;
                    for (int r = 0; r < 5; ++r) {
                        int kills;
                        if (!state.hasFlag(r)) continue;
                        int rowIdx = RowTrack.levelTable[r] - 1;
                        if ((kills = LevelTables.walkerStats[rowIdx][statIdx + 3]) < 70 || t != 0) {
                            if (kills >= 35 || t != 1) continue;
                        }
                        this.choices[this.choiceCount] = r + 16;
                        ++this.choiceCount;
                        this.totalWeight += 16;
                    }
                }
            }
            return;
	}


	/**
	 * Gives lead's direction to units with the same groupId that sit next to it in coins. Each
	 * scan stops at the first other groupId, so group members must be adjacent in the list. A zero
	 * direction anchors them. lead itself is not changed.
	 */
	public final void moveLinked(Unit lead, int dx, int dy) {
		for (int i = 0; i < this.stage.units.size(); ++i) {
			if (lead == (Unit)this.stage.units.elementAt(i)) {
				Unit similar;
				int j = i + 1;
				while (j < this.stage.units.size() && (similar = (Unit)this.stage.units.elementAt(j)).groupId == lead.groupId) {
					similar.setDirection(dx, dy);
					if (dx == 0 && dy == 0) {
						similar.anchored = true;
					}
					++j;
				}
				j = i - 1;
				while (j >= 0 && (similar = (Unit)this.stage.units.elementAt(j)).groupId == lead.groupId) {
					similar.setDirection(dx, dy);
					if (dx == 0 && dy == 0) {
						similar.anchored = true;
					}
					--j;
				}
			}
		}
	}
}
