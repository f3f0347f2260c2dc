package unnamed;

import game.HG;

/**
 * Advances the Unit3 entries in stage.shots, steps Unit actors by their behavior, and builds the
 * row of icons SceneRenderer.drawSpriteRow shows for the selected unit; positions use 7680
 * units per tile, since tileX = x / 7680.
 */
public final class ActorUpdater {
	private RangeMap tiles;
	private Level level;
	SceneBuilder stage;
	int[] icons;
	int iconCount, rowWidth;

	public ActorUpdater(RangeMap tiles, Level level, SceneBuilder stage) {
		this.tiles = tiles;
		this.stage = stage;
		this.level = level;
	}

	/**
	 * Each frame, timeLeft drops by HG.CURRENT_DELAY and acts as a blend weight. When timeLeft
	 * equals flightTime the shot sits at the anchor, and when timeLeft is 0 it sits at the aim
	 * point aimX/aimY. flightTime must not be 0.
	 */
	public final void updateShots() {
		Unit3 shot;
		int x, y;
                for(int i = 0; i < this.stage.shots.size(); ++i) {
                    shot = (Unit3)this.stage.shots.elementAt(i);
                    // Saves the previous position before it is recomputed, so the movedUp test
                    // below can compare the old and new y.
                    shot.prevX = shot.x;
                    shot.prevY = shot.y;
                    // указатель на цель
                    if(shot.alive) {
                        if(shot.target != null && !shot.dying) {
                            // запоминаем координаты цели
                            shot.aimX = shot.target.x + shot.target.offsetX;
                            shot.aimY = shot.target.y + shot.target.offsetY;
                            // летит в цель
                            if(shot.kind == 0 || shot.kind == 2 || shot.kind == 1)
                                shot.aimY -=  1920;
                        }
                        // фомальная проверка
                        if(shot.target == null) shot.alive = false;
                    }
                    
                    // уменьшаем хиты
                    shot.timeLeft -= HG.CURRENT_DELAY;
                    
                    // сдох ?
                    if(shot.timeLeft <= 0) {
                        // Clamped to 0 so the blend lands exactly on the target and stays there.
                        shot.timeLeft = 0;
                        shot.dying = true;
                        // Once timeLeft is spent, phase counts down; the unit is removed only after
                        // phase reaches 0.
                        shot.phase -= HG.CURRENT_DELAY;
                        // полностью ушел
                        if(shot.phase <= 0) {
                            shot.phase = 0;
                        }
                    }
                    
                    // Example: flightTime 1000, timeLeft 250, anchorX 0, aimX 7680 gives x = 7680 *
                    // 750 / 1000 = 5760.
                    x = ( shot.anchorX * shot.timeLeft + shot.aimX * (shot.flightTime - shot.timeLeft) ) / shot.flightTime;
                    y = ( shot.anchorY * shot.timeLeft + shot.aimY * (shot.flightTime - shot.timeLeft) ) / shot.flightTime;
                    shot.x = x;
                    shot.y = y;
                    
                    if(shot.dying) {
                        // x and y are recomputed from the anchor every frame, so this one-unit
                        // offset does not accumulate.
                        shot.y += 1;
                    }
                    
                    shot.tileX = shot.x / 7680;
                    shot.tileY = shot.y / 7680;
                    
                    // True when y decreased this frame.
                    boolean movedUp = shot.prevY > shot.y;
                    this.stage.moveActor(shot, movedUp);
                    if (shot.timeLeft > 0) continue;
                    // The hit is applied once, on the first frame with timeLeft 0, which also sets
                    // finished. Later frames only wait for phase to run out, then drop the unit
                    // from both shots and actors.
                    if (shot.finished) {
                        if(shot.phase <= 0) {
                            stage.shots.removeElement(shot);
                            stage.actors.removeElement(shot);
                            // The next unit has moved into index i.
                            i--;
                        }
                        continue;
                    }
                    shot.finished = true;
                    // For splash, or when the target is lost, every live walker inside
                    // splashRadius is hit. Distance is the squared difference in tenths of a tile:
                    // 1.5 tiles in x and 0 in y gives 15 * 15 = 225.
                    if (shot.splashRadius > 0 || !shot.alive) {
                        for (int j = 0; j < stage.walkers.size(); ++j) {
                            Unit2 walker = (Unit2)stage.walkers.elementAt(j);
                            int dist = (shot.x * 10 / 7680 - walker.x * 10 / 7680) * (shot.x * 10 / 7680 - walker.x * 10 / 7680) + (shot.y * 10 / 7680 - walker.y * 10 / 7680) * (shot.y * 10 / 7680 - walker.y * 10 / 7680);
                            // The tracked target is hit even when it lies outside the radius.
                            if (dist >= shot.splashRadius && walker != shot.target || walker == null || walker.health <= 0) continue;
                            walker.takeHit(shot);
                        }
                    } else if (shot.target != null && shot.target.health > 0) {
                        // A direct hit lands only while the target still has health.
                        shot.target.takeHit(shot);
                    }
                    // Kinds 3 and 4 also play cue 10 at the impact point.
                    if (shot.kind != 4 && shot.kind != 3) continue;
                    GameScene.soundCues.playAt(10, shot.x, shot.y);
                }
                return;
	}

