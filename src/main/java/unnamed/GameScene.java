/*
 * Runs the level select and the in-level play of a tile-based game from static state: HG picks the
 * state (0 for the panning level picker, 1 for play) and calls updateGame each frame, paint to
 * draw, handleKeyPressed for keys and handleCommand for menu commands. loadState(2) must run
 * before setupLevel(1) and before any play frame, because it builds the map, boards, scene, walker
 * world, path distances, unit layer and wave rows that every later method reads. Each play frame
 * moves walkers along tiles and through junction markers, resolves deaths and particle bursts,
 * moves and collides player units, advances waves and eases the view toward the cursor, all scaled
 * by HG.CURRENT_DELAY. Positions are in world units of 7680 per tile and become pixels by
 * multiplying by tileSize and dividing by 7680. The remaining methods draw fades, the help screen,
 * a curtain panel and the loading bar.
 */
package unnamed;

import game.HG;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members are static, so updateGame, paint and the input handlers share one copy of each
 * board, timer and mode flag.
 */
public final class GameScene{
    /**
     * map and level come from loadState and describe the tiles; pathDistances gives a per-tile
     * path distance, read through distanceAt and minDistance, that weights each kill.
     */
    private static TileMap map; public static RangeMap pathDistances; public static Level level;
    /**
     * scene holds the actors, units, walkers and pickups used for drawing and collision; world
     * owns the walker list, junction markers, lane board and the running kill average.
     */
    public static SceneBuilder scene; public static SpriteBoard world;
    /**
     * waveManager is the RowTrack filled with wave rows in loadState, and scriptRunner is the
     * WaveManager whose modifiers are applied per subLevel; unitLayer moves units, shots and
     * launchers.
     */
    private static ActorUpdater unitLayer; public static RowTrack waveManager; public static WaveManager scriptRunner;
    /**
     * playerBoard holds unit and pickup boxes, so a collected pickup is removed from it;
     * walkerBoard is passed to the walker world. tally is the result dialog that is counted out
     * while isTallying is set.
     */
    public static Board playerBoard; private static Board walkerBoard; public static Dialog tally;
    public static ItemSlots soundCues;
    /**
     * viewX and viewY are the top-left of the view in world units, kept within 0..maxViewX and
     * 0..maxViewY; cursorX and cursorY are relative to the view, so the world point under the
     * cursor is view plus cursor.
     */
    public static int viewX, viewY;
    private static int tileOffsetX, tileOffsetY;
    public static int maxViewX, maxViewY;
    private static int dragX, dragY;
    public static int halfViewWidth, halfViewHeight;
    /**
     * targetViewX and targetViewY are where the view eases toward; the easing in updateGame either
     * puts the view onto the target in one frame or pulls the target back to the view while the
     * cursor moves instead.
     */
    private static int targetViewX, targetViewY;
    public static int cursorX, cursorY;
    /**
     * speedLevel multiplies cursor steps: each cursor key press moves
     * speedStep*speedLevel*delay/100 and raises speedLevel by one up to maxSpeedLevel, and
     * resetSpeedLevel drops it to minSpeedLevel. With delay 50, level 1 moves 384 units and level
     * 10 moves 3840, half a tile.
     */
    private static int speedLevel; private static int maxSpeedLevel = 10;
    /**
     * rampTimer rises toward maxRampTime while the cursor is within two tiles of the top of the
     * view and falls toward 0 otherwise; it and overlayTimer are passed to drawMinimapPanel each
     * frame.
     */
    private static int minSpeedLevel = 1, rampTimer = 0;
    public static int borderMargin;
    /**
     * maxRampTime caps both rampTimer and overlayTimer, so each runs fully in or out over 500
     * delay units.
     */
    public static int maxRampTime = 500;
    private static int speedStep = 768;
    private static boolean isActive = false, isReady = false;
    private static boolean isLoaded = false;
    public static int mapPixelWidth, mapPixelHeight;
    /**
     * animFrame cycles 0 to 4, one step per play frame, for renderMapLayer; overlayTimer falls to
     * 0 while autoScroll is on and rises to maxRampTime while it is off.
     */
    private static int animFrame, overlayTimer;
    /**
     * selectedUnit is the unit nearest the cursor in cursor mode and the unit under control in
     * unit mode; lastSelectedUnit keeps the last hovered unit so the cursor pull and reticle can
     * fade out after the hover ends.
     */
    public static boolean autoScroll = true; public static Unit selectedUnit;
    /**
     * selectionTimer grows to highlightLimit while a unit is controlled and shrinks otherwise,
     * setting how strongly the drawn cursor is pulled onto the unit; highlightTimer grows while a
     * unit is hovered and sets the reticle size.
     */
    private static Unit lastSelectedUnit; private static int selectionTimer, highlightTimer;
    private static int highlightLimit = 250;
    /**
     * barOffset is the vertical offset passed to drawSpriteRow, recomputed in paint from the
     * reticle size and eased in unit mode; focusedUnit is a walker picked with the fire key in
     * cursor mode and drawn with a marker above it.
     */
    private static int barOffset = 0; public static Unit2 focusedUnit;
    /**
     * setupLevel and the fire key switch isCursorMode and isUnitMode together, one on and one off;
     * while isPanelOpen is set, updateGame only runs its timers and the panel animation, so the
     * world stands still.
     */
    public static boolean isCursorMode = true, isUnitMode = false, isPanelOpen = false;
    public static boolean isTallying = false, canCallSpecial = false;
    public static TextBox dialogBox, speechBubble;
    /**
     * inputCooldown counts down by the frame delay; directional keys set it to 1 so they can act
     * again on the next frame, while fire, the soft key and the auto-scroll toggle set 300.
     */
    private static int inputCooldown;
    /**
     * score starts from levelStats column 0 and gains kill rewards and pickups; totalScore only
     * grows with kills and is zeroed when a level starts fresh; subLevel indexes the current wave
     * row for modifiers and row strength.
     */
    public static int levelNumber, score, totalScore;
    /**
     * lives start at maxLives from levelStats column 1; a lives pickup adds 5 up to maxLives, and
     * the level is lost once lives reach 0 or below.
     */
    public static int subLevel, waveCount, lives, maxLives;
    /**
     * difficulty starts at 1000 on a fresh level and is averaged with the kill average after each
     * wave; killMessageDelay and minKillMessageType come from levelStats columns 6 and 7.
     */
    public static int maxUpgradeLevel, difficulty, killMessageTimer, killMessageDelay;
    public static int minKillMessageType, bubbleTimer;
    /**
     * pendingRewards queues collected pickup types as Integers; each is later shown as the
     * language string with that id, one bubble at a time.
     */
    public static boolean canShowKillMessage; public static Vector pendingRewards;
    /**
     * bestScores and levelUnlocked have 11 entries so level numbers 1 to 10 index them directly;
     * the loops that clear scores or unlock levels leave entry 0 alone.
     */
    public static int bubbleDuration = 2000; public static int[] bestScores;
    public static byte[] levelUnlocked; private static boolean hasNextWave = true;
    public static int tileSize = 32; public static int scrollOffset = 0;
    public static int animTimer;
    /**
     * These drive the level-select pan: selectedLevel stays within 1..10, panSpeed grows by one
     * per frame, and panSettled turns on once the pan is within a screen width of its target,
     * which is when the level-changing keys act again.
     */
    private static int panSpeed, panDirection, selectedLevel; private static boolean panSettled = false;
    public static int targetPanX;
    /**
     * Command 9 sets isSkipRequested; isRunningLevel is cleared by level setup, game over and the
     * end of a wave.
     */
    public static boolean isSkipRequested = false;
    public static boolean isRunningLevel = false;

/**
 * Advances one frame of the current HG state by HG.CURRENT_DELAY. In play the order matters:
 * timers and the panel first, then messages, hover, walkers, particles, depth sorting, missiles,
 * unit collisions and moves, shots and waves, then view easing and clamping, and last the
 * game-over and wave-end checks, so those checks see this frame's results.
 */
public static void updateGame(){
    switch(HG.getState()){
        case 0:
        // Level select: pan the landscape towards the chosen level
        if((targetPanX=(selectedLevel<<1)*Canvas2D.width+Canvas2D.width/2)!=SceneRenderer.panX){
            // panSpeed grows by one per frame but is capped at a quarter of the remaining distance
            // and never below 1, so the pan speeds up and then slows into the target. With 40
            // units left the cap is 10; with 3 left it is 1.
            panSpeed++;
            int maxSpeed;
            if((maxSpeed=Math.abs((targetPanX-SceneRenderer.panX)/4))==0)maxSpeed=1;
            if(panSpeed>maxSpeed)panSpeed=maxSpeed;
        }else{panSpeed=0;panSettled=true;}
        // The direction is taken afresh each frame, so an overshoot turns the pan around; once the
        // target is reached panSpeed is 0 and the direction has no effect.
        if(targetPanX>=SceneRenderer.panX)panDirection=1;
        else panDirection=-1;
        SceneRenderer.panX+=panSpeed*panDirection;
        // The scroll speed passed on follows the signed pan velocity, so the landscape layers move
        // with the pan and keep a base speed when it stops.
        SceneRenderer.updateScroll(panSpeed*panDirection*10+120);
        HG.NOW_LANDSCAPE+=HG.CURRENT_DELAY;
        // Within a screen width of the target the chosen level's item panel is built once, guarded
        // by panSettled, and the level-changing keys are enabled again.
        if(Math.abs(targetPanX-SceneRenderer.panX)<Canvas2D.width){
            if(!panSettled)SceneRenderer.buildItemPanel(selectedLevel);
            panSettled=true;
            return;
        }
        break;
case 1:{
    // The cooldown stops just below 0 instead of at 0, and the key tests accept any value of 0 or
    // less.
    if(inputCooldown>=0)inputCooldown-=HG.CURRENT_DELAY;
    // 15360 is two tiles, so the ramp runs up while the cursor is in the top two tiles of the
    // view.
    if(cursorY<15360){
        if((rampTimer+=HG.CURRENT_DELAY)>maxRampTime)rampTimer=maxRampTime;
    }else if((rampTimer-=HG.CURRENT_DELAY)<0)rampTimer=0;
    if(autoScroll){
        if((overlayTimer-=HG.CURRENT_DELAY)<0)overlayTimer=0;
    }else if((overlayTimer+=HG.CURRENT_DELAY)>maxRampTime)overlayTimer=maxRampTime;
    SceneRenderer.updateShake();
    // While a panel is open only the panel and the tally animate; the break at the end of this
    // block leaves the frame before walkers, units or waves update.
    if(isPanelOpen){
        // Panel closing
        if(MenuRenderer.menuState==-1){
            int speed;
            // In state -1 slideProgress shrinks by delay/100 of itself, at most half and at least 1
            // per frame. For example, width 1000 with delay 40 loses 400 and becomes 600. At 0 the
            // state becomes 0.
            if((speed=MenuRenderer.slideProgress*HG.CURRENT_DELAY/100)>MenuRenderer.slideProgress/2)speed=MenuRenderer.slideProgress/2;
            if(speed<=0)speed=1;
            if((MenuRenderer.slideProgress-=speed)<=0){
                MenuRenderer.slideProgress=0;
                MenuRenderer.menuState=0;
            }else if((MenuRenderer.bounceProgress-=HG.CURRENT_DELAY)<0)MenuRenderer.bounceProgress=0;
        }
        if(MenuRenderer.menuState==0&&(MenuRenderer.bounceProgress-=HG.CURRENT_DELAY)<0)MenuRenderer.bounceProgress=0;
        // Panel opening
        if(MenuRenderer.menuState==1){
            int speed;
            // Opening grows slideProgress by delay/100 of itself, at least 1, so it starts slowly
            // from 0 and then speeds up; 500 with delay 40 gains 200. Reaching 1000 clears
            // isPanelOpen, so the world resumes on the next frame.
            if((speed=MenuRenderer.slideProgress*HG.CURRENT_DELAY/100)<=0)speed=1;
            if((MenuRenderer.slideProgress+=speed)>=1000){
                MenuRenderer.slideProgress=1000;
                isPanelOpen=false;
            }
            if((MenuRenderer.bounceProgress+=HG.CURRENT_DELAY)>1000)MenuRenderer.bounceProgress=1000;
        }
        // Count the remaining units of each slot into the result totals
        if(isTallying){
            // Each frame moves one step of units from the current slot's remaining count into
            // counted and the earnings, and the break leaves the frame after that step. Slots 0 to
            // 4 are done in order, then finished is set; the rest of play stays skipped while
            // tallying.
            int inc=1;
            if(!tally.finished){
                if(tally.remaining[tally.currentSlot]>0){
                    // Frames longer than 50 delay units count faster, by delay/25. The step is a
                    // tenth of what remains times that factor, kept between 1 and the remainder:
                    // 95 left with delay 40 gives 9, with delay 100 gives 36, and 5 left gives 1.
                    if(HG.CURRENT_DELAY>50)inc=HG.CURRENT_DELAY/25;
                    int step;
                    if((step=inc*(tally.remaining[tally.currentSlot]/10))>tally.remaining[tally.currentSlot])step=tally.remaining[tally.currentSlot];
                    if(step<=0)step=1;
                    // RowTrack.walkerTypeOfSlot holds 1-based types; walkerStats is indexed from 0.
                    int typeIndex=RowTrack.walkerTypeOfSlot[tally.currentSlot]-1;
                    int reward=LevelTables.walkerStats[typeIndex][2];
                    tally.remaining[tally.currentSlot]-=step;
                    tally.counted[tally.currentSlot]+=step;
                    tally.earned[tally.currentSlot]+=step*reward;
                    tally.totalEarned+=step*reward;
                    break;
                }
                if(tally.currentSlot<4){
                    tally.currentSlot++;
                    break;
                }
                tally.finished=true;
            }
            return;
        }
        break;
    }
    // animTimer sets the phases of the poison, badge, buff and pickup animations in paint.
    animTimer+=HG.CURRENT_DELAY;
    // When killMessageTimer runs out, canShowKillMessage turns on. Reward and kill messages set the
    // timer again, so no kill message follows while a message is shown.
    if((killMessageTimer-=HG.CURRENT_DELAY)<0){
        killMessageTimer=0;
        canShowKillMessage=true;
    }
    // Rewards are shown one at a time in arrival order. A new one starts only after the previous
    // bubble's bubbleTimer reaches 0.
    if(bubbleTimer>0){
        bubbleTimer-=HG.CURRENT_DELAY;
    }else if(pendingRewards.size()>0){
        // Show the message for the next collected reward
        Integer id=(Integer)pendingRewards.elementAt(0);
        (speechBubble=new TextBox(Canvas2D.width/2,Canvas2D.lineHeight(3),0)).setPosition(0,0);
        speechBubble.addLine(Language.getString(id.intValue()),MenuRenderer.textStyles[3]);
        speechBubble.height=speechBubble.fullHeight;
        canShowKillMessage=false;
        // Both timers take bubbleDuration, so no kill message can start while this bubble shows.
        killMessageTimer=bubbleDuration;
        bubbleTimer=bubbleDuration;
        pendingRewards.removeElementAt(0);
    }
    if(isCursorMode){
        // cx and cy are the world point under the cursor, lowered by a quarter tile; unit mode
        // takes the same quarter tile off again when it puts the cursor on the controlled unit.
        int cx=cursorX+viewX;
        int cy=cursorY+1920+viewY;
        // Find the unit closest to the cursor
        Unit nearest=null;
        // Distances are compared in tenths of a tile: each coordinate is divided into steps of 768
        // before subtracting, so a squared distance under 64 means under 0.8 tile. A unit 3 steps
        // across and 4 down gives 25 and is taken if nothing closer was found; on a tie the
        // earlier unit wins.
        int minDist=64;
        for(int i=0;i<unitLayer.stage.units.size();i++){
            Unit u=(Unit)unitLayer.stage.units.elementAt(i);
            int dx=u.x*10/7680-cx*10/7680;
            int dy=u.y*10/7680-cy*10/7680;
            int d;
            if((d=dx*dx+dy*dy)<minDist){nearest=u;minDist=d;}
        }
        selectedUnit=nearest;
        if(nearest!=null){
            lastSelectedUnit=selectedUnit;
            // computeIcons runs again every frame a unit is hovered, so the icon row follows both
            // the hovered unit and the wave state.
            unitLayer.computeIcons(waveManager,selectedUnit);
        }
        // selectionTimer decays when nothing is hovered or no unit is controlled, which loosens
        // the drawn cursor's pull toward the unit.
        if((selectedUnit==null||!isUnitMode)&&(selectionTimer-=HG.CURRENT_DELAY)<0)selectionTimer=0;
        if(selectedUnit==null){
            // When highlightTimer runs out the last hovered unit is forgotten, which ends the
            // fading reticle and cursor pull in paint.
            if((highlightTimer-=HG.CURRENT_DELAY)<0){
                highlightTimer=0;
                lastSelectedUnit=null;
            }
        }else if((highlightTimer+=HG.CURRENT_DELAY)>highlightLimit)highlightTimer=highlightLimit;
    }
    if(isUnitMode&&(selectionTimer+=HG.CURRENT_DELAY)>highlightLimit)selectionTimer=highlightLimit;
    // Walkers are handled in list order. Group following and stalling only look at the walkers at
    // i-1 and i+1, so they act only where members of a group sit next to each other in the list.
    for(int i=0;i<world.world.walkers.size();i++){
        Unit2 d;
        if((d=(Unit2)world.world.walkers.elementAt(i))!=null){
            if(d.alive){
                // A stalled walker skips movement for exactly one frame. The flag is set on the
                // next walker of the same group when its leader is pushed back, which keeps the
                // group from closing up.
                if(!d.stalled){
                    d.prevX=d.x;d.prevY=d.y;
                    // Velocity is per 100 delay units: dx 768 with a delay of 50 moves 384 units,
                    // a twentieth of a tile.
                    d.x+=d.dx*HG.CURRENT_DELAY/100;
                    d.y+=d.dy*HG.CURRENT_DELAY/100;
                    d.tileX=d.x/7680;d.tileY=d.y/7680;
                    if(d.tracker!=null)d.tracker.setPosition(d.x,d.y);
                    if(d.turnTimer<=0){
                        d.setSprite(d.type);
                        // Walk animation frame from the distance covered
                        d.walkDistance+=Math.abs(d.x-d.prevX)+Math.abs(d.y-d.prevY);
                        d.walkDistance%=LevelTables.walkFrames[d.type][LevelTables.walkFrames[d.type].length-1];
                        int offset=0;
                        d.walkStep=0;
                        if(Math.abs(d.x-d.prevX)>0||Math.abs(d.y-d.prevY)>0){
                            while(d.walkDistance>LevelTables.walkFrames[d.type][(d.walkStep<<1)+1])d.walkStep++;
                            d.walkStep=LevelTables.walkFrames[d.type][d.walkStep<<1];
                            if(Math.abs(d.x-d.prevX)>Math.abs(d.y-d.prevY)){
                                // Left and right share facing 0 and only moving right adds 512; on
                                // a diagonal the axis with the larger move decides the facing.
                                if(d.x>d.prevX){d.facing=0;offset=512;}
                                if(d.x<d.prevX)d.facing=0;
                            }else{
                                if(d.y>d.prevY)d.facing=1;
                                if(d.y<d.prevY)d.facing=2;
                            }
                            // The frame is the walk step plus 16 per facing (0 horizontal, 1 down,
                            // 2 up), plus 512 when moving right. It is only updated on frames with
                            // movement, and while turnTimer runs after a turn the turning frame
                            // stays.
                            d.frame=d.walkStep+(d.facing<<4)+offset;
                        }
                    }else d.turnTimer-=HG.CURRENT_DELAY;
                }else d.stalled=false;
                // Crossed the middle of a tile
                // This is true on the frame a walker passes a tile centre (3840 into the tile) in
                // its direction of travel, so each centre fires once. Adding 15360 keeps Java's %
                // non-negative for coordinates down to two tiles off the map.
                if((d.prevX+15360)%7680<3840&&(d.x+15360)%7680>=3840&&d.x>d.prevX
                        ||(d.prevX+15360)%7680>3840&&(d.x+15360)%7680<=3840&&d.x<d.prevX
                        ||(d.prevY+15360)%7680<3840&&(d.y+15360)%7680>=3840&&d.y>d.prevY
                        ||(d.prevY+15360)%7680>3840&&(d.y+15360)%7680<=3840&&d.y<d.prevY){
                    // attackTimer is set to 2 on a kind 3 marker tile and drops by one at each
                    // later tile centre, so the walker is removed at the second centre after that
                    // tile and takes no junction turns in between.
                    if(d.attackTimer>0){
                        d.attackTimer--;
                        if(d.attackTimer<=0)world.removeWalker(d);
                    }else{
                        int ddx=d.dx;int ddy=d.dy;
                        for(int k=0;k<world.markers.size();k++){
                            Enemy e;
                            // Markers are matched against the walker's own tile, whose centre it
                            // has just reached.
                            if((e=(Enemy)world.markers.elementAt(k)).tileX==d.tileX&&e.tileY==d.tileY){
                                // A kind 2 marker is a junction: the exit is chosen at random from
                                // the offsets for its pathIndex, and the junction's occupant is
                                // released as the walker passes through it.
                                if(e.kind==2){
                                    int pth=e.pathIndex;
                                    int r=Decoder.random(Enemy.pathOffsets[pth].length);
                                    int pdx=Enemy.pathOffsets[pth][r][0];
                                    int pdy=Enemy.pathOffsets[pth][r][1];
                                    if(e.isOccupied())e.setOccupant(d,false);
                                    // Follow the walker ahead in the same group
                                    if(i>0){
                                        Unit2 p=(Unit2)world.world.walkers.elementAt(i-1);
                                        if(d.groupId==p.groupId){
                                            pdx=p.tileX-d.tileX;
                                            pdy=p.tileY-d.tileY;
                                        }
                                    }
                                    // A turn is taken only when the walker is moving and the exit
                                    // differs from its heading on both axes, which holds just for
                                    // a right-angle turn. Moving right (1,0) to down (0,1) turns;
                                    // going on right (1,0) fails on x and reversing (-1,0) fails
                                    // on y, so both keep the current velocity.
                                    if((d.dx!=0||d.dy!=0)&&pdx!=d.signX()&&pdy!=d.signY()){
                                        // turnTimer comes from column 6 of the type's walkerStats
                                        // row; while it is above 0 the walk animation is frozen
                                        // and the turning frame chosen below stays on screen.
                                        d.turnTimer=LevelTables.walkerStats[d.type-1][6];
                                        // Turning animation
                                        if(d.turnTimer>0){
                                            // The turning sprite is the type's sprite plus 2.
                                            // Frames 0 and 512 pair a horizontal move with down, 1
                                            // and 513 with up, and 512 is added when the
                                            // horizontal side is right: left then down gives 0, up
                                            // then right gives 513.
                                            int ax=d.signX();int ay=d.signY();
                                            d.setSprite(d.type);
                                            d.spriteId+=2;
                                            if(ax==-1&&pdy==1||ay==1&&pdx==-1)d.frame=0;
                                            if(ax==1&&pdy==1||ay==1&&pdx==1)d.frame=512;
                                            if(ax==-1&&pdy==-1||ay==-1&&pdx==-1)d.frame=1;
                                            if(ax==1&&pdy==-1||ay==-1&&pdx==1)d.frame=513;
                                        }
                                        d.setVelocity(pdx,pdy);
                                        // The walker is snapped onto the tile's centre line and
                                        // set 2 units past the centre in the new direction, so
                                        // next frame's previous position is already past the
                                        // centre and the crossing test cannot fire twice on this
                                        // tile.
                                        if(pdx==1||pdx==-1){d.y=d.tileY*7680+3840;d.x=d.tileX*7680+3840+(pdx<<1);}
                                        if(pdy==1||pdy==-1){d.x=d.tileX*7680+3840;d.y=d.tileY*7680+3840+(pdy<<1);}
                                        if(d.tracker!=null)d.tracker.setPosition(d.x,d.y);
                                    }
                                }
                                // Setting k to the list size ends the marker search once the
                                // walker is marked for removal.
                                if(e.kind==3){d.attackTimer=2;k=world.markers.size();}
                            }
                        }
                        // ddx and ddy are the velocity before any turn taken at this crossing.
                        // stepBack uses them, so a blocked walker resumes its old heading.
                        if(SpriteBoard.hasLane(d.type)){
                            // For lane types, a lane occupant found ahead in the current direction
                            // sends the walker back to its old heading and stalls the next member
                            // of its group for one frame, keeping the group spaced.
                            if(world.laneBoard.indexAt(d.tracker,d.dx,d.dy)>=0){
                                d.stepBack(ddx,ddy);
                                if(i<world.world.walkers.size()-1){
                                    Unit2 n=(Unit2)world.world.walkers.elementAt(i+1);
                                    if(d.groupId==n.groupId)n.stalled=true;
                                }
                            }else if(d.type==7||d.type==3){
                                for(int k=0;k<world.markers.size();k++){
                                    Enemy e;
                                    if((e=(Enemy)world.markers.elementAt(k)).tileX==d.tileX+d.signX()&&e.tileY==d.tileY+d.signY()&&e.kind==2){
                                        if(e.isOccupied()){
                                            if(e.getOccupant()!=d){
                                                // Blocked by another walker
                                                d.stepBack(ddx,ddy);
                                                if(i<world.world.walkers.size()-1){
                                                    Unit2 n=(Unit2)world.world.walkers.elementAt(i+1);
                                                    if(d.groupId==n.groupId)n.stalled=true;
                                                }
                                                k=world.markers.size();
                                            }
                                        }else{
                                            e.setOccupant(d,true);
                                            k=world.markers.size();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Walkers more than three tiles outside the map on any side are removed.
                if(d!=null&&(d.tileX>=world.map.width+3||d.tileY>=world.map.height+3||d.tileX<=-3||d.tileY<=-3))world.removeWalker(d);
                if(d!=null){
                    if(d.poison>0){
                        // Poison deals poison*delay/100 per frame, then scaled by damageTable[1]
                        // as a percentage: poison 200 with delay 40 gives 80, and a table value of
                        // 50 makes it 40. Poison stops once poisonTime runs out.
                        int rawDamage=d.poison*HG.CURRENT_DELAY*100/10000;
                        int damage=rawDamage*d.damageTable[1]/100;
                        d.health-=damage;
                        d.poisonTime-=HG.CURRENT_DELAY;
                        if(d.poisonTime<=0)d.poison=0;
                    }
                    // The reward is paid only for the walker whose health reached 0 here; its
                    // group members are sent die below with no reward of their own.
                    if(d.health<=0&&d.alive){
                        score+=d.reward;
                        totalScore+=d.reward;
                        short distance=pathDistances.distanceAt(d.tileX,d.tileY);
                        int weight=1;
                        // depth maps path distance from minDistance..255 onto 0..1000. For example,
                        // minDistance 55 and distance 155 give 500; 1500-500 = 1000 is accumulated
                        // with the type's weight.
                        int depth=(distance-pathDistances.minDistance)*1000/(255-pathDistances.minDistance);
                        // Types 3 to 6 weigh their sample 2, 6, 8 and 10 times in the kill
                        // average; every other type weighs 1.
                        switch(d.type){
                            case 3:weight=2;break;
                            case 4:weight=6;break;
                            case 5:weight=8;break;
                            case 6:weight=10;break;
                            default:break;
                        }
                        world.accumulate(1500-depth,weight);
                        // killCounts is indexed by slot, mapped from the walker type through
                        // walkerSlotOfType.
                        world.killCounts[RowTrack.walkerSlotOfType[d.type]]++;
                        d.die();
                        // The kill message needs canShowKillMessage, a type at or above
                        // minKillMessageType, an average over 800 and a death position inside the
                        // visible area. The view spans 2*halfViewWidth by 2*halfViewHeight.
                        if(canShowKillMessage&&d.type>=minKillMessageType&&world.average()>800&&d.x>viewX&&d.y>viewY&&d.x<viewX+(halfViewWidth<<1)&&d.y<viewY+(halfViewHeight<<1)){
                            // The message tier rises by one for each 100 of average above 900,
                            // shifted by random(3)-1 and clamped to 0..4, choosing string ids 159
                            // to 163. An average of 1150 gives 2 before the shift.
                            int stage;
                            if((stage=(world.average()-900)/100+Decoder.random(3)-1)<0)stage=0;
                            if(stage>4)stage=4;
                            (speechBubble=new TextBox(Canvas2D.width/2,Canvas2D.lineHeight(3),0)).setPosition(0,0);
                            speechBubble.addLine(Language.getString(stage+159),MenuRenderer.textStyles[3]);
                            speechBubble.height=speechBubble.fullHeight;
                            canShowKillMessage=false;
                            killMessageTimer=killMessageDelay;
                            bubbleTimer=bubbleDuration;
                        }
                        // Free the junctions held by this group
                        for(int k=0;k<world.markers.size();k++){
                            Enemy e;
                            if((e=(Enemy)world.markers.elementAt(k)).isOccupied()&&e.getOccupant().groupId==d.groupId)e.setOccupant(d,false);
                        }
                        // The whole group dies together
                        for(int j=0;j<world.world.walkers.size();j++){
                            Unit2 n=(Unit2)world.world.walkers.elementAt(j);
                            if(d.groupId==n.groupId)n.die();
                        }
                    }
                }
            }else{
                // Death animation
                switch(d.spriteGroup){
                    case 1:
                        d.spriteId=154;
                        d.frame=5-d.deathTimer/100;
                        break;
                    default:
                        break;
                }
                d.deathTimer-=HG.CURRENT_DELAY;
                // burstDone acts as a once-only flag, so a burst and its projectiles are spawned a
                // single time when deathTimer drops below 500.
                if((d.type==4||d.type==5||d.type==6)&&d.deathTimer<500&&!d.burstDone){
                    StripeBackground burst=new StripeBackground(d.x,d.y);
                    world.world.addActor(burst);
                    d.burstDone=true;
                    // Type 6 gets no type bonus, so its projectile count comes from difficulty
                    // alone; difficulty 1000 gives a share of 20.
                    int difficultyShare=difficulty/50;
                    int typeBonus=0;
                    if(d.type==4)typeBonus=2;
                    if(d.type==5)typeBonus=4;
                    if(d.type==6)typeBonus=0;
                    // The projectile count is difficulty/50 plus 10 per point of typeBonus, divided
                    // by 10. Only the first four offsets exist, so higher results still launch
                    // four.
                    int spawnCount=Decoder.random(difficultyShare+typeBonus*10)/10;
                    // Each projectile gets a launch limit of 90 plus random(20), the current row's
                    // strength, the dying walker's heading signs and one of four fixed offsets:
                    // left and right above the walker, then left and right below it.
                    int launchLimit=Decoder.random(20)+90;
                    int dt=waveManager.getRowStrength(subLevel);
                    int facingX=0;int facingY=0;
                    // Dividing by the absolute value gives the sign, so a velocity of -384 gives
                    // -1 and 0 stays 0.
                    if(d.dx!=0)facingX=d.dx/Math.abs(d.dx);
                    if(d.dy!=0)facingY=d.dy/Math.abs(d.dy);
                    if(spawnCount>0)world.spawnWalker(d.x,d.y,1+Decoder.random(2),world.walkerSize,dt,facingX,facingY,-1280,-1760,launchLimit,true);
                    if(spawnCount>1)world.spawnWalker(d.x,d.y,1+Decoder.random(2),world.walkerSize,dt,facingX,facingY,1280,-1760,launchLimit,true);
                    if(spawnCount>2)world.spawnWalker(d.x,d.y,1+Decoder.random(2),world.walkerSize,dt,facingX,facingY,-1280,800,launchLimit,true);
                    if(spawnCount>3)world.spawnWalker(d.x,d.y,1+Decoder.random(2),world.walkerSize,dt,facingX,facingY,1280,800,launchLimit,true);
                }
                // Once deathTimer passes 0 the walker leaves the walker and actor lists and its
                // lane tracker is removed from the lane board.
                if(d.deathTimer<0){
                    world.world.walkers.removeElement(d);
                    world.world.actors.removeElement(d);
                    if(d.tracker!=null)world.laneBoard.remove(d.tracker);
                    i--;
                }
            }
        }
    }
    // Particle bursts
    for(int i=0;i<world.world.bursts.size();i++){
        StripeBackground s=(StripeBackground)world.world.bursts.elementAt(i);
        for(int j=0;j<s.points.size();j++){
            Particle p=(Particle)s.points.elementAt(j);
            p.vz-=p.gravity*HG.CURRENT_DELAY/100;
            int dx=p.vx*HG.CURRENT_DELAY/100;
            int dy=p.vy*HG.CURRENT_DELAY/100;
            int dz=p.vz*HG.CURRENT_DELAY/100;
            p.x+=dx;p.y+=dy;p.z+=dz;
            if(p.z<0){p.z=0;p.vx=0;p.vy=0;p.vz=0;}
            if(p.vz<=0&&p.z<7680){s.points.removeElement(p);j--;}
        }
        if(s.points.isEmpty()){world.world.bursts.removeElement(s);world.world.actors.removeElement(s);i--;}
    }
    // Keep walkers sorted by depth
    for(int i=0;i<world.world.walkers.size();i++){
        Unit2 d;
        if((d=(Unit2)world.world.walkers.elementAt(i))!=null){
            if(d.y<d.prevY)world.world.moveActor(d,true);
            if(d.y>d.prevY)world.world.moveActor(d,false);
        }
    }
    for(int i=0;i<unitLayer.stage.launchers.size();i++){
        Missile m=(Missile)unitLayer.stage.launchers.elementAt(i);
        m.update();
    }
    // Each unit probes its next step before moving: a box on the target cell blocks it, a pickup
    // box is collected instead, and the map edges block it. Some blocked units slide around the
    // obstacle by turning their velocity sideways.
    for(int i=0;i<unitLayer.stage.units.size();i++){
        Unit u=(Unit)unitLayer.stage.units.elementAt(i);
        int dx=u.dx*HG.CURRENT_DELAY/100;
        int dy=u.dy*HG.CURRENT_DELAY/100;
        u.blocked=false;
        if(dx!=0||dy!=0){
            // buff 2 scales the step by 1.5. For example, a step of 384 becomes 576.
            if(u.buff==2){dx=dx*150/100;dy=dy*150/100;}
            // The box is moved only to probe the target cell. It is moved back below, and the
            // real move happens in stepActor.
            u.box.moveBy(dx,dy);
            int cell;
            // A pickup's box lets the unit through and collects pickups lying on it. Any other
            // box blocks. The index Board.CLOSED blocks every kind except 2.
            if((cell=u.board.indexAt(u.box))>=0&&cell<Board.CLOSED){
                Actor2 box;
                if((box=(Actor2)u.board.boxes.elementAt(cell)).pickup){
                    // Collect pickups on the target cell
                    for(int k=0;k<scene.pickups.size();k++){
                        Enemy2 pickup=(Enemy2)scene.pickups.elementAt(k);
                        if(box==pickup.box&&!pickup.appearing&&!pickup.collected){
                            switch(pickup.type){
                                // Pickup type 1 gives 25 score, types 2 and 3 a buff of that type
                                // for 60000 delay units, and type 4 five lives up to maxLives;
                                // every type is queued for a reward message and sound 10.
                                case 1:
                                    score+=25;
                                    break;
                                case 2:
                                case 3:
                                    u.applyBuff(pickup.type,60000);
                                    break;
                                case 4:
                                    if((lives+=5)>maxLives)lives=maxLives;
                                    break;
                                default:
                                    break;
                            }
                            pickup.collected=true;
                            // Starting at 499 lets the collect animation count frames 4 down to 0 by
                            // lifetime/100 in paint.
                            pickup.lifetime=499;
                            pendingRewards.addElement(new Integer(pickup.type));
                            SoundManager.enqueue(10);
                            // The pickup's box leaves playerBoard, so later probes of this cell no
                            // longer find it.
                            playerBoard.remove(box);
                            box=null;
                        }
                    }
                }else u.blocked=true;
            }
            if(cell==Board.CLOSED&&u.kind!=2)u.blocked=true;
            u.box.moveBy(-dx,-dy);
            // Only kind 5 units below type 10 slide. The box is tried at k sixteenths of a tile
            // (480 units each, k 1 to 7) to the side of the blocked step, first down or right,
            // then up or left; the first clear spot turns the velocity sideways at the step's
            // size, at most 768. A blocked dx of 384 with the spot 3 steps below clear gives dy
            // 384 and dx 0.
            if(u.blocked&&u.kind==5&&u.type<10){
                // Try to slide around the obstacle
                int ox=u.box.x;int oy=u.box.y;
                if(dx!=0){
                    for(int k=1;k<8;k++){
                        // maxViewY+2*halfViewHeight equals the map height in world units, so the
                        // slide stays half a tile plus the border inside the bottom edge.
                        if(oy+k*7680/16<maxViewY+2*halfViewHeight-3840-borderMargin){
                            u.box.setPosition(ox+dx,oy+k*7680/16);
                            if(u.board.indexAt(u.box)<0){
                                u.blocked=false;u.dy=Math.min(Math.abs(dx),768);u.dx=0;k=8;
                            }
                        }
                    }
                    if(u.blocked){
                        for(int k=1;k<8;k++){
                            // The upward and leftward probes stay more than borderMargin from the
                            // top and left edges.
                            if(oy-k*7680/16>borderMargin){
                                u.box.setPosition(ox+dx,oy-k*7680/16);
                                if(u.board.indexAt(u.box)<0){
                                    u.blocked=false;u.dy=-Math.min(Math.abs(dx),768);u.dx=0;k=8;
                                }
                            }
                        }
                    }
                }else if(dy!=0){
                    for(int k=1;k<8;k++){
                        if(ox+k*7680/16<maxViewX+2*halfViewWidth-borderMargin){
                            u.box.setPosition(ox+k*7680/16,oy+dy);
                            if(u.board.indexAt(u.box)<0){
                                u.blocked=false;u.dx=Math.min(Math.abs(dy),768);u.dy=0;k=8;
                            }
                        }
                    }
                    if(u.blocked){
                        for(int k=1;k<8;k++){
                            if(ox-k*7680/16>borderMargin){
                                u.box.setPosition(ox-k*7680/16,oy+dy);
                                if(u.board.indexAt(u.box)<0){
                                    u.blocked=false;u.dx=-Math.min(Math.abs(dy),768);u.dy=0;k=8;
                                }
                            }
                        }
                    }
                }
                // The box is put back where it started, so only stepActor moves it for real.
                u.box.setPosition(ox,oy);
            }
            // maxViewX+2*halfViewWidth is the map width, so units are kept borderMargin inside the
            // left and right edges. Vertically the allowed band is shifted down by half a tile.
            if(!u.blocked&&(u.x+dx<borderMargin||u.y+dy<3840+borderMargin||u.x+dx>maxViewX+2*halfViewWidth-borderMargin||u.y+dy>maxViewY+2*halfViewHeight+3840-borderMargin))u.blocked=true;
        }
        // Formations are updated for every unit, blocked or not, and blocked units then get
        // moveLinked with a zero direction.
        if(u.formation!=null)u.formation.update(u);
        if(u.blocked)unitLayer.moveLinked(u,0,0);
    }
    // Moves happen in a second pass, after every unit's blocked flag and linked moves are settled.
    for(int i=0;i<unitLayer.stage.units.size();i++){
        unitLayer.stepActor((Unit)unitLayer.stage.units.elementAt(i));
    }
    // Shots, wave spawning, script modifiers and sound cooldowns advance only after all units have
    // moved.
    unitLayer.updateShots();
    waveManager.tick();
    if(scriptRunner!=null)scriptRunner.update();
    if(soundCues!=null)soundCues.updateCooldowns();
    // The unit in hand takes the cursor along, so the view keeps it on screen as it does the cursor.
    if(isUnitMode){cursorX=selectedUnit.x-viewX;cursorY=selectedUnit.y-1920-viewY;}
    // Ease the view towards the target
    if(viewX<targetViewX){
        int delta=targetViewX-viewX;
        if(delta==0)delta = 1;
        if(cursorX<halfViewWidth){cursorX+=delta;targetViewX-=delta;} else viewX+=delta;
        if(viewX>maxViewX){cursorX+=viewX-maxViewX;targetViewX-=viewX-maxViewX;viewX=maxViewX;}
    }
    if(viewY<targetViewY){
        int delta=targetViewY-viewY;
        if(delta==0)delta = 1;
        if(cursorY<halfViewHeight){cursorY+=delta;targetViewY-=delta;} else viewY+=delta;
        if(viewY>maxViewY){cursorY+=viewY-maxViewY;targetViewY-=viewY-maxViewY;viewY=maxViewY;}
    }
    if(viewX>targetViewX){
        int delta=targetViewX-viewX;
        if(delta==0)delta = -1;
        if(cursorX>halfViewWidth){cursorX+=delta;targetViewX-=delta;} else viewX+=delta;
        if(viewX<0){cursorX+=viewX;targetViewX-=viewX;viewX=0;}
    }
    if(viewY>targetViewY){
        int delta=targetViewY-viewY;
        if(delta==0)delta = -1;
        if(cursorY>halfViewHeight){cursorY+=delta;targetViewY-=delta;} else viewY+=delta;
        if(viewY<0){cursorY+=viewY;targetViewY-=viewY;viewY=0;}
    }
    // These keep the cursor at centre (halfViewWidth, halfViewHeight) while the view can still
    // scroll, by moving the view by the cursor's offset. For example, cursor at centre+500 gives
    // viewX+500 with the cursor back at centre. The view may overshoot here, so it is clamped
    // below.
    if(cursorX>halfViewWidth && viewX<maxViewX){int dx=cursorX-halfViewWidth;if(dx==0)dx = 1;cursorX-=dx;viewX+=dx;targetViewX+=dx;}
    if(cursorY>halfViewHeight && viewY<maxViewY){int dy=cursorY-halfViewHeight;if(dy==0)dy = 1;cursorY-=dy;viewY+=dy;targetViewY+=dy;}
    if(cursorX<halfViewWidth && viewX>0){int dx=halfViewWidth-cursorX;if(dx==0)dx = 1;cursorX+=dx;viewX-=dx;targetViewX-=dx;}
    if(cursorY<halfViewHeight && viewY>0){int dy=halfViewHeight-cursorY;if(dy==0)dy = 1;cursorY+=dy;viewY-=dy;targetViewY-=dy;}
    // Borders
    if(cursorX<borderMargin)cursorX=borderMargin;
    if(cursorY<borderMargin)cursorY=borderMargin;
    if(cursorY>2*halfViewHeight-borderMargin)cursorY=2*halfViewHeight-borderMargin;
    if(cursorX>2*halfViewWidth-borderMargin)cursorX=2*halfViewWidth-borderMargin;
    // The view is kept within 0..maxViewX and 0..maxViewY, and the target is clamped with it
    // so easing does not push back out.
    if(viewX<0){viewX=0;targetViewX=0;}
    if(viewY<0){viewY=0;targetViewY=0;}
    if(viewX>=maxViewX){viewX=maxViewX;targetViewX=maxViewX;}
    if(viewY>=maxViewY){viewY=maxViewY;targetViewY=maxViewY;}
    SceneRenderer.renderMapLayer(animFrame=(animFrame+1)%5);
    // Game over
    if(lives<=0){
        MenuRenderer.openMenu(10);
        SoundManager.selectSound(2);
        isRunningLevel=false;
        return;
    }
    // Wave finished
    if(waveManager.spawningDone&&scene.walkers.size()==0){
        // The new difficulty is the mean of the old difficulty and the world's average. For example,
        // 1000 and 800 give 900, and that value also restarts the average.
        difficulty=(difficulty+world.average())/2;
        world.resetAverage(difficulty);
        // When advance returns true the next wave starts. It is saved with continueState 1, so a
        // later continue loads this save.
        if(hasNextWave=waveManager.advance(difficulty)){
            SoundManager.selectSound(2);
            isRunningLevel=false;
            MenuRenderer.openMenu(3);
            if(scriptRunner!=null)scriptRunner.applyModifiers(subLevel);
            SaveData.continueState=1;SaveData.saveAvailable();SaveData.saveGame();SaveData.saveHeader();
            return;
        }
        SoundManager.selectSound(6);
        MenuRenderer.openMenu(4);
    }
    break;
}
default:
    break;
}
}
public static void toggleSoundMenu(){
    if(HG.playSound)HG.handleCommand(17,0);else HG.handleCommand(18,0);
    HG.pushMenu(new Menu(7));
}
/**
 * Loads by type and returns -1, except type 2, which returns 12289 after building a level. Type 0
 * sets up keys, sounds and saved progress; type 2 builds the level objects in order, each from the
 * ones before: map, level, boards, scene, walker world, path distances, unit layer, scripts and
 * wave rows.
 */
public static int loadState(int loadType){
    switch(loadType){
        case 0:
            Canvas2D.enableRepeat(1,true);Canvas2D.enableRepeat(4,true);Canvas2D.enableRepeat(32,true);
            Canvas2D.enableKey(101,true);Canvas2D.enableKey(104,true);Canvas2D.enableKey(102,true);Canvas2D.enableKey(103,true);
            Canvas2D.enableKey(97,true);Canvas2D.enableKey(118,true);
            SoundManager.requestSound(0);SoundManager.requestSound(1);
            bestScores=new int[11];
            levelUnlocked=new byte[11];
            // A failed high-score load clears the scores; with no saved progress nothing can be
            // continued and only level 1 is unlocked.
            if(!SaveData.loadHighscores()){SaveData.clearHighscores();}
            if(!SaveData.loadAvailable()){
                SaveData.continueState=0;
                for(int j=1;j <=10;j++)levelUnlocked[j]=0;
                levelUnlocked[1]=1;
            }
            SceneRenderer.initLevel();MenuRenderer.initTables();
            break;
        case 1:
            MoreGames2.update();
            break;
        case 2:{
            boolean continuing=false;
            // levelNumber 99 is the continue mark set by command 4. With continueState 2 or more
            // the real level is taken from it and the level starts fresh; with 1 the save header
            // is loaded.
            if(levelNumber==99)continuing=true;
            Canvas2D.enableRepeat(2,true);Canvas2D.enableRepeat(4,true);Canvas2D.enableRepeat(8,true);Canvas2D.enableRepeat(16,true);Canvas2D.enableRepeat(32,true);Canvas2D.enableRepeat(128,true);Canvas2D.enableRepeat(64,true);
            SoundManager.requestSound(0);SoundManager.requestSound(1);SoundManager.requestSound(3);SoundManager.requestSound(4);SoundManager.requestSound(5);SoundManager.requestSound(2);SoundManager.requestSound(7);SoundManager.requestSound(8);SoundManager.requestSound(9);SoundManager.requestSound(10);
            // Continue a saved game
            if(continuing){if(SaveData.continueState==1)SaveData.loadHeader();if(SaveData.continueState>=2){levelNumber=SaveData.continueState-2+1;continuing=false;}}
            // continueState 0 means nothing saved and 1 means a saved game. A value of 2 or more
            // stores levelNumber+1 of a level started fresh. For example, level 3 stores 4, and
            // continuing turns 4 back into level 3.
            if(!continuing){difficulty=1000;subLevel=0;totalScore=0;SaveData.continueState=2+levelNumber-1;SaveData.saveHeader();SaveData.saveAvailable();}
            map=new TileMap(levelNumber);level=new Level(map);
            playerBoard=new Board(level,true,false);walkerBoard=new Board(level,false,false);
            scene=new SceneBuilder(map,playerBoard,continuing);
            world=new SpriteBoard(map,scene,walkerBoard,difficulty);pathDistances=new RangeMap(map,world);
            unitLayer=new ActorUpdater(pathDistances,level,scene);scriptRunner=new WaveManager(scene,unitLayer);
            // waves is filled per level below, and waveCount then takes its rowCount.
            RowTrack waves=new RowTrack(100,world);
            waveManager=waves;
            waves.reset();if(scriptRunner!=null)scriptRunner.reset();
            // Wave rows per level
            switch(levelNumber){
        case 1:
            waves.addRow(65536,170,0,70,100);waves.setRowValues(0,1500,6,2,2,0,0,0,0,0);
            waves.addRow(65537,170,0,75,100);waves.setRowValues(0,2000,0,2,2,3,0,0,0,0);
            waves.addRow(7,170,0,60,100);waves.setRowValues(0,3000,0,0,0,0,0,3,0,0);
            waves.addRow(8,170,0,70,105);waves.setRowValues(0,2500,1,3,4,4,0,2,0,0);
            waves.addRow(9,170,0,100,105);waves.setRowValues(0,2500,2,3,4,5,0,3,0,0);
            waves.addRow(65538,170,0,110,120);waves.setRowValues(0,2500,2,2,3,3,0,4,0,0);
            waves.addRow(11,170,0,125,105);waves.setRowValues(0,2500,1,2,4,4,0,5,0,0);
            waves.addRow(65539,170,0,130,110);waves.setRowValues(0,2250,1,3,5,5,0,6,0,0);
            break;
        case 2:
            waves.addRow(65540,170,15000,75,100);
                waves.setRowValues(0,3000,5,5,5,5,3,3,0,0);waves.setRowValues(1,3000,5,5,5,5,3,3,0,0);
            waves.addRow(65541,170,10000,125,100);
                waves.setRowValues(0,3000,4,4,5,7,5,4,0,0);waves.setRowValues(1,3000,4,4,5,7,5,4,0,0);
            waves.addRow(65542,171,25000,150,100);
                waves.setRowValues(2,3000,2,2,2,4,8,8,0,0);
            waves.addRow(65543,168,25000,175,100);
                waves.setRowValues(0,3500,3,3,6,8,6,6,0,0);waves.setRowValues(1,3500,3,3,6,8,6,6,0,0);waves.setRowValues(2,3500,3,3,6,8,6,6,0,0);
            waves.addRow(65544,171,10000,225,105);
                waves.setRowValues(0,3000,3,3,5,7,8,8,0,0);waves.setRowValues(1,3000,3,3,5,7,8,8,0,0);waves.setRowValues(2,3500,3,3,5,6,7,7,0,0);
            waves.addRow(65545,170,10000,250,105);
                waves.setRowValues(0,3000,2,2,4,6,7,7,0,0);waves.setRowValues(1,3000,2,2,4,6,7,7,0,0);waves.setRowValues(2,3500,2,2,3,5,6,6,0,0);
            break;
        case 3:
            scriptRunner.addModifier(4,1,0,0,1,0);
            scriptRunner.addModifier(4,3,0,0,5,0);
            waves.addRow(65546,170,15000,75,100);
                waves.setRowValues(0,2000,2,2,2,2,3,5,1,0);
            waves.addRow(65547,170,5000,125,100);
                waves.setRowValues(0,1750,4,4,5,7,4,2,2,0);
            waves.addRow(65548,171,25000,135,100);
                waves.setRowValues(1,2500,2,2,2,2,3,1,1,0);waves.setRowValues(2,2500,2,2,2,2,3,1,1,0);
            waves.addRow(65549,170,5000,150,100);
                waves.setRowValues(0,3500,0,2,1,2,2,1,2,0);
                waves.setRowValues(1,4000,1,2,1,2,2,1,1,0);waves.setRowValues(2,4000,1,2,1,2,2,1,1,0);
            waves.addRow(65550,171,10000,175,105);
                waves.setRowValues(0,3500,0,1,2,1,2,2,3,0);waves.setRowValues(1,4000,0,2,1,1,3,2,2,0);waves.setRowValues(2,4000,0,1,2,0,2,2,3,0);
            waves.addRow(65551,165,25000,200,105);
                waves.setRowValues(0,3500,0,2,1,1,2,2,3,0);waves.setRowValues(1,4000,0,1,1,1,2,2,2,0);waves.setRowValues(2,4000,0,2,1,1,2,2,3,0);waves.setRowValues(3,5000,0,1,1,1,3,3,1,0);
            waves.addRow(65552,170,5000,240,105);
                waves.setRowValues(0,2500,0,1,1,0,2,2,3,0);
                waves.setRowValues(1,3000,0,1,1,0,2,2,3,0);waves.setRowValues(2,3000,0,1,1,0,2,2,3,0);waves.setRowValues(3,4000,0,1,1,0,3,3,1,0);
            waves.addRow(65553,170,5000,260,110);
                waves.setRowValues(0,3500,1,0,0,0,4,2,3,0);waves.setRowValues(1,4000,0,1,0,0,4,2,3,0);
                waves.setRowValues(2,4000,0,0,1,0,4,2,3,0);waves.setRowValues(3,5000,0,0,0,1,5,3,1,0);
            waves.addRow(65554,165,5000,315,110);
                waves.setRowValues(0,2500,0,0,0,0,10,0,0,0);waves.setRowValues(1,3000,0,0,0,0,8,0,0,0);
                waves.setRowValues(2,3000,0,0,0,0,8,0,0,0);waves.setRowValues(3,3000,0,0,0,0,6,0,0,0);
            waves.addRow(65555,170,5000,350,110);
                waves.setRowValues(0,3500,0,1,1,0,3,4,4,0);waves.setRowValues(1,4000,1,0,1,0,3,2,3,0);waves.setRowValues(2,4000,0,1,0,0,3,2,3,0);waves.setRowValues(3,5000,0,0,1,0,3,3,2,0);
            break;
        case 4:
            scriptRunner.addModifier(2,1,0,0,0,0);
            scriptRunner.addModifier(2,3,5,5,5,5);
            waves.addRow(65556,170,15000,100,100);waves.setRowValues(0,2500,1,3,3,3,2,1,1,0);
            waves.addRow(65557,170,5000,100,100);
                waves.setRowValues(0,2500,0,2,1,2,2,1,1,0);waves.setRowValues(1,3500,0,0,2,3,3,2,1,0);
            waves.addRow(65558,166,5000,125,100);
                waves.setRowValues(0,3000,0,0,1,2,3,3,3,0);waves.setRowValues(1,2500,0,0,1,2,3,4,3,0);
            waves.addRow(65559,171,5000,150,100);
                waves.setRowValues(0,3000,0,2,0,0,3,3,2,0);waves.setRowValues(1,2500,0,0,2,0,4,2,1,0);
            waves.addRow(65560,170,25000,175,105);
                waves.setRowValues(0,3000,1,2,0,0,3,3,2,0);waves.setRowValues(1,2000,0,1,1,0,3,2,1,0);
                waves.setRowValues(2,2500,1,2,0,0,3,3,2,0);waves.setRowValues(3,2500,1,2,2,0,3,2,2,0);
            waves.addRow(65561,171,25000,275,105);
                waves.setRowValues(1,4500,0,0,0,0,0,0,0,2);waves.setRowValues(3,2500,0,0,0,0,0,0,0,1);
            waves.addRow(65562,170,25000,200,110);
                waves.setRowValues(0,3000,1,2,0,0,3,1,2,0);waves.setRowValues(1,2000,0,1,0,2,3,3,1,1);
                waves.setRowValues(2,2500,1,2,0,1,4,3,2,0);waves.setRowValues(3,2500,0,3,1,0,2,2,1,1);
            waves.addRow(65563,170,25000,275,110);
                waves.setRowValues(0,3000,1,0,0,0,3,1,2,2);waves.setRowValues(1,2000,2,0,1,0,3,3,1,1);
                waves.setRowValues(2,2500,0,1,0,0,2,3,1,2);waves.setRowValues(3,2500,3,2,0,1,1,2,1,1);
            break;
        case 5:
            scriptRunner.addModifier(2,1,0,0,0,0);
            scriptRunner.addModifier(2,3,5,5,5,5);
            waves.addRow(65564,170,15000,100,100);waves.setRowValues(0,2000,3,4,5,5,4,2,2,1);
            waves.addRow(65565,171,5000,125,100);
                waves.setRowValues(0,2000,2,2,3,4,3,2,3,1);
            waves.addRow(65566,170,5000,150,105);waves.setRowValues(0,2000,1,2,3,4,5,3,4,2);
            waves.addRow(65567,171,5000,200,105);
                waves.setRowValues(0,2500,1,2,3,2,3,2,2,2);waves.setRowValues(1,3000,1,2,3,2,3,1,1,1);
            waves.addRow(65568,170,5000,225,110);
                waves.setRowValues(0,2500,0,1,2,1,3,1,2,2);waves.setRowValues(1,2500,0,1,1,2,3,1,1,1);
            waves.addRow(65569,170,5000,600,110);
                waves.setRowValues(0,2000,0,0,0,0,10,0,0,0);waves.setRowValues(1,2000,0,0,0,0,8,0,0,0);
            waves.addRow(65552,170,5000,300,115);
                waves.setRowValues(0,2000,2,2,1,1,0,4,4,2);
                waves.setRowValues(1,2000,3,1,2,1,0,4,3,1);
            waves.addRow(65570,170,5000,350,120);
                waves.setRowValues(0,2000,1,2,0,1,2,4,5,2);waves.setRowValues(1,2000,1,1,0,0,1,4,5,2);
            break;
        case 6:
            scriptRunner.addModifier(1,1,0,0,0,0);scriptRunner.addModifier(1,3,7,6,4,5);
            waves.addRow(13,170,15000,140,100);
                waves.setRowValues(0,1800,4,4,4,4,3,1,0,0);
            waves.addRow(65571,170,5000,160,100);
                waves.setRowValues(0,1500,0,1,2,3,3,2,0,0);
            waves.addRow(15,171,5000,180,100);
                waves.setRowValues(0,2500,1,0,5,0,1,3,0,0);waves.setRowValues(1,2500,0,2,5,0,2,2,0,0);
            waves.addRow(16,170,5000,200,105);
                waves.setRowValues(0,2500,0,1,1,2,1,3,1,0);
                waves.setRowValues(1,2500,0,1,1,1,2,3,1,0);
            waves.addRow(17,168,5000,225,105);
                waves.setRowValues(0,2500,0,0,1,2,1,3,1,0);
                waves.setRowValues(1,2500,2,1,1,0,2,3,0,1);
            waves.addRow(65572,165,5000,250,105);
                waves.setRowValues(0,2500,0,0,1,2,1,3,1,0);
                waves.setRowValues(1,2500,2,1,1,0,2,3,0,1);
            waves.addRow(19,171,5000,275,110);
                waves.setRowValues(0,2500,0,0,1,0,1,3,2,1);
                waves.setRowValues(1,2500,0,1,1,0,2,3,2,1);
            waves.addRow(20,170,5000,300,110);
                waves.setRowValues(0,2500,0,1,1,0,2,3,2,2);
                waves.setRowValues(1,2500,0,1,1,0,2,3,2,2);
            waves.addRow(11,170,5000,350,115);
                waves.setRowValues(0,2500,0,0,1,2,6,2,2,0);
                waves.setRowValues(1,2500,0,1,1,3,6,2,2,0);
            waves.addRow(65573,170,5000,360,120);
                waves.setRowValues(0,2500,0,1,2,3,4,3,2,2);
                waves.setRowValues(1,2500,1,1,2,2,3,2,2,1);
            break;
        case 7:
            scriptRunner.addModifier(1,1,0,0,0,0);scriptRunner.addModifier(1,3,3,3,4,5);
            waves.addRow(65574,170,15000,100,100);waves.setRowValues(0,1800,5,2,5,5,4,1,0,0);
            waves.addRow(65575,170,5000,125,100);waves.setRowValues(0,2000,2,3,2,5,4,1,0,0);waves.setRowValues(1,2500,2,1,2,2,2,1,0,0);
            waves.addRow(65576,170,5000,150,105);waves.setRowValues(0,2000,5,2,3,5,3,1,0,0);waves.setRowValues(1,3000,1,4,5,2,2,4,1,0);
            waves.addRow(65577,171,10000,200,105);waves.setRowValues(0,2000,2,2,3,1,4,3,0,0);waves.setRowValues(1,3000,3,2,1,2,2,4,1,0);
            waves.addRow(65578,170,5000,200,105);waves.setRowValues(2,2500,1,2,3,4,4,3,3,0);
            waves.addRow(65579,171,5000,215,105);waves.setRowValues(0,3500,1,2,0,1,4,3,2,1);waves.setRowValues(1,3000,1,0,1,2,2,4,1,0);waves.setRowValues(2,2500,1,2,0,2,4,3,2,0);
            waves.addRow(65580,170,5000,225,110);waves.setRowValues(0,3500,0,2,2,1,4,3,2,0);
                waves.setRowValues(1,3000,1,2,1,0,2,4,2,1);waves.setRowValues(2,2500,1,2,0,1,4,3,3,0);
            waves.addRow(65581,171,5000,250,110);waves.setRowValues(0,5500,0,0,0,0,0,0,0,2);
                waves.setRowValues(1,5000,0,0,0,0,0,0,0,2);waves.setRowValues(2,5500,0,0,0,0,0,0,0,2);
            waves.addRow(65582,171,5000,260,115);waves.setRowValues(0,3500,0,1,0,0,4,3,3,1);
                waves.setRowValues(1,3000,1,0,1,0,3,4,2,1);
                waves.setRowValues(2,2500,1,1,0,1,4,3,2,2);
            waves.addRow(65583,165,5000,280,120);waves.setRowValues(0,3500,0,0,1,0,2,3,3,2);
                waves.setRowValues(1,3000,0,0,1,0,2,4,2,1);
                waves.setRowValues(2,2500,0,0,0,1,2,3,2,2);
            break;
        case 8:
            scriptRunner.addModifier(1,1,0,0,0,0);scriptRunner.addModifier(1,3,7,6,4,5);
            waves.addRow(22,172,15000,125,100);
                waves.setRowValues(0,1800,2,3,4,3,4,2,1,0);
            waves.addRow(23,170,5000,150,100);
                waves.setRowValues(0,1800,1,1,2,3,4,2,1,1);
            waves.addRow(65584,171,10000,125,100);
                waves.setRowValues(0,2500,1,3,2,4,3,3,1,0);waves.setRowValues(1,2500,2,3,2,3,3,3,1,1);
            waves.addRow(65585,170,5000,200,105);
                waves.setRowValues(0,3000,3,3,2,2,2,4,2,0);
                waves.setRowValues(1,3000,3,3,2,2,2,3,1,1);
            waves.addRow(26,170,5000,400,110);
                waves.setRowValues(0,2000,3,3,3,4,0,0,0,0);waves.setRowValues(1,2000,3,3,3,4,0,0,0,0);
            waves.addRow(65586,166,5000,450,120);
                waves.setRowValues(0,2000,0,0,0,0,8,0,0,0);waves.setRowValues(1,2000,0,0,0,0,8,0,0,0);
            waves.addRow(28,170,5000,300,110);
                waves.setRowValues(0,2500,2,0,1,0,3,4,2,1);waves.setRowValues(1,2500,0,2,0,0,3,4,2,0);
            waves.addRow(29,170,5000,300,110);
                waves.setRowValues(0,2500,0,0,1,0,3,3,2,0);
                waves.setRowValues(1,2500,1,0,0,1,3,3,3,1);
            waves.addRow(65587,171,5000,450,115);waves.setRowValues(0,4500,0,0,0,0,0,0,0,2);waves.setRowValues(1,6500,0,0,0,0,0,0,0,2);
            waves.addRow(31,170,5000,450,120);
                waves.setRowValues(0,2500,2,2,0,2,3,4,3,2);waves.setRowValues(1,2500,0,2,3,0,3,4,2,2);
            break;
        case 9:
            waves.addRow(65588,170,15000,150,100);waves.setRowValues(0,2000,1,1,1,1,3,2,0,0);
            waves.addRow(65589,170,5000,275,105);waves.setRowValues(0,2000,1,1,1,1,1,3,0,0);
            waves.addRow(65590,171,10000,300,105);waves.setRowValues(0,2000,0,0,1,1,2,3,2,0);
            waves.addRow(65591,170,5000,200,110);waves.setRowValues(0,2500,1,0,2,2,3,3,1,0);waves.setRowValues(1,2500,1,0,2,2,3,3,1,0);
            waves.addRow(65592,166,5000,250,110);waves.setRowValues(0,2500,0,0,1,2,2,3,1,0);waves.setRowValues(1,2500,0,0,1,2,2,2,0,0);
            waves.addRow(65593,170,5000,275,115);waves.setRowValues(0,2500,0,0,1,2,2,2,1,1);waves.setRowValues(1,2500,0,0,1,2,2,1,0,0);
            waves.addRow(65594,170,5000,275,120);waves.setRowValues(0,2500,0,0,1,0,0,3,1,1);waves.setRowValues(1,2500,0,0,2,1,0,3,1,1);
            break;
        case 10:
            scriptRunner.addModifier(1,1,0,0,0,0);
            scriptRunner.addModifier(1,3,7,6,4,5);
            waves.addRow(65595,170,15000,200,100);
            waves.setRowValues(0,2000,1,1,1,2,3,2,0,0);
            waves.addRow(65596,167,5000,250,105);
            waves.setRowValues(0,2000,1,1,2,2,2,3,1,0);
            waves.addRow(65597,170,5000,200,110);
            waves.setRowValues(0,2500,0,1,1,1,2,3,1,0);
                waves.setRowValues(1,2500,1,2,1,2,3,3,1,0);
            waves.addRow(65598,171,5000,175,115);
                waves.setRowValues(0,3000,1,0,2,2,3,4,1,0);
                waves.setRowValues(1,3000,1,2,2,2,3,3,2,1);
                waves.setRowValues(2,3000,1,0,2,2,3,3,1,0);
            waves.addRow(65599,169,5000,200,110);
                waves.setRowValues(0,3500,0,0,1,2,2,3,1,1);
                waves.setRowValues(1,3500,0,0,1,2,2,2,1,0);
                waves.setRowValues(2,3500,0,0,1,2,2,2,2,0);
            waves.addRow(65600,168,5000,180,120);
                waves.setRowValues(0,3500,0,0,1,1,2,3,2,1);
                waves.setRowValues(1,3500,1,0,1,0,2,3,2,1);
                waves.setRowValues(2,3500,0,2,1,0,2,3,2,1);
            waves.addRow(65601,171,5000,200,110);
                waves.setRowValues(0,4000,1,1,0,0,3,3,2,1);
                waves.setRowValues(1,3500,1,1,0,0,3,3,2,1);
                waves.setRowValues(2,3500,0,2,0,0,3,3,2,1);
                waves.setRowValues(3,4000,0,2,0,0,3,3,2,1);
            waves.addRow(65602,168,5000,225,120);
                waves.setRowValues(0,4000,1,1,0,0,3,4,3,1);
                waves.setRowValues(1,3500,1,1,0,0,3,4,2,1);
                waves.setRowValues(2,3500,0,2,0,0,3,4,3,1);
                waves.setRowValues(3,4000,0,2,0,0,3,4,2,1);
            waves.addRow(65603,169,5000,250,110);
                waves.setRowValues(0,6000,0,0,0,0,0,0,0,3);
                waves.setRowValues(1,6500,0,0,0,0,0,0,0,3);
                waves.setRowValues(2,6500,0,0,0,0,0,0,0,3);
                waves.setRowValues(3,6000,0,0,0,0,0,0,0,3);
            waves.addRow(65604,170,5000,280,120);
                waves.setRowValues(0,4000,1,1,0,0,5,4,3,1);
                waves.setRowValues(1,3500,1,1,0,0,5,4,2,2);
                waves.setRowValues(2,3500,0,2,0,0,5,4,3,1);
                waves.setRowValues(3,4000,0,2,0,0,5,4,3,2);
            break;
            }
            waveCount=waveManager.rowCount;
            if(scriptRunner!=null)scriptRunner.applyModifiers(subLevel);
            // Row levelNumber-1 of levelStats supplies the start score, lives, starting kill
            // average, upgrade cap, kill message delay and the lowest type that gets kill
            // messages, from columns 0, 1, 4, 5, 6 and 7.
            score=LevelTables.levelStats[levelNumber-1][0];
            lives=LevelTables.levelStats[levelNumber-1][1];maxLives=LevelTables.levelStats[levelNumber-1][1];
            world.startAverage=LevelTables.levelStats[levelNumber-1][4];maxUpgradeLevel=LevelTables.levelStats[levelNumber-1][5];
            killMessageDelay=LevelTables.levelStats[levelNumber-1][6];minKillMessageType=LevelTables.levelStats[levelNumber-1][7];
            // killMessageTimer starts at the delay so the first kill message waits that long; the
            // bubble and reward queue start empty.
            killMessageTimer=killMessageDelay;bubbleTimer=0;pendingRewards=new Vector();focusedUnit=null;
            mapPixelHeight=level.height<<1;mapPixelWidth=level.width<<1;
            soundCues=new ItemSlots();
            // A continued game loads its save after these defaults, so saved values replace them
            // before the map images are built.
            if(continuing)SaveData.loadGame();
            SceneRenderer.buildMapImages();SceneRenderer.panX=0;
            return 12289;
        }
        default:
            break;
    }
    return -1;
}
/**
 * Only type 0 does anything here, by setting HG.loadEnd.
 */
public static void finishLoad(int loadType){
    switch(loadType){
        case 0:
            HG.loadEnd=true;
            break;
        default:
            break;
    }
}
/**
 * Prepares play for state 1 after loadState(2): lays out the menu box, derives view limits from
 * the map and screen, centres the view, clears modes and timers, and opens menu 2. It reads map
 * and scene, so the level must be built first.
 */
public static void setupLevel(int state){
    switch(state){
        case 1:{
        MenuRenderer.menuX=Canvas2D.width-32;MenuRenderer.menuSlot=16;
        MenuRenderer.minBoxHeight=Canvas2D.spriteHeight(2)+4;MenuRenderer.maxBoxHeight=Canvas2D.height*3/4;
        MenuRenderer.menuY=Canvas2D.lineHeight(1);
        MenuRenderer.extraBoxHeight=0;
        (dialogBox=new TextBox(MenuRenderer.menuX-8,MenuRenderer.menuY,0)).setPosition(0,0);
        dialogBox.x=MenuRenderer.menuX-24+Canvas2D.spriteWidth(2)*3/2-3;
        MenuRenderer.slideProgress=0;MenuRenderer.menuState=-1;tileSize=32;
        borderMargin=1920;
        // halfViewWidth and halfViewHeight are half the screen in world units. A width of 240
        // gives 120*7680/32 = 28800. maxViewX is the largest viewX that keeps the screen on the
        // map.
        halfViewWidth=Canvas2D.width/2*7680/tileSize;halfViewHeight=Canvas2D.height/2*7680/tileSize;dragX=0;dragY=0;maxViewX=map.width*7680-2*halfViewWidth;maxViewY=map.height*7680-2*halfViewHeight;cursorX=halfViewWidth;cursorY=halfViewHeight;
        // The view starts centred on the map: a 20-tile-wide map on a 240-pixel screen gives
        // maxViewX 153600-57600 = 96000 and viewX 48000.
        viewX=maxViewX/2;viewY=maxViewY/2;
        // Level 11 at its first wave starts 2.5 tiles higher and half a tile further left.
        if(levelNumber==11 && subLevel==0){
            viewY-=19200;
            viewX-=3840;
        }
        targetViewX=viewX;targetViewY=viewY;isCursorMode=true;isUnitMode=false;isPanelOpen=false;selectedUnit=null;canCallSpecial=false;animTimer=0;highlightTimer=0;selectionTimer=0;isRunningLevel=false;
        // Pre-select the first controllable unit at the start of level 1
        if(1==levelNumber && subLevel==0){
            Unit u=null;
            for(int k=0;k<scene.units.size();k++){
                if((u=(Unit)scene.units.elementAt(k)).kind==5){
                    selectedUnit=u;
                    // Ending the loop at the match leaves u equal to selectedUnit, which
                    // computeIcons needs below.
                    k = scene.units.size();
                }
            }
            if(selectedUnit!=null){
                // The found unit is taken under control straight away, as the fire key does for a
                // hovered kind 5 unit.
                isCursorMode=false;isUnitMode=true;
                canCallSpecial=selectedUnit.canUpgrade(maxUpgradeLevel);
                unitLayer.computeIcons(waveManager,u);
            }
        }
        SoundManager.stopAll();
        SoundManager.selectSound(2);
        isRunningLevel=false;
        MenuRenderer.openMenu(2);
        break;
        }
        default:
            break;
    }}
/**
 * Runs menu commands by number; most of them close the menu they came from with popMenu.
 */
public static void handleCommand(int command){
    switch(command){
        case 2:HG.fadeScreen(0,8194);break;
        case 3:
            // Command 3 enters level select at level 1 with a starting pan speed of 4 and builds
            // that level's item panel first.
            selectedLevel=1;panDirection=1;panSpeed=4;
            SceneRenderer.buildItemPanel(selectedLevel);HG.setState(0);
            break;
        // Command 4 marks the next load as a continue before fading, while command 2 fades without
        // the mark.
        case 4:levelNumber=99;HG.fadeScreen(0,8194);break;
        case 5:MenuRenderer.openMenu(4);HG.popMenu();break;
        case 6:{
            // Finish the wave and poison every walker
            waveManager.spawningDone=true;
            // Command 6 stops spawning and gives every walker except type 7 poison 10000 for 5000
            // delay units, which the walker loop turns into damage every frame.
            for(int w=0;w <scene.walkers.size(); w++){Unit2 d=(Unit2)scene.walkers.elementAt(w);if(d.type!=7){d.poison=10000;d.poisonTime=5000;}}
            HG.popMenu();break;
        }
        case 7:{
            // Commands 7 and 8 add 1000 score and unlock levels 1 to 10.
            score+=1000;HG.popMenu();break;
        }
        case 8:
            for(int j=1;j <=10;j++)levelUnlocked[j]=1;HG.popMenu();break;
        case 9:
            isSkipRequested=true;HG.popMenu();
            break;
        case 10:{
            // Command 10 clears the best scores of levels 1 to 10 and saves them.
            for(int j=0;j < 10; j++)bestScores[j+1]=0;
            SaveData.saveHighscores();
            HG.setMenuState(12,false);
        }
        break;
        case 11:
        case 12:
            HG.popMenu();
            HG.setMenuState(7);
            break;
        // Command 17 sets option 0 to 0, gives option 4 the value 50 when options 4 and 5 are both
        // 0, stops all sound and plays sound 0; command 18 sets options 4 and 5 to 0. Both refresh
        // state 7 of the active menu when one is open.
        case 17:HG.setOption(0,0);if(HG.getOption(4)==0 && HG.getOption(5)==0)HG.setOption(4,50);SoundManager.stopAll();SoundManager.play(0);if(HG.getActiveMenu()!=null)HG.getActiveMenu().setState(7,false);break;
        case 18:HG.setOption(4,0);HG.setOption(5,0);if(HG.getActiveMenu()!=null)HG.getActiveMenu().setState(7,false);break;
        default:break;
    }}
/**
 * Maps keys to actions for the current state and always returns false. In level select keys scroll
 * the item panel, change or choose a level, or leave; in play keys 2 to 5 and 10 to 18 move the
 * cursor or steer the controlled unit, 6 selects or confirms, 7 opens the special menu or speeds
 * the wave countdown, 8 goes back and 20 toggles autoScroll.
 */
public static boolean handleKeyPressed(int key){
    switch(HG.getState()){
    case 0:
        switch(key){
            case 2:SceneRenderer.itemPanel.scroll(-Canvas2D.lineHeight(1)/2);break;
            // Level changes wait for panSettled and stay within 1..10; clearing panSettled holds
            // further input until the pan arrives.
            case 3:if(panSettled && selectedLevel> 1){selectedLevel--;panSettled=false;}break;
            case 4:if(panSettled && selectedLevel< 10){selectedLevel++;panSettled=false;}break;
            case 5:SceneRenderer.itemPanel.scroll(Canvas2D.lineHeight(1)/2);break;
            case 6:
            // An unlocked level fades straight to loading when continueState is 0 and asks through
            // menu 15 otherwise; a locked level shows menu 16.
            case 7:if(panSettled){if(levelUnlocked[selectedLevel]> 0){levelNumber=selectedLevel;panSettled=false;if(SaveData.continueState==0)HG.fadeScreen(0,8194); else HG.pushMenu(new Menu(15));}else{panSettled=false;HG.pushMenu(new Menu(16));}}break;
            case 8:HG.clearMenuStack();HG.setMenuState(7);break;
            default:break;
        }
        break;
    case 1:
        switch(key){
        case 2:
            if(inputCooldown<=0){
                if(isPanelOpen){
                    // With a panel open, up and down scroll the dialog box by half a line, and
                    // left and right do nothing.
                    dialogBox.scroll(-Canvas2D.lineHeight(1)/2);
                }else if(isCursorMode){
                    cursorY-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                    if(++speedLevel>maxSpeedLevel)speedLevel--;
                }else if(isUnitMode && (selectedUnit.type<10|| selectedUnit.type>=20)){
                    selectedUnit.steer(0,-1);
                    if(selectedUnit.type>=10)unitLayer.moveLinked(selectedUnit,0,-1);
                }
                inputCooldown=1;
            }
            break;
        case 3:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && (selectedUnit.type<20|| selectedUnit.type>=30)){
                        selectedUnit.steer(-1,0);
                        if(selectedUnit.type>=10)unitLayer.moveLinked(selectedUnit,-1,0);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 4:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && (selectedUnit.type<20|| selectedUnit.type>=30)){
                        selectedUnit.steer(1,0);
                        if(selectedUnit.type>=10)unitLayer.moveLinked(selectedUnit,1,0);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 5:
            if(inputCooldown<=0){
                if(isPanelOpen){
                    dialogBox.scroll(Canvas2D.lineHeight(1)/2);
                }else if(isCursorMode){
                    cursorY+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                    if(++speedLevel>maxSpeedLevel)speedLevel--;
                }else if(isUnitMode && (selectedUnit.type<10|| selectedUnit.type>=20)){
                    selectedUnit.steer(0,1);
                    if(selectedUnit.type>=10)unitLayer.moveLinked(selectedUnit,0,1);
                }
                inputCooldown=1;
            }
            break;
        case 6:
            if(inputCooldown<=0){
                inputCooldown=300;
                if(isPanelOpen){
                    // Fire on a panel in state -1 jumps to state 0 at once, in state 1 sets
                    // slideProgress to 1000 so the next frame finishes it, and in state 0
                    // confirms.
                    if(MenuRenderer.menuState==-1){MenuRenderer.menuState=0;MenuRenderer.slideProgress=0;}
                    else if(MenuRenderer.menuState==1){MenuRenderer.slideProgress=1000;}
                    else if(MenuRenderer.menuState==0){MenuRenderer.onConfirm();}
                }else if(isCursorMode){
                    // A hovered unit takes the fire key: kinds 2 to 4 open menu 1 and kind 5 is
                    // taken under control; the break skips the walker focus below.
                    if(selectedUnit!=null){
                        switch(selectedUnit.kind){
                        case 2: case 3: case 4:
                            MenuRenderer.openMenu(1);
                            break;
                        case 5:
                            isUnitMode=true;isCursorMode=false;
                            canCallSpecial=selectedUnit.canUpgrade(maxUpgradeLevel);
                            ItemSlots.playSoundFor(selectedUnit.type);
                            break;
                        default:
                            break;
                        }
                        break;
                    }
                    // Toggle focus on the walker closest to the cursor
                    int tx=viewX+cursorX;
                    int ty=viewY+cursorY;
                    ty+=1920;
                    Unit2 nearest=null;
                    int minDist=64;
                    for(int i=0;i <world.world.walkers.size(); i++){
                        Unit2 d=(Unit2)world.world.walkers.elementAt(i);
                        if(!d.alive)continue;
                        int dx=(d.x+d.offsetX)*10/7680-tx*10/7680;
                        int dy=(d.y+d.offsetY)*10/7680-ty*10/7680;
                        int dist=dx*dx+dy*dy;
                        if(dist<minDist){
                            if(d.type!=7){
                                nearest=d;minDist=dist;
                            }else{
                                for(int j=0;j <world.world.walkers.size(); j++){
                                    Unit2 alt=(Unit2)world.world.walkers.elementAt(j);
                                    if(alt.type!=7 && alt.groupId==d.groupId){nearest=alt;minDist=dist;}
                                }
                            }
                        }
                    }
                    if(nearest!=null){
                        if(nearest==focusedUnit){
                            focusedUnit=null;
                        }else{
                            focusedUnit=nearest;
                        }
                    }
                }else if(isUnitMode){
                    isUnitMode=false;isCursorMode=true;
                }
            }
            break;
        case 7:
            // Like fire, a held soft key acts again only after 300 delay units, so the press that
            // opens a panel does not also confirm it.
            if(inputCooldown>0)break;inputCooldown=300;
            if(isPanelOpen){
                if(MenuRenderer.menuState==-1){MenuRenderer.menuState=0;MenuRenderer.slideProgress=0;}
                if(MenuRenderer.menuState==1){MenuRenderer.slideProgress=1000;}
                if(MenuRenderer.menuState==0){MenuRenderer.onConfirm();}
                break;
            }
            // The special menu needs canCallSpecial, which is set from canUpgrade when control of
            // the unit starts.
            if(isUnitMode && canCallSpecial){
                MenuRenderer.openMenu(5);
                break;
            }
            // In cursor mode the key only acts while the wave countdown is running.
            if(isCursorMode && waveManager.getDelayRemaining()>0){
                waveManager.setDoubleSpeed();
            }
            break;
        case 8:
            if(isPanelOpen){
                if(MenuRenderer.menuState==-1){MenuRenderer.menuState=0;MenuRenderer.slideProgress=0;}
                if(MenuRenderer.menuState==1){MenuRenderer.slideProgress=1000;}
                // Back on a still panel calls onBack; with no panel open it goes to menu state 8.
                if(MenuRenderer.menuState==0){MenuRenderer.onBack();}
                break;
            }
            HG.setMenuState(8);
            break;
        case 10:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        // Diagonals move both axes by the full step, so a diagonal press covers
                        // about 1.4 times the distance of a straight one.
                        cursorY-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && selectedUnit.type<10){
                        selectedUnit.steer(-1,-1);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 12:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        cursorY-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && selectedUnit.type<10){
                        selectedUnit.steer(1,-1);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 16:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX-=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        cursorY+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && selectedUnit.type<10){
                        selectedUnit.steer(-1,1);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 18:
            if(inputCooldown<=0){
                if(!isPanelOpen){
                    if(isCursorMode){
                        cursorX+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        cursorY+=speedStep*speedLevel*HG.CURRENT_DELAY/100;
                        if(++speedLevel>maxSpeedLevel)speedLevel--;
                    }else if(isUnitMode && selectedUnit.type<10){
                        selectedUnit.steer(1,1);
                    }
                }
                inputCooldown=1;
            }
            break;
        case 20:
            // The long cooldown makes one press flip autoScroll once.
            if(inputCooldown<=0){inputCooldown=300;autoScroll=!autoScroll;}
            break;
        default:
            break;
        }
        break;
    default:
        break;
    }
    return false;
}
/**
 * In play, returns speedLevel to minSpeedLevel so the next cursor step starts slow; always returns
 * false.
 */
public static boolean resetSpeedLevel(){switch(HG.getState()){case 1:speedLevel=minSpeedLevel;break;default:break;}return false;}
/**
 * Compares the entered value with one fixed number and, on a match, goes to menu state 9 and
 * unpauses; always returns false.
 */
public static boolean checkCode(long k){
    if(k==1145595430L){
        HG.setMenuState(9);HG.setPause(false);
    }return false;
}
/**
 * Draws the current state. Play is drawn in layers: tile map, actors whose sortKey is below
 * 768000, terrain overlay tiles, the remaining actors, cursor and reticle, minimap, message
 * bubble, then the open panel or the mode HUD. The actor list is read as sorted by sortKey, since
 * the first actor at or above the limit splits the two actor passes.
 */
public static void paint(Graphics g){
    switch(HG.getState()){
    case 0:
        SceneRenderer.drawParallaxBackground(g,SceneRenderer.panX);
        SceneRenderer.drawRightHud(g,2,0);
        SceneRenderer.drawLeftHud(g,1,0);
        return;
case 1:{
    int overlayFrame=0;
    // The tile offset is the view rounded down to a whole pixel, 7680/tileSize units (240 at
    // tileSize 32), so world positions map onto exact pixels; a viewX of 1000 gives 960.
    tileOffsetX=viewX-viewX%(7680/tileSize);tileOffsetY=viewY-viewY%(7680/tileSize);
    SceneRenderer.drawTileMap(g,tileOffsetX,tileOffsetY,0,0,level.getWidth(),level.getHeight());
    int frontStart=0;
    // Actors behind the terrain layer
    for(int i=0;i< scene.actors.size(); i++){
        Actor a=(Actor)scene.actors.elementAt(i);
        if(SceneBuilder.sortKey(a)<768000){
            // Screen positions multiply by tileSize before dividing by 7680; actors more than 32
            // pixels off screen are skipped in this pass only.
            int sx=(a.x+a.offsetX-tileOffsetX)*tileSize/7680;int sy=(a.y+a.offsetY-tileOffsetY)*tileSize/7680;
            if(sx> -32 && sx< Canvas2D.width+32 && sy> -32 && sy< Canvas2D.height+32){
                Object m=scene.actors.elementAt(i);
                if(m instanceof Unit3){
                    ((Unit3)m).render(g,tileOffsetX,tileOffsetY);
                }
                if(m instanceof Unit2){
                    Unit2 walker=(Unit2)m;
                    int bx=tileOffsetX;int by=tileOffsetY;
                    // Dead walkers stay visible only for group 1, or for groups 11 and 21 while
                    // deathTimer is above 350.
                    if(walker.spriteGroup==11&&walker.deathTimer>350&&!walker.alive||walker.spriteGroup==21&&walker.deathTimer>350&&!walker.alive||walker.spriteGroup==1&&!walker.alive||walker.alive)
                        Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx)*tileSize/7680,(walker.y+walker.offsetY-by)*tileSize/7680,walker.spriteId,walker.frame,33);
                    if(!walker.alive){
                        if(walker.spriteGroup==11){
                            // Groups 11 and 21 overlay sprite 159 with frames counting up as
                            // deathTimer falls: 350 left gives frame 4.
                            int animT=7-walker.deathTimer/100;
                            Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx)*tileSize/7680,(walker.y+walker.offsetY-by)*tileSize/7680,159,animT,33);
                        }
                        if(walker.spriteGroup==21){
                            int animT=7-walker.deathTimer/100;
                            Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx)*tileSize/7680,(walker.y+walker.offsetY-by)*tileSize/7680,159,animT,33);
                        }
                    }
                    // The focused walker gets sprite 142 half its sprite height above its
                    // position.
                    if(walker.alive && walker==focusedUnit){
                        Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx)*tileSize/7680,(walker.y+walker.offsetY-by)*tileSize/7680-Canvas2D.spriteHeight(walker.spriteId)/2,142,0,3);
                    }
                    // Poisoned walkers show sprite 157 cycling five frames every 100 of animTimer;
                    // types 4 to 6 get two more clouds a twelfth of a tile to each side, their
                    // frames shifted by 2 and 4.
                    if(walker.poison>0 && walker.alive){
                        int sh=animTimer/100%5;
                        Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx)*tileSize/7680,(walker.y+walker.offsetY-by)*tileSize/7680-Canvas2D.spriteHeight(walker.spriteId)/2,157,sh,33);
                        if(walker.type==4||walker.type==6 || walker.type==5){
                            Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx-640)*tileSize/7680,(walker.y+walker.offsetY-by+640)*tileSize/7680-Canvas2D.spriteHeight(walker.spriteId)/2,157,(sh+2)%5,33);
                            Canvas2D.drawSprite(g,(walker.x+walker.offsetX-bx+640)*tileSize/7680,(walker.y+walker.offsetY-by+640)*tileSize/7680-Canvas2D.spriteHeight(walker.spriteId)/2,157,(sh+4)%5,33);
                        }
                    }
                    // Health bar
                    if(walker.type>2 && walker.health<walker.maxHealth*95/100 && walker.health>0 && walker.alive){
                        g.setColor(63,0,0);
                        g.fillRect(sx-12,sy-4-Canvas2D.spriteHeight(walker.spriteId),24,8);
                        // The 24-by-8 dark box frames a red bar 19*health/maxHealth plus 1 pixels
                        // wide; health 50 of 100 gives 10.
                        int barFill=(19*walker.health<<2)/(walker.maxHealth<<1<<1)+1;
                        g.setColor(255,0,0);
                        g.fillRect(sx-10,sy-2-Canvas2D.spriteHeight(walker.spriteId),barFill,4);
                    }
                }
            }
        }else{frontStart=i;i=scene.actors.size();}
    }
    // Terrain overlay tiles
    for(int t=0, i=0;i< level.getHeight(); i++){
        for(int j=0;j < level.getWidth(); j++){
            byte tileID=level.tileAt(j,i);
            // Tiles with a negative id get no overlay; other ids choose a sprite and frame by
            // range, with 16 to 31 looking up Level.overlayFrames.
            if(tileID>=0){
                int overlaySprite=-1;
                if(tileID>=16 && tileID<32){overlaySprite=40;overlayFrame=Level.overlayFrames[tileID-16];}
                if(tileID>=33 && tileID<36){overlaySprite=41;overlayFrame=tileID-33+3;}
                if(tileID>=37 && tileID<40){overlaySprite=41;overlayFrame=tileID-37;}
                if(tileID==68||tileID==72){overlaySprite=49;overlayFrame=0;}
                if(tileID==80||tileID==84){overlaySprite=51;overlayFrame=0;}
                if(tileID==64){overlaySprite=53;overlayFrame=0;}
                if(tileID==76){overlaySprite=54;overlayFrame=0;}
                // Each overlay is drawn centred on its tile: the tile position in pixels minus the
                // view offset in pixels, plus half a tile.
                Canvas2D.drawSprite(g,j*tileSize-tileOffsetX*tileSize/7680+tileSize/2,i*tileSize-tileOffsetY*tileSize/7680+tileSize/2,overlaySprite,overlayFrame,3);
                if((tileID==64||tileID==68) && t==0){
                    Canvas2D.drawSprite(g,j*tileSize-tileOffsetX*tileSize/7680-8,i*tileSize-tileOffsetY*tileSize/7680+24,55,0,20);
                    t=1;
                }
            }
            if(t!=0 && tileID!=64 && tileID!=68){
                Canvas2D.drawSprite(g,(j-1)*tileSize-tileOffsetX*tileSize/7680+16,i*tileSize-tileOffsetY*tileSize/7680+24,56,0,20);
                t=0;
            }
        }
    }
    // Actors in front of the terrain layer
    for(int i=frontStart;i< scene.actors.size(); i++){
        Object m=scene.actors.elementAt(i);
        if(m instanceof Unit3) ((Unit3)m).render(g,tileOffsetX,tileOffsetY);
        if(m instanceof Unit){
            Unit u=(Unit)m;
            // Units are placed against the raw view instead of the tile offset, so snapping can be
            // decided per axis below.
            int bx=viewX;int by=viewY;
            boolean snapX=true;
            boolean snapY=true;
            int x2=u.x+u.offsetX;
            int y2=u.y+u.offsetY;
            // The moving controlled group is drawn without snapping to the pixel grid
            if(isUnitMode && selectedUnit!=null && selectedUnit.groupId==u.groupId){
                if(u.prevX!=u.x)snapX=false;
                if(u.prevY!=u.y)snapY=false;
            }
            // Snapping rounds both the view and the unit down to whole pixels, so a still unit
            // stays on the same pixel grid as the map.
            if(snapX){bx-=bx%(7680/tileSize);x2-=x2%(7680/tileSize);}
            if(snapY){by-=by%(7680/tileSize);y2-=y2%(7680/tileSize);}
            int dpx=x2-bx;int dpy=y2-by;
            // Kind 4 units below type 10 get sprite 164 a tile above them, cycling three frames
            // every 200 of HG.NOW and held at frame 0 while a panel is open; their own sprite is
            // drawn at frame 0.
            if(u.kind==4 && u.type<10){
                int df=HG.NOW/200%3;
                if(isPanelOpen)df=0;
                Canvas2D.drawSprite(g,dpx*tileSize/7680,(dpy-7680)*tileSize/7680,164,df,33);
                Canvas2D.drawSprite(g,dpx*tileSize/7680,dpy*tileSize/7680,u.spriteId,0,33);
            }else if(u.type<10){
                Canvas2D.drawSprite(g,dpx*tileSize/7680,dpy*tileSize/7680,u.spriteId,u.frame,33);
                if(u.level>0){
                    // Badge frames go 0, 1, 2, 1 as animTimer advances by hundreds, since 3 is
                    // mapped back to 1; the badge sprite is 146 plus level minus 1.
                    int mf=animTimer/100%4;
                    if(mf==3)mf=1;
                    Canvas2D.drawSprite(g,dpx*tileSize/7680+Canvas2D.spriteWidth(u.spriteId)/2,dpy*tileSize/7680,146+u.level-1,mf,40);
                }
                if(u.buff>0 && u.buffTime>0){
                    int mf=animTimer/100%4;
                    if(mf==3)mf=1;
                    // Buff icons, sprites 149 onward, bob by Decoder.cos of animTimer/4 scaled by
                    // 4/65536 and sit above the unit's sprite height.
                    int yoff=(Decoder.cos(animTimer/4%512)<<2)/65536;
                    Canvas2D.drawSprite(g,dpx*tileSize/7680,dpy*tileSize/7680-Canvas2D.spriteHeight(u.spriteId)-yoff,149+u.buff-1,mf,33);
                }
                if(u.marker!=null){
                    Marker marker=u.marker;
                    Canvas2D.drawSprite(g,(marker.x-bx)*tileSize/7680,(marker.y-by)*tileSize/7680,162,marker.frame,33);
                }
            }else{
                int spriteId=0,lift=0;
                // Types 10 to 12 and 20 to 22 draw base sprites 125 to 130; for types 12 and 22
                // with kind above 4 the unit's own sprite and badge are drawn on top, lifted by
                // 6912 or 4992 units.
                switch(u.type){
                case 10:spriteId=125;break;
                case 11:spriteId=126;break;
                case 12:spriteId=127;lift=6912;break;
                case 20:spriteId=128;break;
                case 21:spriteId=129;break;
                case 22:spriteId=130;lift=4992;break;
                default:break;
                }
                Canvas2D.drawSprite(g,dpx*tileSize/7680,dpy*tileSize/7680,spriteId,0,33);
                if(u.kind>4 && (u.type==12||u.type==22)){
                    Canvas2D.drawSprite(g,dpx*tileSize/7680,(dpy-lift)*tileSize/7680,u.spriteId,u.frame,3);
                    if(u.level>0){
                        int mf=animTimer/100%4;
                        if(mf==3)mf=1;
                        Canvas2D.drawSprite(g,dpx*tileSize/7680+8,(dpy-lift)*tileSize/7680+12,146+u.level-1,mf,3);
                    }
                }
                // Formation marks are drawn at their own world positions against the same snapped
                // view.
                if(u.formation!=null){
                    Formation f=u.formation;
                    for(int j=0;j < f.marks.size(); j++){
                        FormationMark mk=(FormationMark)f.marks.elementAt(j);
                        Canvas2D.drawSprite(g,(mk.x-bx)*tileSize/7680,(mk.y-by)*tileSize/7680,163,mk.frame,33);
                    }
                }
            }
        }
        if(m instanceof TileSprite){
            TileSprite tile=(TileSprite)m;
            Canvas2D.drawSprite(g,(tile.x+tile.offsetX-tileOffsetX)*tileSize/7680,(tile.y+tile.offsetY-tileOffsetY)*tileSize/7680,tile.spriteId,tile.frame,33);
        }
        if(m instanceof Enemy2){
            Enemy2 pickup=(Enemy2)m;
            int bx=tileOffsetX;int by=tileOffsetY;
            int sprite=pickup.spriteId;
            int frame=0;
            // Appearing pickups count frames up from (500-lifetime)/100, collected ones down from
            // lifetime 499, giving frames 4 to 0.
            if(pickup.appearing){sprite=161;frame=(500-pickup.lifetime)/100;}
            if(pickup.collected){sprite=161;frame=pickup.lifetime/100;}
            Canvas2D.drawSprite(g,(pickup.x+pickup.offsetX)*tileSize/7680-bx*tileSize/7680,(pickup.y+pickup.offsetY)*tileSize/7680-by*tileSize/7680,sprite,frame,33);
            // A pickup that is neither appearing nor collected also shows its type's icon, 149
            // plus type minus 1, bobbing above it.
            if(!pickup.appearing && !pickup.collected){
                int mf=animTimer/100%4;
                if(mf==3)mf=1;
                int bob=(Decoder.cos(animTimer/4%512)<<2)/65536;
                Canvas2D.drawSprite(g,(pickup.x+pickup.offsetX)*tileSize/7680-bx*tileSize/7680,(pickup.y+pickup.offsetY)*tileSize/7680-by*tileSize/7680-Canvas2D.spriteHeight(sprite)-bob,149+pickup.type-1,mf,33);
            }
        }
        if(m instanceof Missile){
            ((Missile)m).paint(g,tileOffsetX,tileOffsetY);
        }
        // Burst particles are drawn raised by their height z above their ground point.
        if(m instanceof StripeBackground){
            StripeBackground burst=(StripeBackground)m;
            for(int j=0;j < burst.points.size(); j++){
                Particle p=(Particle)burst.points.elementAt(j);
                Canvas2D.drawSprite(g,(p.x-tileOffsetX)*tileSize/7680,(p.y-p.z-tileOffsetY)*tileSize/7680,160,p.frame,33);
            }
        }
    }
    // The cursor is drawn as four corner sprites around a point pulled toward the hovered unit:
    // with weight scaleC = selectionTimer/25 (0 to 10), the point is (cursor +
    // unit*scaleC)/(scaleC+1), which at 10 lies 1/11 of the way from the unit to the cursor. The
    // last hovered unit pulls with half the weight.
    if(isCursorMode || isUnitMode){
        g.setColor(0,0,0);
        int px=cursorX;int py=cursorY;
        int scaleC;
        // Pull the cursor towards the hovered unit
        if(selectedUnit!=null){
            int elevation=selectedUnit.getElevation();
            scaleC=selectionTimer/25;
            px=(cursorX+(selectedUnit.x-viewX)*scaleC)/(scaleC+1);py=(cursorY+(selectedUnit.y-elevation-viewY)*scaleC)/(scaleC+1);
        }else if(lastSelectedUnit!=null){
            int elevation=lastSelectedUnit.getElevation();
            scaleC=selectionTimer/25;
            px=(cursorX+(lastSelectedUnit.x-viewX)*(scaleC/2))/(scaleC/2+1);py=(cursorY+(lastSelectedUnit.y-elevation-viewY)*(scaleC/2))/(scaleC/2+1);
        }else scaleC=0;
        if(isCursorMode || isUnitMode){
            // The corners spread as scaleC grows: the box starts (scaleC+2)*2 pixels up and left
            // of the point and its corners are 8+4*scaleC apart, 8 at 0 and 48 at 10.
            Canvas2D.drawSprite(g,px*tileSize/7680-((scaleC+2)<<2)/2,py*tileSize/7680-((scaleC+2)<<2)/2,139,0,3);
            Canvas2D.drawSprite(g,px*tileSize/7680-((scaleC+2)<<2)/2+(((4+(scaleC<<1))<<2)/2),py*tileSize/7680-((scaleC+2)<<2)/2,139,1,3);
            Canvas2D.drawSprite(g,px*tileSize/7680-((scaleC+2)<<2)/2,py*tileSize/7680-((scaleC+2)<<2)/2+(((4+(scaleC<<1))<<2)/2),139,2,3);
            Canvas2D.drawSprite(g,px*tileSize/7680-((scaleC+2)<<2)/2+(((4+(scaleC<<1))<<2)/2),py*tileSize/7680-((scaleC+2)<<2)/2+(((4+(scaleC<<1))<<2)/2),139,3,3);
        }
        if((selectedUnit!=null || lastSelectedUnit!=null) && !isUnitMode){
            // The reticle needs grow = highlightTimer/25 above 4, so it appears after 125 delay
            // units of hover and widens up to the 250 limit; its corners are 4*grow-12 pixels
            // apart, 8 at 5 and 28 at 10.
            int grow=highlightTimer/25;
            if(grow>4){
                // Reticle around the hovered unit
                if(selectedUnit!=null){
                    int elevation=selectedUnit.getElevation();
                    px=selectedUnit.x-viewX;py=selectedUnit.y-elevation-viewY;
                }else if(lastSelectedUnit!=null){
                    int elevation=lastSelectedUnit.getElevation();
                    px=lastSelectedUnit.x-viewX;py=lastSelectedUnit.y-elevation-viewY;
                }
                // barOffset follows the reticle size at grow*4 pixels.
                barOffset=(grow<<1<<2)/2;
                Canvas2D.drawSprite(g,px*tileSize/7680-((grow-3)<<2)/2,py*tileSize/7680-((grow-3)<<2)/2,140,0,3);
                Canvas2D.drawSprite(g,px*tileSize/7680-((grow-3)<<2)/2+(((-6+(grow<<1))<<2)/2),py*tileSize/7680-((grow-3)<<2)/2,140,1,3);
                Canvas2D.drawSprite(g,px*tileSize/7680-((grow-3)<<2)/2,py*tileSize/7680-((grow-3)<<2)/2+(((-6+(grow<<1))<<2)/2),140,3,3);
                Canvas2D.drawSprite(g,px*tileSize/7680-((grow-3)<<2)/2+(((-6+(grow<<1))<<2)/2),py*tileSize/7680-((grow-3)<<2)/2+(((-6+(grow<<1))<<2)/2),140,2,3);
            }else barOffset=0;
        }
        if(isUnitMode){
            // In unit mode barOffset eases toward -20 while the cursor is within a tile of the
            // bottom of the view and toward 40 otherwise.
            if(cursorY>(halfViewHeight<<1)-7680){
                barOffset-=8;
                if(barOffset < -20)barOffset = -20;
            }else{
                barOffset+=20;
                if(barOffset >= 40)barOffset = 40;
            }
        }
        // The icon row is drawn while a unit is hovered and while the last one is still fading
        // out.
        if(selectedUnit!=null || lastSelectedUnit!=null)SceneRenderer.drawSpriteRow(g,barOffset,unitLayer);
    }
    SceneRenderer.drawMinimapPanel(g,rampTimer,overlayTimer);
    // Swaying message bubble
    if(bubbleTimer>0 && speechBubble!=null){
        int interp=0;
        // The swing only acts in the first and last quarter of bubbleDuration: interp grows from 0
        // toward tail/4 at either end and is 0 in between. With 2000, a bubbleTimer of 1800 gives
        // 300 and 1000 gives 0.
        int dx=Decoder.cos(bubbleTimer/2%720);
        int dy=-Decoder.sine(bubbleTimer/2%720);
        int fc=Decoder.cos((bubbleTimer<<1)%512);
        int tail=bubbleDuration;
        if(bubbleTimer<tail/4)interp=tail/4-bubbleTimer;
        if(bubbleTimer>tail*3/4)interp=bubbleTimer-tail*3/4;
        dx=dx*interp/65536;
        dy=dy*interp/65536;
        // The swing is scaled so that interp equal to tail/4 gives an offset of up to half the
        // screen; wobble and marginX pad the frame by about a twentieth of the width, varying with
        // fc.
        int bumpX=dx*Canvas2D.width/2/(tail/4);
        int bumpY=dy*Canvas2D.height/2/(tail/4);
        int wobble=fc*Canvas2D.width/20/65536;
        int marginX=wobble+Canvas2D.width/20;
        // Apart from the swing, the bubble rises from half a screen below its anchor to the anchor
        // as bubbleTimer falls to 0.
        bumpY+=bubbleTimer*Canvas2D.height/2/bubbleDuration;
        Canvas2D.drawFrame(g,Canvas2D.width/2+bumpX-speechBubble.width/2-marginX/2,Canvas2D.height/4+bumpY-speechBubble.height/2-marginX/2,speechBubble.width+marginX,speechBubble.height+marginX,141,60,-2);
        speechBubble.draw(g,Canvas2D.width/2+bumpX,Canvas2D.height/4+bumpY,3);
        Canvas2D.restoreClip(g);
    }
    // With a panel in menuState 0 its HUD is drawn and paint returns; in other panel states paint
    // ends without the mode HUD.
    if(isPanelOpen){
        MenuRenderer.paintMenu(g);
        if(MenuRenderer.menuState==0){
            SceneRenderer.drawLeftHud(g,1,0);
            SceneRenderer.drawRightHud(g,0,0);
            return;
        }
        break;
    }
    if(isCursorMode){
        // The right HUD gets the wave countdown plus 100 while it runs, and unit mode shows HUD 4
        // when the unit can be upgraded; unit mode needs selectedUnit set.
        if(waveManager.getDelayRemaining()>0)SceneRenderer.drawRightHud(g,waveManager.getDelayRemaining()+100,0);
        SceneRenderer.drawLeftHud(g,2,0);
    }
    if(isUnitMode){
        if(selectedUnit.canUpgrade(maxUpgradeLevel))SceneRenderer.drawRightHud(g,4,0);
        SceneRenderer.drawLeftHud(g,2,0);
    }
    break;
}
default:
    break;
}
}
/**
 * Only fade type 0 has a length: 66 frames each way.
 */
