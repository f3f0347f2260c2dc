/*
 * Draws the game's screens and HUD with MIDP Graphics: a top bar with a minimap panel, small
 * minimap images built from the level and its actors, a row of icons, the tile map, a five-layer
 * scrolling backdrop with a bouncing car and ten item boxes, and two bottom-corner widgets. All
 * state is static and shared between the calls. initLevel must run before drawParallaxBackground
 * and updateScroll, which read the arrays it fills. buildMapImages must run before
 * drawMinimapPanel and renderMapLayer, and buildItemPanel supplies the box content for layer 4.
 * updateShake sets the offsets that drawMinimapPanel adds to the centre of the bar, and
 * updateScroll advances the layer offsets and the car that drawParallaxBackground reads.
 */
package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer {

  /**
   * Moves the whole top bar up by slideTime out of maxRampTime of one sprite-136 height: slideTime
   * 0 leaves it in place. The minimap panel is drawn only while mapTime is below maxRampTime. As
   * mapTime rises, the panel moves up by close to twice mapPixelHeight. With slideTime it moves
   * three times as fast as the bar.
   */
  public static void drawMinimapPanel(Graphics graphics, int slideTime, int mapTime) {
    int top = -slideTime * Canvas2D.spriteHeight(136) / GameScene.maxRampTime;
    if (mapTime < GameScene.maxRampTime) {
      int mapSlide = (mapTime * GameScene.mapPixelHeight << 1) / GameScene.maxRampTime;
      int panelY = Canvas2D.spriteHeight(137) - 24 - mapSlide - slideTime * 3 * Canvas2D.spriteHeight(136) / GameScene.maxRampTime;
      int frameWidth = 16 + GameScene.mapPixelWidth;
      int frameHeight = 36 + GameScene.mapPixelHeight;
      // the top row and the left column of the frame use their own tiles
      int firstRow = 1;
      int y = frameHeight;
      for (; y > 0; y -= Canvas2D.spriteHeight(134)) {
        int x = Canvas2D.width - frameWidth;
        int column = 0;
        for (; x < Canvas2D.width; column = 1) {
          // The row drawn first, at y = frameHeight, adds 16 to its frames, so it uses 16 and 17
          // and every later row uses 0 and 1. Rows stop once y is 0 or less, so the last row may
          // stick out past the frame's top.
          Canvas2D.drawSprite(graphics, x, y + panelY, 134, (firstRow << 4) + column, 36);
          x += Canvas2D.spriteWidth(134);
        }
        firstRow = 0;
      }

      // Both images use 2 px per tile and sit 12 px inside the frame's left edge and 24 px below
      // panelY; anchor 20 is Graphics.TOP|LEFT. cachedImages[2] holds the last finished copy of
      // terrain plus actors, so an entity layer that is still half built never shows.
      graphics.drawImage(cachedImages[0], Canvas2D.width - frameWidth + 8 + 4, 24 + panelY, 20);
      graphics.drawImage(cachedImages[2], Canvas2D.width - frameWidth + 8 + 4, 24 + panelY, 20);
      // View bounds are in 1/7680 tile. On a map of 2 px per tile, viewX 38400 (5 tiles) gives 10
      // px. The visible span is taken as twice halfViewWidth and halfViewHeight.
      int viewLeft = GameScene.viewX * GameScene.mapPixelWidth / (7680 * GameScene.level.getWidth());
      int viewTop = GameScene.viewY * GameScene.mapPixelHeight / (7680 * GameScene.level.getHeight());
      int viewRight = (GameScene.viewX + (GameScene.halfViewWidth << 1)) * GameScene.mapPixelWidth / (7680 * GameScene.level.getWidth());
      int viewBottom = (GameScene.viewY + (GameScene.halfViewHeight << 1)) * GameScene.mapPixelHeight / (7680 * GameScene.level.getHeight());
      // Marks show in the first half of each 1000 units of HG.NOW. blink = NOW % 1000 / 150 + 1
      // runs from 1 to 4; at 320 it is 3. Both the square size and the green and blue parts (blink
      // * 32, so 128 at blink 4) grow with it.
      if (HG.NOW % 1000 < 500 && GameScene.waveManager.rowCount > 0) {
        int blink = HG.NOW % 1000 / 150 + 1;
        // The row at index subLevel gives the active flag for each spawner group, and only markers
        // of kind 1 whose group is active there get a square.
        RowData currentRow = (RowData) GameScene.waveManager.rows.elementAt(GameScene.subLevel);


        Enemy spawner;
        for (int index = 0; index < GameScene.world.markers.size(); index++) {
          spawner = (Enemy) GameScene.world.markers.elementAt(index);
          if (spawner.kind == 1 && currentRow.active[spawner.group]) {
            graphics.setColor(255, blink << 5, blink << 5);
            // Subtracting blink - 1 centres the 2*blink square on the spawner's 2x2 cell; blink 3
            // gives a 6 px box starting 2 px up and left.
            graphics.drawRect((Canvas2D.width - frameWidth + 8 + 4 + (spawner.x << 1)) - ((blink - 1 << 1) / 2), (24 + panelY + (spawner.y << 1)) - ((blink - 1 << 1) / 2), blink * 2, blink * 2);
          }
        }

      }
      // The view box is outlined twice: in white, then in black 1 px inside, 2 px smaller in each
      // direction.
      graphics.setColor(0xffffff);
      graphics.drawRect(Canvas2D.width - frameWidth + 8 + 4 + viewLeft, 24 + panelY + viewTop, viewRight - viewLeft, viewBottom - viewTop);
      graphics.setColor(0);
      graphics.drawRect(Canvas2D.width - frameWidth + 8 + 4 + viewLeft + 1, 24 + panelY + viewTop + 1, viewRight - viewLeft - 2, viewBottom - viewTop - 2);
    }
    Canvas2D.drawSprite(graphics, 0, top, 136, 0, 20);
    Canvas2D.drawSprite(graphics, Canvas2D.width, top, 137, 0, 24);
    Canvas2D.drawSprite(graphics, Canvas2D.width / 2 + shakeOffsetX, top + shakeOffsetY, 138, 0, 17);
    // Lives gauge: frame 1 of sprite 138 is drawn again under a clip whose top lies lives/maxLives
    // of the sprite height down, so only the part below that line shows. With a 40 px sprite and 3
    // of 4 lives, the clip starts 30 px below the sprite's top.
    graphics.setClip(0, (top + GameScene.lives * Canvas2D.spriteHeight(138) / GameScene.maxLives + shakeOffsetY), Canvas2D.width, Canvas2D.height);
    Canvas2D.drawSprite(graphics, Canvas2D.width / 2 + shakeOffsetX, top + shakeOffsetY, 138, 1, 17);
    Canvas2D.restoreClip(graphics);
    Canvas2D.drawNumber(graphics, 64, top + 4, GameScene.score, 24, 131);
    Canvas2D.drawNumber(graphics, Canvas2D.width / 2 + shakeOffsetX, top + 12 + shakeOffsetY, GameScene.lives, 17, 131);
    // Sub-level and wave count are shown as two digits. A value below 10 gets a 0 drawn 10 px to
    // its left, so sub-level index 4 reads 05.
    Canvas2D.drawNumber(graphics, (Canvas2D.width - Canvas2D.spriteWidth(137)) + 32, top + 4, GameScene.subLevel + 1, 24, 131);
    if (GameScene.subLevel + 1 < 10) {
      Canvas2D.drawNumber(graphics, (Canvas2D.width - Canvas2D.spriteWidth(137)) + 22, top + 4, 0, 24, 131);
    }
    Canvas2D.drawNumber(graphics, (Canvas2D.width - Canvas2D.spriteWidth(137)) + 56, top + 4, GameScene.waveCount, 24, 131);
    if (GameScene.waveCount < 10) {
      Canvas2D.drawNumber(graphics, (Canvas2D.width - Canvas2D.spriteWidth(137)) + 46, top + 4, 0, 24, 131);
    }
  }

  /**
   * Both offsets go back to zero on every call. They are set only on the call where shakeDuration
   * falls into a lower hundred, so each jolt lasts one call. The jolt shrinks with the time left:
   * amount is capped at 500, which gives at most 500 * 4 / 200 = 10 px, and 250 left gives 5 px.
   */
  public static void updateShake() {
    shakeOffsetX = shakeOffsetY = 0;
    if (shakeDuration > 0) {
      shakeDuration -= HG.CURRENT_DELAY;
      // Integer division compares hundreds: going from 905 to 880 gives 8 < 9 and starts a jolt,
      // while 880 to 860 does not. prevShakeDuration changes only while shaking, so after a new
      // shakeDuration is set the first compare uses the old value.
      if (shakeDuration / 100 < prevShakeDuration / 100) {
        // pick a direction different from the previous one
        int direction;
        // The loop ends at once with direction 0 unless the last direction was 0. Only in that
        // case is Decoder.random(4) drawn, again until it differs.
        for (direction = 0; direction == lastShakeDirection; direction = Decoder.random(4))
          ;
        int amount;
        if ((amount = shakeDuration) > 500) {
          amount = 500;
        }
        lastShakeDirection = direction;
        switch (direction) {
          case 0:
            shakeOffsetX = (amount << 2) / 200;
            break;
          case 1:
            shakeOffsetX = -((amount << 2) / 200);
            break;
          case 2:
            shakeOffsetY = (amount << 2) / 200;
            break;
          case 3:
            shakeOffsetY = -((amount << 2) / 200);
            break;
        }
      }
      prevShakeDuration = shakeDuration;
    }
  }

  /**
   * Each level tile becomes a 2x2 cell, so mapPixelWidth and mapPixelHeight must be at least twice
   * the level's width and height for the whole map to fit. Image 0 gets the terrain here once. The
   * five renderMapLayer calls then fill image 1 with actors and copy it to image 2, so the map is
   * complete when this returns.
   */
  public static void buildMapImages() {
    bufferGraphics = new Graphics[3];
    cachedImages = new Image[3];
    for (int index = 0; index < 3; index++) {
      cachedImages[index] = Image.createImage(GameScene.mapPixelWidth, GameScene.mapPixelHeight);
      bufferGraphics[index] = cachedImages[index].getGraphics();
    }

    bufferGraphics[0].setColor(0, 0, 0);
    bufferGraphics[0].fillRect(0, 0, GameScene.mapPixelWidth, GameScene.mapPixelHeight);
    for (int row = 0; row < GameScene.level.getHeight(); row++) {
      for (int column = 0; column < GameScene.level.getWidth(); column++) {
        byte tile;
        // Tile 0 and 17 to 35 share one colour, 48 to 95 and 96 to 127 each have their own, and
        // every other value, including negative bytes, falls to the last colour.
        if ((tile = GameScene.level.tileAt(column, row)) == 0 || tile >= 17 && tile <= 35) {
          bufferGraphics[0].setColor(0xfbd19f);
        } else if (tile >= 48 && tile < 96) {
          bufferGraphics[0].setColor(0xbc8156);
        } else if (tile >= 96 && tile < 128) {
          bufferGraphics[0].setColor(0x609db3);
        } else {
          bufferGraphics[0].setColor(0xdbbea4);
        }
        bufferGraphics[0].fillRect(column << 1, row << 1, 2, 2);
      }
    }

    // Overlay cells are painted after the whole terrain pass, so any cell with overlayAt > 0 shows
    // the overlay colour whatever its tile.
    bufferGraphics[0].setColor(0xf2b780);
    for (int row = 0; row < GameScene.level.getHeight(); row++) {
      for (int column = 0; column < GameScene.level.getWidth(); column++) {
        if (GameScene.level.overlayAt(column, row) > 0) {
          bufferGraphics[0].fillRect(column << 1, row << 1, 2, 2);
        }
      }
    }

    for (int part = 0; part < 5; part++) {
      renderMapLayer(part);
    }
  }

  // Draws one fifth of the entities onto the minimap, so the work can be spread over several frames.
  public static void renderMapLayer(int part) {
    // Part 0 starts from a fresh copy of the terrain, parts 1 to 3 add actors, and part 4 copies
    // the result into cachedImages[2]. If part 0 is skipped, dots from the earlier pass stay.
    if (part == 0) {
      bufferGraphics[1].drawImage(cachedImages[0], 0, 0, 20);
    }
    // Bounds are part*n/5 to (n-1)*(part+1)/5 inclusive, with n the actor count. For 12 actors,
    // part 0 covers 0 to 2, part 1 covers 2 to 4 and part 4 covers 9 to 11, so neighbouring parts
    // can share an index and the last part ends at n-1.
    for (int index = part * GameScene.scene.actors.size() / 5; index <= (GameScene.scene.actors.size() - 1) * (part + 1) / 5; index++) {
      Actor actor = (Actor) GameScene.scene.actors.elementAt(index);
      // x and y are doubled like the tile cells in buildMapImages, so they are taken in tile
      // units.
      int x = actor.x;
      int y = actor.y;


      if (actor instanceof Unit2) {
        bufferGraphics[1].setColor(0xffffff);
        bufferGraphics[1].fillRect(x << 1, y << 1, 2, 2);
      }
      // The two instanceof tests are separate, so an actor that matches both is drawn white and
      // then painted over.
      if (actor instanceof Unit) {
        if (actor.kind == 5) {
          bufferGraphics[1].setColor(0xff0000);
        } else {
          bufferGraphics[1].setColor(0);
        }
        bufferGraphics[1].fillRect(x << 1, y << 1, 2, 2);
      }
    }

    if (part == 4) {
      bufferGraphics[2].drawImage(cachedImages[1], 0, 0, 20);
    }
  }

  /**
   * Draws bar.iconCount icons from bar.icons. The row slides up from below the screen: slide 0
   * puts its y 20 px below the bottom edge. sprite, frame and step carry over between icons, so a
   * code outside the cases draws the previous icon again.
   */
  public static void drawSpriteRow(Graphics graphics, int slide, ActorUpdater bar) {
    int x = (Canvas2D.width - bar.rowWidth) / 2;
    int y = (Canvas2D.height + 20) - slide;
    int step = 0;
    int sprite = 0;
    int frame = 0;
    // The background spans rowWidth plus one sprite-145 width on each side. The row is centred
    // only if rowWidth equals the advance of the icons: 22 px for 0x00 and 0x01, and 16 px
    // for 0x10 to 0x14.
    Canvas2D.drawSprite(graphics, x - Canvas2D.spriteWidth(145), y - 12, bar.rowWidth + (Canvas2D.spriteWidth(145) << 1), 145);
    for (int index = 0; index < bar.iconCount; index++) {
      int choice = bar.icons[index];
      int offsetY = 0;
      switch (choice) {
        case 0:
          sprite = 144;
          frame = 0;
          step = 20;
          // Sprite-144 icons move 2 px right before drawing and then advance 20, so each takes 22
          // px.
          x += 2;
          break;

        case 0x01:
          sprite = 144;
          frame = 1;
          step = 20;
          x += 2;
          break;

        case 0x10:
          sprite = 143;
          frame = 0;
          step = 16;
          // offsetY starts at 0 for each icon, so the 2 px drop of sprite-143 icons does not add
          // up along the row.
          offsetY += 2;
          break;

        case 0x11:
          sprite = 143;
          frame = 1;
          step = 16;
          offsetY += 2;
          break;

        case 0x12:
          sprite = 143;
          frame = 2;
          step = 16;
          offsetY += 2;
          break;

        case 0x13:
          sprite = 143;
          frame = 3;
          step = 16;
          offsetY += 2;
          break;

        case 0x14:
          sprite = 143;
          frame = 4;
          step = 16;
          offsetY += 2;
          break;

      }
      Canvas2D.drawSprite(graphics, x, y + offsetY, sprite, frame, 20);
      x += step;
    }

  }

  /**
   * Lays out the items of the five backdrop layers and places the car. Positions are in 1/400 px,
   * since drawParallaxBackground divides by 400. Each item adds a variant that differs from the
   * previous one, and every step is a multiple of 4, so position % 4 equals the variant.
   * Neighbouring items therefore always get different sprites or frames. Each layer's segment
   * length is the first position past its limit, so the spacing across the wrap equals the last
   * gap.
   */
  public static void initLevel() {
    itemPositions = new int[5][50];
    segmentLengths = new int[5];
    itemCounts = new int[5];
    scrollOffsets = new long[5];
    int position = 0;
    int variant = 0;
    int lastVariant = 0;
    int limit = 0;
    int gap = 0;
    segmentLengths[3] = 0;
    itemCounts[3] = 0;
    for (int index = 0; index < 50; index++) {
      for (; variant == lastVariant; variant = Decoder.random(3))
        ;
      lastVariant = variant;
      itemPositions[3][itemCounts[3]] = position + variant;
      // Layer 3 gets exactly 50 items, 12800 apart (32 px), so its segment is 640000 units (1600
      // px). That length becomes trackLength, which sets the limits of the other layers.
      position += 12800;
      itemCounts[3]++;
    }

    segmentLengths[3] = position;
    if ((trackLength = segmentLengths[3]) == 0) {
      trackLength = 0x9c400;
    }
    position = 0;
    // Layer 4 spans twice trackLength, layer 2 60 %, layer 1 30 % and layer 0 25 %. updateScroll
    // moves each layer in proportion to its segment length, so these shares set the relative
    // scroll speeds.
    limit = trackLength << 1;
    // The step (gap<<2)/2*100<<2 equals gap * 800, which is 2 * gap px. gap is set in the loop
    // body, so each step uses the gap drawn for the item just placed. With gap 60, the next item
    // is 48000 units (120 px) further on.
    for (; position < limit; position += (gap << 2) / 2 * 100 << 2) {
      for (; variant == lastVariant; variant = Decoder.random(3))
        ;
      lastVariant = variant;
      itemPositions[4][itemCounts[4]] = position + variant;
      gap = Decoder.random(75) + 50;
      itemCounts[4]++;
    }

    segmentLengths[4] = position;
    position = 0;
    limit = trackLength * 60 / 100;
    for (; position < limit; position += (gap << 2) / 2 * 100 << 2) {
      for (; variant == lastVariant; variant = Decoder.random(3))
        ;
      lastVariant = variant;
      itemPositions[2][itemCounts[2]] = position + variant;
      // Layer 2's spacing depends on the variant just placed: variant 0 draws from random(20) +
      // 24, the others from random(8) + 16.
      switch (variant) {
        case 0:
          gap = Decoder.random(20) + 24;
          break;

        case 1:
        case 2:
          gap = Decoder.random(8) + 16;
          break;
      }
      itemCounts[2]++;
    }

    segmentLengths[2] = position;
    position = 0;
    limit = trackLength * 30 / 100;
    for (; position < limit; position += (gap << 2) / 2 * 100 << 2) {
      for (; variant == lastVariant; variant = Decoder.random(3))
        ;
      lastVariant = variant;
      itemPositions[1][itemCounts[1]] = position + variant;
      switch (variant) {
        case 0:
          gap = Decoder.random(8) + 16;
          break;

        case 1:
          gap = Decoder.random(8) + 12;
          break;

        case 2:
          gap = Decoder.random(8) + 24;
          break;
      }
      itemCounts[1]++;
    }

    segmentLengths[1] = position;
    position = 0;
    limit = trackLength * 25 / 100;
    // Layer 0 draws its gap inline, so its spacing does not depend on the variant.
    for (; position < limit; position += (Decoder.random(10) + 40 << 2) / 2 * 100 << 2) {
      for (; variant == lastVariant; variant = Decoder.random(3))
        ;
      lastVariant = variant;
      itemPositions[0][itemCounts[0]] = position + variant;
      itemCounts[0]++;
    }

    segmentLengths[0] = position;
    // carX, carOffset and carSpeed are in hundredths of a pixel. The car starts 1.5 screen widths
    // plus Decoder.random(width) to the right of panX. The negative carSpeed makes carOffset fall
    // below 0, which raises the car.
    carX = panX * 100 + (Canvas2D.width * 3 / 2 + Decoder.random(Canvas2D.width)) * 100;
    carOffset = 0;
    carSpeed = -500;
  }

  /**
   * Layers are drawn from 0 to 4, each over the ones before. Layer 0 first fills the sky and lays
   * a strip of sprite 32, and layer 1 fills a band 28 px tall ending 36 px above the bottom. The
   * cab, trailer and car follow layer 3's items, and the ten item boxes follow layer 4's.
   */
  public static void drawParallaxBackground(Graphics graphics, int scrollX) {
    int sprite = 0;
    int y = 0;
    int frame = 0;
    long offset = 0L;
    for (int layer = 0; layer < 5; layer++) {
      if (layer < 5) {
        // Offset in 1/400 px: scrollX * 400 plus the layer's scrollOffsets, wrapped into its
        // segment, then rounded down to a whole pixel. With scrollX 10 and an offset of 1000, 5000
        // becomes 4800, which is 12 px.
        long position = scrollX * 100 << 2;
        position += scrollOffsets[layer];
        if (segmentLengths[layer] > 0) {
          position %= segmentLengths[layer];
        }
        position -= position % 400L;
        offset = position;
      }
      switch (layer) {
        case 0:
          graphics.setColor(0x2764e6);
          graphics.fillRect(0, 0, Canvas2D.width, Canvas2D.height);
          for (int x = 0; x < Canvas2D.width; x += Canvas2D.spriteWidth(32)) {
            Canvas2D.drawSprite(graphics, x, Canvas2D.height - 36, 32, 0, 36);
          }

          break;

        case 1:
          graphics.setColor(0x8e4530);
          graphics.fillRect(0, Canvas2D.height - 64, Canvas2D.width, 28);
          break;
      }
      if (layer < 5) {
        for (int item = 0; item < itemCounts[layer]; item++) {
          // each item is tried at its position and one segment length further, so the layer wraps around
          for (int wrap = 0; wrap <= 1; wrap++) {
            // An item is drawn while its relative position lies between -40000 and width*400, that
            // is, from 100 px left of the screen up to its right edge.
            if (itemPositions[layer][item] - offset + wrap * segmentLengths[layer] > -40000L && itemPositions[layer][item] - offset + wrap * segmentLengths[layer] < Canvas2D.width * 100 << 2) {
              int x = (int) ((itemPositions[layer][item] - offset + wrap * segmentLengths[layer]) / 400L);
              switch (layer) {
                case 0:
                  y = Canvas2D.height - 128;
                  // The height comes from the variant and the item index and stays between 32 and
                  // height - 97. With height 320, item 0 and position % 4 = 1, the product is
                  // 2*3*18 = 108, and 108 % 192 + 32 = 140.
                  y = (itemPositions[layer][item] % 4 + 1) * ((item + 3) * (Canvas2D.height / 17)) % y + 32;
                  frame = 0;
                  sprite = 29 + itemPositions[layer][item] % 4;
                  break;

                case 1:
                  y = Canvas2D.height - 64;
                  frame = 0;
                  sprite = 26 + itemPositions[layer][item] % 4;
                  break;

                case 2:
                  y = Canvas2D.height - 36;
                  frame = 0;
                  sprite = 23 + itemPositions[layer][item] % 4;
                  break;

                case 3:
                  y = Canvas2D.height;
                  frame = itemPositions[layer][item] % 4;
                  sprite = 22;
                  break;

                case 4:
                  y = Canvas2D.height;
                  frame = 0;
                  sprite = 17 + itemPositions[layer][item] % 4;
                  break;
              }
              Canvas2D.drawSprite(graphics, x, y, sprite, frame, 36);
              if (layer == 3) {
                // On layer 3, sprite 20 goes 32 px above an item when item*frame is a multiple of
                // 26. This includes item 0 and every item with frame 0. Otherwise sprite 21 goes
                // there when item*frame is a multiple of 7.
                if (item * frame % 26 == 0) {
                  Canvas2D.drawSprite(graphics, x, y - 32, 20, 0, 36);
                } else if (item * frame % 7 == 0) {
                  Canvas2D.drawSprite(graphics, x, y - 32, 21, 0, 36);
                }
              }
            }
          }

        }
      } else if (layer == 3) {
        for (int line = 0; line <= 36; line++) {
          graphics.setColor(Canvas2D.blendColor(0xf0a465, 0xc05533, (line * 5 << 1) / 4));
          graphics.drawLine(0, Canvas2D.height - line, Canvas2D.width, Canvas2D.height - line);
        }

      }
      if (layer == 3) {
        int vehicleX = Canvas2D.width / 2 - 32 - scrollX;
        int vehicleY = Canvas2D.height - 16;
        // Cab frames cycle 0, 1, 0, 2, each held for 200 units of NOW_LANDSCAPE, while the trailer
        // steps through 0 to 3 every 100; both add 512.
        int cabFrame = HG.NOW_LANDSCAPE / 200 % 4;
        if (cabFrame == 2) {
          cabFrame = 0;
        } else if (cabFrame == 3) {
          cabFrame = 2;
        }
        cabFrame += 512;
        Canvas2D.drawSprite(graphics, vehicleX, vehicleY, 69, cabFrame, 36);
        int trailerX = vehicleX + Canvas2D.spriteWidth(69);
        sprite = 61;
        int trailerFrame = HG.NOW_LANDSCAPE / 100 % 4;
        trailerFrame += 512;
        Canvas2D.drawSprite(graphics, trailerX, vehicleY, 61, trailerFrame, 36);
        frame = HG.NOW_LANDSCAPE / 100 % 3;
        // carX in hundredths minus scrollX gives the screen x. Sprite 34 stays 8 px below
        // vehicleY, while sprite 33 is raised by carOffset/100, which is zero or negative.
        int carScreenX = (carX / 100) - scrollX;
        vehicleY += 8;
        Canvas2D.drawSprite(graphics, carScreenX, vehicleY, 34, 0, 36);
        y = vehicleY + carOffset / 100;
        Canvas2D.drawSprite(graphics, carScreenX, y, 33, frame, 36);
      }
      if (layer == 4) {
        for (int index = 0; index < 10; index++) {
          int postHeight = Canvas2D.spriteHeight(12);
          int boxHeight = 0;
          int boxWidth = 0;
          int borderWidth = Canvas2D.spriteWidth(11);
          int borderHeight = Canvas2D.spriteHeight(11);
          // With no itemPanel, the boxes keep size 0, but their posts and frames are still drawn.
          if (itemPanel != null) {
            boxWidth = itemPanel.width;
            boxHeight = itemPanel.height;
          }
          // Box i is centred at (2i+3) screen widths minus scrollX. With width 240, box 0 is
          // centred at 720, so scrollX 600 puts it in the middle of the screen. Boxes outside the
          // window tested next are skipped.
          int boxX = (((index << 1) + 3) * Canvas2D.width - boxWidth / 2) - scrollX;
          y = (Canvas2D.height - boxHeight - borderHeight - postHeight) + 4;
          if (boxX > -boxWidth && boxX < Canvas2D.width + boxWidth / 2) {
            Canvas2D.drawSprite(graphics, boxX + borderWidth, Canvas2D.height, 12, 0, 33);
            Canvas2D.drawSprite(graphics, (boxX + boxWidth) - borderWidth, Canvas2D.height, 12, 0, 33);
            Canvas2D.drawFrame(graphics, boxX, y, boxWidth, boxHeight, 11, 60, Canvas2D.color(25));
            // Arrows blink in the first half of each second, and only while targetPanX equals
            // panX. The first box has no left arrow and the last has no right arrow.
            if (HG.NOW_LANDSCAPE % 1000 < 500 && GameScene.targetPanX == panX) {
              if (index > 0) {
                Canvas2D.drawSprite(graphics, boxX - borderWidth / 2, y + boxHeight / 2, 16, 0, 10);
              }
              if (index < 9) {
                Canvas2D.drawSprite(graphics, boxX + boxWidth + borderWidth / 2, y + boxHeight / 2, 16, 1, 6);
              }
            }
            if (itemPanel != null) {
              itemPanel.draw(graphics, boxX, y, 20);
              Canvas2D.restoreClip(graphics);
            }
          }
        }

      }
    }

  }

  /**
   * Each layer moves by speed*segmentLength/500000 units. Speed 1000 moves layer 3 (640000) by
   * 1280 units, 3.2 px, and longer layers move further. An offset above the segment length is
   * wrapped once, which is enough while one step stays below one segment.
   */
  public static void updateScroll(int speed) {
    for(int layer = 0; layer < 5; layer++) {
      long step = ((long)speed * segmentLengths[layer]) / 0x7a120L;
      scrollOffsets[layer] += step;
      if(scrollOffsets[layer] > segmentLengths[layer])
        scrollOffsets[layer] -= segmentLengths[layer];
    }
    // The car drifts left by CURRENT_DELAY*14 hundredths, 7 px at a delay of 50. Each call,
    // carSpeed rises by CURRENT_DELAY*2.8, pulling the car back down. With delay 50 and speed
    // -500, carOffset changes by -500*4*50*14/20000 = -70 (0.7 px up) and carSpeed rises by 140.
    carX -= ((HG.CURRENT_DELAY * 4 * 70) / 20);
    carOffset += (((carSpeed * 4) * HG.CURRENT_DELAY * 14) / 20000);
    carSpeed += ((HG.CURRENT_DELAY * 4 * 14) / 20);
    // carOffset is kept at or below 0. On landing the car is clamped to the ground and thrown up
    // again; one value of random(4) doubles the throw.
    if(carOffset > 0)
    {
      carOffset = 0;
      carSpeed = -(1000 + Decoder.random(500));
      if(Decoder.random(4) == 0)
        carSpeed <<= 1;
    }
    // Once the car is more than one sprite-33 width left of panX, it is placed again at
    // least 1.5 screen widths to the right.
    if(carX / 100 < panX - Canvas2D.spriteWidth(33))
    {
      carX = (panX + Canvas2D.width * 3 / 2 + Decoder.random(Canvas2D.width)) * 100;
      carSpeed = -(500 + Decoder.random(1000));
      carOffset = 0;
    }
  }

  /**
   * Builds the TextBox shown in the layer-4 boxes for one level. Without sprite 11, the border
   * falls back to 12 px tall and 12 plus a sprite-2 width wide. Width is the screen width less
   * both borders and 16, capped at 200. Height is 90 % of the screen less both borders and the
   * post, capped at 300. A 240 by 320 screen with 12 px borders and a 20 px post gives 200 by 244.
   */
  public static void buildItemPanel(int level) {
    int borderWidth = Canvas2D.isValidImage(11) ? Canvas2D.spriteWidth(11) : 12 + Canvas2D.spriteWidth(2);
    int borderHeight = Canvas2D.isValidImage(11) ? Canvas2D.spriteHeight(11) : 12;
    int postHeight = Canvas2D.spriteHeight(12);
    panelWidth = Canvas2D.width - (borderWidth << 1) - 16;
    panelHeight = (Canvas2D.height * 9) / 10 - (borderHeight << 1) - postHeight;
    if(panelWidth >= 200)  panelWidth = 200;
    if(panelHeight >= 300) panelHeight = 300;
    itemPanel = new TextBox(panelWidth, panelHeight, 0);
    itemPanel.setPosition(0, 0);
    itemPanel.x = panelWidth - 24 + Canvas2D.spriteWidth(2) * 3 / 2 - 3;
    // A level with no best score shows strings 98 + level and 84 + level, with icon 15 in front
    // while levelUnlocked is 0; level 3 gives strings 101 and 87. A scored level shows icons 14
    // and 13, string 111 + level, string 125 and an entry holding the score.
    if(GameScene.bestScores[level] == 0)
    {
      if(GameScene.levelUnlocked[level] == 0) itemPanel.addIcon(15, 0, MenuRenderer.iconStyle);
      itemPanel.addLine(Language.getString((99 + level) - 1), MenuRenderer.textStyles[7]);
      itemPanel.addItem(new Byte((byte) 8), MenuRenderer.spacerStyle);
      itemPanel.addLine(Language.getString((85 + level) - 1), MenuRenderer.textStyles[5]);
    } else
    {
      itemPanel.addIcon(14, 0, MenuRenderer.iconStyle);
      itemPanel.addIcon(13, 0, MenuRenderer.iconStyle);
      itemPanel.addLine(Language.getString((112 + level) - 1), MenuRenderer.textStyles[5]);
      itemPanel.addItem(new Byte((byte) 8), MenuRenderer.spacerStyle);
      itemPanel.addLine(Language.getString(125), MenuRenderer.textStyles[5]);
      itemPanel.addItem(new MenuEntry("", GameScene.bestScores[level], true), MenuRenderer.menuItemTable[5]);
    }
  }

  /**
   * Draws a block of rows by columns tiles starting at firstColumn and firstRow. Scroll is in
   * 1/7680 of a tile: with tileSize 16, scrollX 23040 (3 tiles) shifts every tile 48 px left.
   * Inside a range, later checks override earlier ones.
   */
  public static void drawTileMap(Graphics graphics, int scrollX, int scrollY, int firstColumn, int firstRow, int columns, int rows) {
    int sprite = 0, frame = 0;
    for(int row = 0; row < rows; row++)
    {
      for(int column = 0; column < columns; column++)
      {
        byte tile;
        if((tile = GameScene.level.tileAt(firstColumn + column, firstRow + row)) == 0)
        {
          sprite = 44;
          frame = 0;
        } else
        if(tile > 0 && tile < 48)
        {
          if(tile < 16)
          {
            sprite = 39;
            frame = Level.groundFrames[tile];
          }
          if(tile >= 17 && tile < 20)
          {
            sprite = 45;
            frame = tile - 17;
          }
          // Sprites 38 and 48 share one layout of four groups of three, starting at frames 0, 3,
          // 16 and 19. Tile 30 gives sprite 38 frame 17, and tile 126 gives sprite 48 frame 20.
          if(tile >= 21 && tile < 24)
          {
            sprite = 38;
            frame = tile - 21;
          }
          if(tile >= 25 && tile < 28)
          {
            sprite = 38;
            frame = (tile - 25) + 3;
          }
          if(tile >= 29 && tile < 32)
          {
            sprite = 38;
            frame = (tile - 29) + 16;
          }
          if(tile >= 33 && tile < 36)
          {
            sprite = 38;
            frame = (tile - 33) + 19;
          }
          // The road (32) and the spawners on it (40 and up) are drawn as road.
          if(tile == 32 || tile >= 40)
          {
            sprite = 38;
            frame = 32;
          }
        } else
        if(tile >= 48 && tile < 96)
        {
          sprite = 36;
          frame = 0;
          // Tiles with no sub-range below, such as 64 and 68, keep sprite 36 frame 0.
          if(tile >= 56 && tile < 64)
          {
            sprite = 42;
            frame = tile - 56;
          }
          if(tile >= 65 && tile < 68)
          {
            sprite = 37;
            frame = tile - 65;
          }
          if(tile >= 69 && tile < 72)
          {
            sprite = 43;
            frame = tile - 69;
          }
          if(tile >= 73 && tile < 76)
          {
            sprite = 43;
            frame = (tile - 73) + 3;
          }
        } else
        if(tile == 96)
        {
          sprite = 46;
          frame = 0;
        } else
        if(tile >= 97 && tile < 128)
        {
          if(tile >= 97 && tile < 112)
          {
            sprite = 47;
            // padFrames is indexed by tile - 96, so tiles 97 to 111 read entries 1 to 15.
            frame = Level.padFrames[tile - 96];
          }
          if(tile >= 113 && tile < 116)
          {
            sprite = 48;
            frame = tile - 113;
          }
          if(tile >= 117 && tile < 120)
          {
            sprite = 48;
            frame = (tile - 117) + 3;
          }
          if(tile >= 121 && tile < 124)
          {
            sprite = 48;
            frame = (tile - 121) + 16;
          }
          if(tile >= 125 && tile < 128)
          {
            sprite = 48;
            frame = ((tile - 125) + 16) + 3;
          }
        }
        Canvas2D.drawSprite(graphics, (firstColumn + column) * GameScene.tileSize - (scrollX * GameScene.tileSize) / 7680, (firstRow + row) * GameScene.tileSize - (scrollY * GameScene.tileSize) / 7680, sprite, frame, 20);
      }

    }

  }

  public static void drawLeftHud(Graphics graphics, int frame, int offsetY) {
    Canvas2D.drawSprite(graphics, 0, Canvas2D.height + offsetY, 8, 0, 36);
    // The icon sits 12 px in from the left and top of sprite 8; offsetY shifts both, and positive
    // values move them down.
    Canvas2D.drawSprite(graphics, 12, (Canvas2D.height - Canvas2D.spriteHeight(8)) + 12 + offsetY, 2, frame, 20);
  }

  // Values of 100 and more are shown as the number value - 100, smaller ones as an icon frame.
  public static void drawRightHud(Graphics graphics, int value, int offsetY) {
    Canvas2D.drawSprite(graphics, Canvas2D.width, Canvas2D.height + offsetY, 9, 0, 40);
    if(value >= 100)
    {
      // The number starts 17 px in from the widget's left edge, 5 px further right than the icon;
      // value 105 shows 5.
      Canvas2D.drawNumber(graphics, ((Canvas2D.width - Canvas2D.spriteWidth(9)) + 12) + 5, (Canvas2D.height - Canvas2D.spriteHeight(9)) + 12 + offsetY, value - 100, 17, 131);
      return;
    } else
    {
      Canvas2D.drawSprite(graphics, Canvas2D.width - Canvas2D.spriteWidth(9) + 12, (Canvas2D.height - Canvas2D.spriteHeight(9)) + 12 + offsetY, 2, value, 20);
      return;
    }
  }

  public static byte levelCodes[] = {
    1, 1, 1, 2, 3, 10, 21, 100, 16, 100, 
    13, 100
  };
  /**
   * Minimap images: 0 is terrain, 1 is the actor layer being built, and 2 is the last finished
   * copy shown by drawMinimapPanel.
   */
  private static Image cachedImages[];
  private static Graphics bufferGraphics[];
  /**
   * Item positions in 1/400 px, 50 slots for each layer, of which itemCounts gives how many are
   * used.
   */
  private static int itemPositions[][];
  /**
   * Wrap period of each layer, in the same units; scrollOffsets is kept within it by updateScroll.
   */
  private static int segmentLengths[];
  private static int itemCounts[];
  private static long scrollOffsets[];
  /**
   * Length of layer 3, the base for the other layers' limits.
   */
  private static int trackLength;
  /**
   * Reference x for placing the car; the arrows blink only while GameScene.targetPanX equals it.
   */
  public static int panX = 0;
  private static int carX;
  /**
   * Vertical car offset in hundredths of a pixel, kept at or below 0.
   */
  private static int carOffset;
  private static int carSpeed;
  /**
   * Shake time left, counted down by HG.CURRENT_DELAY in updateShake; a value above 0 starts a
   * shake.
   */
  public static int shakeDuration;
  private static int prevShakeDuration;
  private static int lastShakeDirection;
  private static int shakeOffsetX;
  private static int shakeOffsetY;
  /**
   * Content for every layer-4 box, built by buildItemPanel; null leaves the boxes empty.
   */
  public static TextBox itemPanel;
  private static int panelWidth;
  private static int panelHeight;

}