	/**
	 * Behavior 5 picks a target and fires, 2 wanders along the tile grid, 3 moves and then
	 * switches to action 4, and 4 moves only when type >= 10.
	 */
	public final void stepActor(Unit u) {
		Unit2 bestTarget = null;
		int dist, pathValue, dx, dy;
		int i;
		switch (u.behavior) {
			case 5: {
                int damageType;
                int bestScore, score;
                int bestDist = 0;
                if (u.cooldown > 0) {
                    u.cooldown -= HG.CURRENT_DELAY;
                }
                if (u.buffTime > 0) {
                    u.buffTime -= HG.CURRENT_DELAY;
                }
                else {
                    // When buffTime runs out the buff ends. Buff 3 widens range by half and
                    // buff 2 cuts the cooldown.
                    u.buff = -1;
                }
                // Fires only while standing still and after the cooldown has elapsed; otherwise it
                // just moves (the moveActor call at the end of this case).
                if (u.dirX == 0 && u.dirY == 0 && u.cooldown <= 0) {
                    bestScore = -1;
                    damageType = LevelTables.stats[u.typeIndex][u.level][2];
                    for (i = 0; i < this.stage.walkers.size(); ++i) {
                        Unit2 walker;
                        if (!(walker = 
                                (Unit2)this.stage.walkers.elementAt(i)).alive || 
                                walker.type == 7) continue;
                        // Squared distance in tenths of a tile, so u.range is in the same squared
                        // units. Two tiles apart gives 20 * 20 = 400.
                        dx = u.x * 10 / 7680 - walker.x * 10 / 7680;
                        dy = u.y * 10 / 7680 - walker.y * 10 / 7680;
                        dist = dx * dx + dy * dy;
                        int maxDist = u.range;
                        if (u.buff == 3) {
                            maxDist = maxDist * 150 / 100;
                        }
                        // dist <= 50 skips targets closer than about 0.7 tiles, since 7 * 7 = 49.
                        if (dist >= maxDist || dist <= 50) continue;
                        // -1 outside the level
                        pathValue = -1;
                        if (walker.tileX >= 0 && walker.tileY >= 0 && walker.tileX < this.level.width && walker.tileY < this.level.height) {
                            pathValue = this.tiles.distanceAt(walker.tileX, walker.tileY);
                        }
                        // Example: distanceAt 3 and damageTable 100 give 3 * 1500 = 4500. This
                        // halves to 2250 when the walker is already poisoned and this unit's shots
                        // poison too, and is multiplied by 10 for the focused unit.
                        score = pathValue * (1400 + walker.damageTable[damageType]);
                        if (walker.poisonTime > 0 && LevelTables.stats[u.typeIndex][u.level][6] > 0) {
                            score /= 2;
                        }
                        if (walker == GameScene.focusedUnit) {
                            score *= 10;
                        }
                        // On a tie the earlier walker in walkers keeps the slot.
                        if (score <= bestScore) continue;
                        bestScore = score;
                        bestTarget = walker;
                        bestDist = dist;
                    }
                    Unit3 shot;
                    if (bestTarget != null) {
                        shot = new Unit3(u.x, u.y, u.layer, stage.actors, u, bestTarget, bestDist, u.range);
                        stage.addActor(shot);
                        u.cooldown = u.reloadTime;
                        --u.shotsLeft;
                        u.shot = true;
                        u.chargeTime = 0;
                        // When shotsLeft runs out it refills from stat 11, and stat 10 is added to
                        // the cooldown.
                        if (u.shotsLeft <= 0) {
                            u.shotsLeft = LevelTables.stats[u.typeIndex][u.level][11];
                            u.cooldown += LevelTables.stats[u.typeIndex][u.level][10] * 100 / 100;
                        }
                        if (u.buff == 2) {
                            // Two thirds of the cooldown: 900 becomes 600.
                            u.cooldown = u.cooldown * 100 / 150;
                        }

                        if (u.type == 3) {
                            u.marker = new Marker(shot.x, shot.y);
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
                this.stage.moveActor(u, u.step());
                return;
            }
            case 2: {
                this.stage.moveActor(u, u.step());
                if (u.isReady()) {
                    boolean needDir = true;
                    // The direction is re-picked when Decoder.random(8) returns 0, or after a
                    // reversal.
                    if (Decoder.random(8) == 0 || u.reversed) {
                        // Indices: 0 is +x, 1 is -x, 2 is +y, 3 is -y. The reverse of the current
                        // direction is struck out so the unit does not turn back.
                        boolean[] allowed = new boolean[4];
                        for (i = 0; i < 4; ++i) {
                            allowed[i] = true;
                        }
                        if (u.dirX > 0) {
                            allowed[1] = false;
                        }
                        if (u.dirX < 0) {
                            allowed[0] = false;
                        }
                        if (u.dirY > 0) {
                            allowed[3] = false;
                        }
                        if (u.dirY < 0) {
                            allowed[2] = false;
                        }
                        // A neighbour is kept only if it is inside the level, not a road, open,
                        // and not blocked on the stage.
                        if (u.tileX < this.level.width - 1 && allowed[0]) {
                            if (this.level.isRoad(u.tileX + 1, u.tileY) || !this.level.isOpen(u.tileX + 1, u.tileY) || this.stage.isBlocked(u.tileX + 1, u.tileY)) {
                                allowed[0] = false;
                            }
                        } else {
                            allowed[0] = false;
                        }
                        if (u.tileX > 0 && allowed[1]) {
                            if (this.level.isRoad(u.tileX - 1, u.tileY) || !this.level.isOpen(u.tileX - 1, u.tileY) || this.stage.isBlocked(u.tileX - 1, u.tileY)) {
                                allowed[1] = false;
                            }
                        } else {
                            allowed[1] = false;
                        }
                        if (u.tileY < this.level.height - 1 && allowed[2]) {
                            if (this.level.isRoad(u.tileX, u.tileY + 1) || !this.level.isOpen(u.tileX, u.tileY + 1) || this.stage.isBlocked(u.tileX, u.tileY + 1)) {
                                allowed[2] = false;
                            }
                        } else {
                            allowed[2] = false;
                        }
                        if (u.tileY > 0 && allowed[3]) {
                            if (this.level.isRoad(u.tileX, u.tileY - 1) || !this.level.isOpen(u.tileX, u.tileY - 1) || this.stage.isBlocked(u.tileX, u.tileY - 1)) {
                                allowed[3] = false;
                            }
                        } else {
                            allowed[3] = false;
                        }
                        // Scans from a random start and wraps, checking at most 4. Starting at 2
                        // with only 0 open visits 2, 3, 0.
                        int attempts = 4;
                        boolean found = false;
                        int dir = Decoder.random(4);
                        while (attempts > 0 && !found) {
                            if (allowed[dir]) {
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
                            // Refuses the turn if another unit already stands on the target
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
                                u.box.moveBy(u.x - dx, u.y - dy);
                                u.setAction(3);
                                needDir = false;
                            }
                        }
                    }
                    // The fallback keeps only directions whose neighbour isRoad reports true,
                    // again excluding the reverse.
                    if (needDir) {
                        boolean[] allowed = new boolean[4];
                        for (i = 0; i < 4; ++i) {
                            allowed[i] = true;
                        }
                        if (u.dirX > 0) {
                            allowed[1] = false;
                        }
                        if (u.dirX < 0) {
                            allowed[0] = false;
                        }
                        if (u.dirY > 0) {
                            allowed[3] = false;
                        }
                        if (u.dirY < 0) {
                            allowed[2] = false;
                        }
                        if (u.tileX >= this.level.width - 1 || !allowed[0] || !this.level.isRoad(u.tileX + 1, u.tileY)) {
                            allowed[0] = false;
                        }
                        if (u.tileX <= 0 || !allowed[1] || !this.level.isRoad(u.tileX - 1, u.tileY)) {
                            allowed[1] = false;
                        }
                        if (u.tileY >= this.level.height - 1 || !allowed[2] || !this.level.isRoad(u.tileX, u.tileY + 1)) {
                            allowed[2] = false;
                        }
                        if (u.tileY <= 0 || !allowed[3] || !this.level.isRoad(u.tileX, u.tileY - 1)) {
                            allowed[3] = false;
                        }
                        int attempts = 4;
                        boolean found = false;
                        int dir = Decoder.random(4);
                        while (attempts > 0 && !found) {
                            if (allowed[dir]) {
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
                            u.box.moveBy(u.x - dx, u.y - dy);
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
                this.stage.moveActor(u, u.step());
                if (u.isReady()) {
                    u.setAction(4);
                }
                break;
            }
            case 4: {
                if (u.type < 10) break;
                this.stage.moveActor(u, u.step());
            }
        }
	}

	/**
	 * A null tower leaves the previous icons untouched. Each entry t (0 or 1) takes 22 pixels and is
	 * followed by r + 16 for each matching flagged row, each taking 16.
	 */
	public final void computeIcons(RowTrack state, Unit tower) {
            if (tower == null) {
                    return;
            }
            this.icons = new int[10];
            // [0] is set when a flagged row has a value >= 70, and [1] when one has < 35. Rows
            // with values from 35 to 69 add nothing.
            boolean[] hasMatch = new boolean[2];
            int damageType = LevelTables.stats[tower.typeIndex][tower.level][2];
            for (int iter = 0; iter < 5; ++iter) {
                for (int i = 0; i < 2; ++i) {
                    hasMatch[i] = false;
                }
                for (int r = 0; r < 5; ++r) {
                    if (!state.usesWalkerSlot(r)) continue;
                    // walkerTypeOfSlot values are 1-based.
                    int rowIdx = RowTrack.walkerTypeOfSlot[r] - 1;
                    if (LevelTables.walkerStats[rowIdx][damageType + 3] >= 70) {
                        hasMatch[0] = true;
                    }
                    if (LevelTables.walkerStats[rowIdx][damageType + 3] >= 35) continue;
                    hasMatch[1] = true;
                }
                this.iconCount = 0;
                this.rowWidth = 0;
                for (int t = 0; t < 2; ++t) {
                    if (!hasMatch[t]) continue;
                    // Example: rows 0 and 2 flagged with values 80 and 20 give icons {0, 16, 1,
                    // 18}, iconCount 4 and rowWidth 76. No row can match both t, so at most 7
                    // of the 10 slots are used.
                    this.icons[this.iconCount] = t;
                    ++this.iconCount;
                    this.rowWidth += 22;
                    for (int r = 0; r < 5; ++r) {
                        int percent;
                        if (!state.usesWalkerSlot(r)) continue;
                        int rowIdx = RowTrack.walkerTypeOfSlot[r] - 1;
                        if ((percent = LevelTables.walkerStats[rowIdx][damageType + 3]) < 70 || t != 0) {
                            if (percent >= 35 || t != 1) continue;
                        }
                        this.icons[this.iconCount] = r + 16;
                        ++this.iconCount;
                        this.rowWidth += 16;
                    }
                }
            }
            return;
	}


	/**
	 * Gives lead's direction to units with the same groupId that sit next to it in units. Each
	 * scan stops at the first other groupId, so group members must be adjacent in the list. A zero
	 * direction anchors them. lead itself is not changed.
	 */
	public final void moveLinked(Unit lead, int dx, int dy) {
		for (int i = 0; i < this.stage.units.size(); ++i) {
			if (lead == this.stage.units.elementAt(i)) {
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