public static int getFadeLength(int fadeType){
    int length=0;
    switch(fadeType){
        case 0:length=66;break;
        default:break;
    }
    return length;
}
/**
 * Transition 0 closes black bars from all edges toward the centre as progress goes 0..max, and
 * fills the screen at max. fadeMode -1 or 1 also slides the text panel in from three screen widths
 * to the right.
 */
public static void drawTransition(Graphics g,int id,int progress,int max,int fadeMode){
    switch(id){
case 0:
    g.setColor(0);
    if(progress==max)g.fillRect(0,0,Canvas2D.width,Canvas2D.height);
    else{
        int centerX=Canvas2D.width/ 2;
        int centerY=Canvas2D.height/ 2;
        // sway shifts the side bars by a cosine of 4*progress, its size shrinking linearly to 0 at
        // max.
        int sway=0-(Decoder.cos((progress<<2)%720)*centerX<<1)*(max-progress)/(max<<16);
        // The bars grow in proportion to progress: with a width of 240 and progress 500 of 1000,
        // each side bar is 60 pixels wide.
        int sx=centerX*progress/max;
        int sy=centerY*progress/max;
        g.fillRect(0, 0, Canvas2D.width, sy);
        g.fillRect(0, Canvas2D.height-sy, Canvas2D.width, sy);
        g.fillRect(0, 0, sx+sway, Canvas2D.height);
        g.fillRect((Canvas2D.width-sx)+sway, 0, sx-sway, Canvas2D.height);
        // Sprite 35 frames 0 to 3 mark the inner corners where the bars meet.
        Canvas2D.drawSprite(g,sx+sway,sy,35,0,20);
        Canvas2D.drawSprite(g,Canvas2D.width-sx+sway,sy,35,1,24);
        Canvas2D.drawSprite(g,sx+sway,Canvas2D.height-sy,35,3,36);
        Canvas2D.drawSprite(g,Canvas2D.width-sx+sway,Canvas2D.height-sy,35,2,40);
    }
    // The panel's deltaX falls from three screen widths to 0 as progress reaches max; mode -1
    // draws it with the curtain fully raised and mode 1 fully lowered.
    if(fadeMode==-1)drawDialogPanel(g,100,(Canvas2D.width*3)-(progress*Canvas2D.width*3/max),0);
    if(fadeMode==1)drawDialogPanel(g,0,(Canvas2D.width*3)-(progress*Canvas2D.width*3/max),0);
    break;
default:
    break;
}
}
/**
 * Draws help text on a cleared screen: strings 169, 170 and 71 joined and wrapped to the screen
 * width less 10, with a raised curtain sized for the text above the last line.
 */
public static void drawHelpScreen(Graphics g){
    Canvas2D.clearScreen(g,0);
    String[] lines=Language.wrapText(Language.getString(169)+"\n"+Language.getString(170)+' '+
        Language.getString(71),Canvas2D.getFont(1),Canvas2D.width-10);
    int fh=Canvas2D.lineHeight(1);
    int step=Canvas2D.lineHeight(1);
    int ty=Canvas2D.height-fh;
    drawCurtain(g,100,0,fh*(lines.length-1),1);
    // Lines are drawn from last to first, the last one line height above the bottom and each one
    // line height above the previous one.
    for(int i=lines.length;--i>=0;){
        Canvas2D.drawText(g,Canvas2D.width/2,ty,lines[i],1,3,2,16777215,3342336);
        ty-=step;
    }
}
/**
 * Draws the curtain shifted by deltaX and string 153 centred near the bottom, moving with it.
 */
private static void drawDialogPanel(Graphics g,int raisedPercent,int deltaX,int alpha){
    int fontH=Canvas2D.lineHeight(1);
    drawCurtain(g,raisedPercent,deltaX,fontH,3);
    Canvas2D.drawText(g,Canvas2D.width/2+deltaX,Canvas2D.height-fontH-2,Language.getString(153),1,17,2,16777215,3342336);
}
private static void drawCurtain(Graphics g,int raisedPercent,int deltaX,int textHeight,int endFrames){
    int y=0;
    // maxHeight leaves room for the 44-pixel top, the text, 2 pixels and the end sprite 7.
    int maxHeight=Canvas2D.height-44-textHeight-2-Canvas2D.spriteHeight(7);
    // raisedPercent 0..100 sets the curtain length. 0 gives the full maxHeight and 100 gives none.
    int curtainLength=maxHeight*(100-raisedPercent)/100;
    // deltaX moves the top sprite 5 right and up by the same amount, so a shifted curtain leaves
    // on a diagonal.
    Canvas2D.drawSprite(g,Canvas2D.width+deltaX,0-deltaX,5,0,24);
    // The clip cuts the last repeated sprite 6 at the curtain length, and it is reset to the full
    // screen before the end sprite is drawn.
    g.clipRect(0,0,Canvas2D.width,curtainLength+44);
    for(;y<curtainLength;y+=Canvas2D.spriteHeight(6))
        Canvas2D.drawSprite(g,Canvas2D.width-72+deltaX,y+44-deltaX,6,0,20);
    g.setClip(0,0,Canvas2D.width,Canvas2D.height);
    // The end sprite's frame is Decoder.random(endFrames), so the help screen passes 1 and the
    // dialog panel 3.
    Canvas2D.drawSprite(g,Canvas2D.width-72+deltaX,curtainLength+44-deltaX,7,Decoder.random(endFrames),20);
}
/**
 * Draws a progress bar for id 0; ids 1 and 3 draw nothing, and other ids draw a full fade with the
 * curtain raised by ratio percent. The bar is two thirds of the width, centred: width 240 gives
 * 160 wide from x 40, and ratio 50 fills 80.
 */
public static void drawLoadingScreen(Graphics g,int id,int ratio){
    int barWidth=(Canvas2D.width<<1)/3;
    int barX=(Canvas2D.width-barWidth)/2;
    int barFill=barWidth*ratio/100;
    switch(id){
case 0:{
    Image splash=HG.getSplash();
    Canvas2D.clearScreen(g,16777215);
    // The bar sits 10 pixels below the splash image, taken as centred vertically.
    int barY=(Canvas2D.height+splash.getHeight())/2+10;
    g.setColor(6916527);
    g.drawRect(barX-2,barY-2,barWidth+3,8);
    g.fillRect(barX,barY,barFill,5);
    // If the text cannot be drawn the bar stays as drawn; both paths return.
    try{
        Canvas2D.drawText(g,Canvas2D.width/2,barY+5+5,Language.getString(153),1,17,0,6916527,6916527);
        return;
    }catch(Exception ex){
        // The loading text is optional
        return;
    }
}
case 1:
    return;
case 3:
    return;
default:
    Canvas2D.clearScreen(g,3932208);
    // Progress equal to max fills the screen, so the default view is a filled background behind
    // the panel.
    drawTransition(g,0,1000,1000,0);
    drawDialogPanel(g,ratio,0,0);
    return;
}}
}
