/*
 * Builds and draws a panel at the bottom of the screen in GameScene.dialogBox for buying a unit,
 * upgrading a unit, wave messages and end-of-level kill tallies, and it applies the player's
 * confirm or back choice. openMenu fills the box through addLabel, picks an icon and sizes the box
 * with fitBoxHeight. paintMenu then draws the icon, frame and box from the same static fields.
 * onConfirm and onBack spend score or change the level, then processMenuAction chains one menu
 * type into the next, such as 10 into 21 and 4 into 20. initTables must run before any of this so
 * that the style tables exist.
 */
package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public final class MenuRenderer
{

    /**
     * Types 1 and 5 show the selected unit's buy or upgrade text, 2 and 3 a wave row message, 4
     * and 10 one message, and 20 and 21 a kill tally; every type, including unlisted ones, sets
     * the panel flag and refits the box.
     */
    public static void openMenu(int menuToOpen)
    {

        GameScene.isPanelOpen = true;
        currentMenuType = menuToOpen;
        // 64 plus 96 pixels of the screen height are kept free, so a 320-high screen gives a
        // maximum of 160.
        maxBoxHeight = Canvas2D.height - 64 - 96;
        Canvas2D.lineHeight(1);
        textStyle = 4;
        // A nonzero state means a menu is already in play, so it is restarted at state -1 with
        // both progresses at 1000, which paintMenu turns into a downward offset of the full screen
        // height.
        if (menuState != 0)
        {
            menuState = -1;
            slideProgress = 1000;
            bounceProgress = 1000;
        }
        // Buy menu: the score check here only chooses the text and the flag passed to MenuEntry,
        // and no score is spent until onConfirm.
        if (currentMenuType == 1)
        {
            currentIconId = actionIconOf(GameScene.selectedUnit);
            textStyle = 6;
            // Text ids are a base plus textIndexOf, so unit types 4 and 5 show the same strings.
            addLabel(GameScene.dialogBox, Language.getString(202 + textIndexOf(GameScene.selectedUnit)), -1, 0, true, false);
            textStyle = 4;
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            if (GameScene.score >= GameScene.selectedUnit.cost)
            {
                addLabel(GameScene.dialogBox, Language.getString(195 + textIndexOf(GameScene.selectedUnit)), -1, 0, false, false);
                GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
                // The price line is text 200 plus a colon, with the unit's cost and true when the
                // player can afford it.
                GameScene.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(Language.getString(200)).append(":").toString(), GameScene.selectedUnit.cost, true), entryStyle);
            } else
            {
                addLabel(GameScene.dialogBox, Language.getString(177 + textIndexOf(GameScene.selectedUnit)), -1, 0, false, false);
                GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
                GameScene.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(Language.getString(200)).append(":").toString(), GameScene.selectedUnit.cost, false), entryStyle);
            }
        }
        if (currentMenuType == 2 || currentMenuType == 3)
        {
            // A negative message id means the current wave row has no message, so the panel flag
            // is cleared, though the box is still refit at the end.
            if (GameScene.waveManager.getRowMessageId() >= 0)
            {
                addLabel(GameScene.dialogBox, Language.getString(GameScene.waveManager.getRowMessageId()), -1, 0, true, false);
                currentIconId = GameScene.waveManager.getRowIconId();
            } else
            {
                GameScene.isPanelOpen = false;
            }
        }
        if (currentMenuType == 4)
        {
            currentIconId = 170;
            // Levels below 10 show text 43, and level 10 and up show text 42.
            if (GameScene.levelNumber < 10)
            {
                addLabel(GameScene.dialogBox, Language.getString(43), -1, 0, true, false);
            } else
            {
                addLabel(GameScene.dialogBox, Language.getString(42), -1, 0, true, false);
            }
        }
        if (currentMenuType == 10)
        {
            textStyle = 4;
            addLabel(GameScene.dialogBox, Language.getString(171), -1, 0, true, false);
            currentIconId = 172;
        }
        if (currentMenuType == 5)
        {
            currentIconId = actionIconOf(GameScene.selectedUnit);
            textStyle = 6;
            addLabel(GameScene.dialogBox, Language.getString(202 + textIndexOf(GameScene.selectedUnit)), -1, 0, true, false);
            textStyle = 4;
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            // The upgrade price comes from upgradeCost(), not from cost. onConfirm charges the same
            // value.
            if (GameScene.score >= GameScene.selectedUnit.upgradeCost())
            {
                addLabel(GameScene.dialogBox, Language.getString(212 + textIndexOf(GameScene.selectedUnit)), -1, 0, false, false);
                GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
                GameScene.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(Language.getString(200)).append(":").toString(), GameScene.selectedUnit.upgradeCost(), true), entryStyle);
            } else
            {
                addLabel(GameScene.dialogBox, Language.getString(182 + textIndexOf(GameScene.selectedUnit)), -1, 0, false, false);
                GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
                GameScene.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(Language.getString(200)).append(":").toString(), GameScene.selectedUnit.upgradeCost(), false), entryStyle);
            }
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            textStyle = 6;
            addLabel(GameScene.dialogBox, (new StringBuffer()).append(Language.getString(201)).append(":").toString(), -1, 0, false, false);
            textStyle = 4;
            // list every stat that improves with the next level
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][0] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][0])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(210)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][3] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][3])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(187)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][4] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][4])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(207)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][6] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][6])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(193)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][7] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][7])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(194)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][5] > LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][5])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(176)).toString(), -1, 0, false, false);
            }
            // Columns 8 and 10 count as an improvement when they fall, unlike the columns above;
            // column 8 also sets reloadTime in onConfirm.
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][8] < LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][8])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(208)).toString(), -1, 0, false, false);
            }
            if (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level + 1][10] < LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][10])
            {
                addLabel(GameScene.dialogBox, (new StringBuffer()).append("+ ").append(Language.getString(209)).toString(), -1, 0, false, false);
            }
        }
        if (currentMenuType == 21)
        {
            addLabel(GameScene.dialogBox, Language.getString(172), -1, 0, true, false);
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            // The tally is kept in GameScene.tally, and onConfirm, onBack and processMenuAction
            // later check its finished flag.
            GameScene.tally = new Dialog(GameScene.world.killCounts);
            GameScene.isTallying = true;
            GameScene.dialogBox.addItem(GameScene.tally, entryStyle);

            // saveHighScore may add its own notice and spacer first, so text 174 comes after them.
            saveHighScore();
            addLabel(GameScene.dialogBox, Language.getString(174), -1, 0, false, false);
        }
        if (currentMenuType == 20)
        {
            addLabel(GameScene.dialogBox, Language.getString(175), -1, 0, true, false);
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            GameScene.tally = new Dialog(GameScene.world.killCounts);
            GameScene.isTallying = true;
            GameScene.dialogBox.addItem(GameScene.tally, entryStyle);
            saveHighScore();
        }
        // This final fit sizes the box after the items added straight through addItem, which
        // addLabel's own refit does not follow.
        fitBoxHeight(GameScene.dialogBox);
    }

    /**
     * Used as an offset from the base text ids 177, 182, 195, 202 and 212.
     */
    private static int textIndexOf(Unit u)
    {
        int ret = u.typeIndex;
        if (ret == 5)
        {
            ret = 4;
        }
        return ret;
    }

    /**
     * Maps the unit's type, not its typeIndex, to the panel icon's sprite id; types 12 and 22
     * share 166, and any unlisted type gives 0.
     */
    private static int actionIconOf(Unit u)
    {
        int ret = 0;
        switch (u.type)
        {
            case 1:
                ret = 167;
                break;

            case 2:
                ret = 169;
                break;

            case 3:
                ret = 165;
                break;

            case 4:
                ret = 168;
                break;

            case 12:
            case 22:
                ret = 166;
                break;
        }
        return ret;
    }

    /**
     * Only a strictly higher total replaces the best for the current level, so an equal score adds
     * no notice and saves nothing; levelNumber must lie within bestScores.
     */
    private static void saveHighScore()
    {
        if (GameScene.totalScore > GameScene.bestScores[GameScene.levelNumber])
        {
            addLabel(GameScene.dialogBox, Language.getString(173), -1, 0, false, false);
            GameScene.dialogBox.addItem(new Byte((byte)8), spacerStyle);
            GameScene.bestScores[GameScene.levelNumber] = GameScene.totalScore;
            SaveData.saveHighscores();
        }
    }

    /**
     * Buy and upgrade check score against the price again at confirm time, so a confirm the player
     * cannot afford charges nothing and still closes through processMenuAction; type 21 returns
     * early instead.
     */
    public static void onConfirm()
    {

        if (currentMenuType == 1)
        {
            int cost = GameScene.selectedUnit.cost;
            if (GameScene.score >= cost)
            {
                GameScene.score -= cost;
                // The bought unit is set to state 5 and reloaded from its type before its hop
                // values are set.
                GameScene.selectedUnit.state = 5;
                // scriptRunner may be null, and only typeIndex 0 to 3 are counted in its available
                // array.
                if (GameScene.scriptRunner != null && GameScene.selectedUnit.typeIndex < 4)
                {
                    GameScene.scriptRunner.available[GameScene.selectedUnit.typeIndex]++;
                }
                GameScene.isCursorMode = false;
                GameScene.isUnitMode = true;
                GameScene.canCallSpecial = GameScene.selectedUnit.canUpgrade(GameScene.maxUpgradeLevel);
                GameScene.selectedUnit.load(GameScene.selectedUnit.type);
                GameScene.selectedUnit.hopsLeft = 3;
                GameScene.selectedUnit.frame = 0;
                // 256 * 3 / 16 gives 48.
                GameScene.selectedUnit.hopSpeed = 256 * 3 / 16;
                ItemSlots.playSoundFor(GameScene.selectedUnit.type);
            }
        }
        if (currentMenuType == 21)
        {
            {
                menuState = 0;
                // A finished tally sends command 2 for the same levelNumber, and an unfinished one
                // is dismissed; the early return skips menuState = 1 and processMenuAction.
                if (GameScene.tally.finished)
                {
                    HG.handleCommand(2, GameScene.levelNumber);
                } else
                {
                    GameScene.tally.dismiss();
                }
                GameScene.isTallying = false;
                return;
            }
        }
        if (currentMenuType == 5)
        {
            int cost = GameScene.selectedUnit.upgradeCost();
            if (GameScene.score >= cost)
            {
                GameScene.score -= cost;
                // level goes up before any table read, so every value below comes from the new
                // level's row.
                GameScene.selectedUnit.level++;
                // The range is stored squared: a column 4 value of 15360 gives 15360 * 10 / 7680 =
                // 20, which is then stored as 400.
                GameScene.selectedUnit.range = (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][4] * 10) / 7680;
                GameScene.selectedUnit.range = GameScene.selectedUnit.range * GameScene.selectedUnit.range;

                GameScene.selectedUnit.hp = LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][0];
                GameScene.selectedUnit.cost = LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][1];
                GameScene.selectedUnit.reloadTime = (LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][8] * 100) / 100;

                // Integer halving, so a reloadTime of 7 gives a moveRate of 3.
                GameScene.selectedUnit.moveRate = GameScene.selectedUnit.reloadTime / 2;
                GameScene.selectedUnit.shotsLeft = LevelTables.stats[GameScene.selectedUnit.typeIndex][GameScene.selectedUnit.level][11];
                // canCallSpecial is worked out again for the new level against maxUpgradeLevel.
                GameScene.canCallSpecial = GameScene.selectedUnit.canUpgrade(GameScene.maxUpgradeLevel);

                SoundManager.enqueue(10);
            }
        }
        // Every menu type except 21 reaches this, whether or not anything was bought.
        menuState = 1;
        processMenuAction();
    }

    /**
     * For type 21 a finished tally leaves through HG with menu state 7 instead of restarting the
     * level; other types close through processMenuAction without charging anything.
     */
    public static void onBack()
    {

        if (currentMenuType == 21)
        {
            {
                if (GameScene.tally.finished)
                {
                    HG.popMenu();
                    HG.setMenuState(7);
                } else
                {
                    GameScene.tally.dismiss();
                }
                GameScene.isTallying = false;
                return;
            }
        }
        menuState = 1;
        processMenuAction();
    }

    public static void initTables()
    {

        // Rows 1 of textStyles and 1 to 3 and 6 to 7 of menuItemTable stay all zero. addLabel
        // indexes textStyles by textStyle (4 or 6 here), so this must run before any
        // openMenu.
        textStyles = new int[8][7];
        iconStyle = new int[6];
        // Column 0 is 20 (14 + 3 + 3) or 17 (6 + 8 + 3) in each filled row, and column 1 is always
        // 32.
        textStyles[0][0] = 14 + 3 + 3;
        textStyles[0][1] = 8 * 4;
        // minBoxHeight is copied at this moment, so it must already hold its value.
        textStyles[0][2] = minBoxHeight;
        textStyles[0][3] = 1;
        textStyles[0][4] = 0;
        // Columns 5 and 6 pack three byte values in base 256, for example 255 * 65536 + 255 * 256
        // + 255 = 16777215.
        textStyles[0][5] = 255 * 256 * 256 + 255 * 256 + 255;
        textStyles[0][6] = 128 * 256 * 256 + 128 * 256 + 255;
        textStyles[2][0] = 6 + 8 + 3;
        textStyles[2][1] = 8 * 4;
        textStyles[2][2] = minBoxHeight;
        textStyles[2][3] = 1;
        textStyles[2][4] = 0;
        textStyles[2][5] = 255 * 256 * 256 + 255 * 256 + 255;
        textStyles[2][6] = 128 * 256 * 256 + 128 * 256 + 255;
        textStyles[3][0] = 6 + 8 + 3;
        textStyles[3][1] = 8 * 4;
        textStyles[3][2] = minBoxHeight;
        // Row 3 is the only row with 3 and 2 in columns 3 and 4, and rows 6 and 7 have 2 in column
        // 3.
        textStyles[3][3] = 3;
        textStyles[3][4] = 2;
        textStyles[3][5] = 255 * 256 * 256 + 255 * 256 + 255;
        textStyles[3][6] = 128 * 256 * 256 + 0 * 256 + 0;
        textStyles[4][0] = 14 + 3 + 3;
        textStyles[4][1] = 8 * 4;
        textStyles[4][2] = minBoxHeight;
        textStyles[4][3] = 1;
        textStyles[4][4] = 0;
        textStyles[4][5] = 71 * 256 * 256 + 61 * 256 + 49;
        textStyles[4][6] = 128 * 256 * 256 + 128 * 256 + 255;
        textStyles[5][0] = 6 + 8 + 3;
        textStyles[5][1] = 8 * 4;
        textStyles[5][2] = minBoxHeight;
        textStyles[5][3] = 1;
        textStyles[5][4] = 0;
        textStyles[5][5] = 71 * 256 * 256 + 61 * 256 + 49;
        textStyles[5][6] = 128 * 256 * 256 + 128 * 256 + 255;
        textStyles[6][0] = 14 + 3 + 3;
        textStyles[6][1] = 8 * 4;
        textStyles[6][2] = minBoxHeight;
        textStyles[6][3] = 2;
        textStyles[6][4] = 0;
        textStyles[6][5] = 71 * 256 * 256 + 61 * 256 + 49;
        textStyles[6][6] = 128 * 256 * 256 + 128 * 256 + 255;
        textStyles[7][0] = 6 + 8 + 3;
        textStyles[7][1] = 8 * 4;
        textStyles[7][2] = minBoxHeight;
        textStyles[7][3] = 2;
        textStyles[7][4] = 0;
        textStyles[7][5] = 71 * 256 * 256 + 61 * 256 + 49;
        textStyles[7][6] = 128 * 256 * 256 + 128 * 256 + 255;
        // Only index 0 of iconStyle gets a nonzero value.
        iconStyle[0] = 6 + 8 + 3;
        iconStyle[5] = 0;
        iconStyle[5] = 0;
        iconStyle[3] = 0;
        // Only rows 0, 4 and 5 are filled, and row 0 alone gets columns 7 and 8.
        menuItemTable = new int[8][9];
        menuItemTable[0][0] = 14 + 3 + 3;
        menuItemTable[0][1] = 8 * 4;
        menuItemTable[0][2] = minBoxHeight;
        menuItemTable[0][3] = 1;
        menuItemTable[0][4] = 0;
        menuItemTable[0][5] = 255 * 256 * 256 + 255 * 256 + 255;
        menuItemTable[0][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuItemTable[0][7] = 0;
        menuItemTable[0][8] = 4;
        menuItemTable[4][0] = 14 + 3 + 3;
        menuItemTable[4][1] = 8 * 4;
        menuItemTable[4][2] = minBoxHeight;
        menuItemTable[4][3] = 1;
        menuItemTable[4][4] = 0;
        menuItemTable[4][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuItemTable[4][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuItemTable[5][0] = 6 + 8 + 3;
        menuItemTable[5][1] = 8 * 4;
        menuItemTable[5][2] = minBoxHeight;
        menuItemTable[5][3] = 1;
        menuItemTable[5][4] = 0;
        menuItemTable[5][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuItemTable[5][6] = 128 * 256 * 256 + 128 * 256 + 255;
        // Both arrays hold six zeros, and openMenu passes them with the spacer Bytes and the price
        // or tally entries.
        spacerStyle = new int[2 + 4];
        entryStyle = new int[2 + 4];
    }

    /**
     * Called after menuState is set to 1: type 10 opens the tally menu 21 and type 4 opens the
     * tally menu 20, and for type 20 a finished tally moves on to the next level while an
     * unfinished one is only dismissed. Other types do nothing more here.
     */
    private static void processMenuAction()
    {
        if (currentMenuType == 10)
        {
            menuState = 0;
            openMenu(21);
        } else if (currentMenuType == 4)
        {
            menuState = 0;
            openMenu(20);
        } else if (currentMenuType == 20)
        {
            menuState = 0;
            if (GameScene.tally.finished)
            {

                // Pre-increment: finishing level 10 gives 11, which clears the continue state,
                // saves and returns to HG menu state 7, while finishing level 9 gives 10, which
                // unlocks level 10 and starts it with command 2.
                if (++GameScene.levelNumber > 10)
                {
                    SaveData.continueState = 0;
                    SaveData.saveAvailable();
                    HG.popMenu();
                    HG.setMenuState(7);
                } else
                {
                    GameScene.levelUnlocked[GameScene.levelNumber] = 1;
                    HG.handleCommand(2, GameScene.levelNumber);
                }
            } else
            {
                GameScene.tally.dismiss();
            }
            GameScene.isTallying = false;
        }
    }

    public static void paintMenu(Graphics g)
    {
        // Progress runs in thousandths: 500 on a 320-high screen gives an offset of 160. The
        // bounce is progress * 64 / 2 / 1000, so 1000 gives 32.
        int slideOffset = (slideProgress * Canvas2D.height) / 1000;
        int bounceOffset = (bounceProgress << 6) / 2 / 1000;
        // The box's bottom edge sits 64 pixels above the screen bottom, pushed down by the slide
        // offset.
        int baseY = Canvas2D.height - GameScene.dialogBox.height - 64 + slideOffset;
        Canvas2D.drawSprite(g, menuX + menuSlot - 24, (baseY - 4) + bounceOffset, currentIconId, 0, 8 * 5);
        // The frame is inset by 16 pixels from the box on the top and left, and by 32 in total
        // width and height.
        Canvas2D.drawFrame(g, menuSlot + 16, baseY + 16, menuX - 32, GameScene.dialogBox.height - 32, 9 * 15, 4 * 15, Canvas2D.color(25));
        if (GameScene.dialogBox != null)
        {
            GameScene.dialogBox.draw(g, menuSlot, baseY, 20);
        }
    }

    // sizes the box to its content, between minBoxHeight and maxBoxHeight
    private static void fitBoxHeight(TextBox box)
    {
        int minHeight = minBoxHeight;

        int contentHeight = box.fullHeight;
        int maxHeight = maxBoxHeight;
        // Content shorter than 32 is treated as 32 before it is compared with the minimum.
        if (contentHeight < 32)
        {
            contentHeight = 32;
        }
        // Reset to 0 so that content at or under minBoxHeight leaves the box at exactly
        // minBoxHeight.
        extraBoxHeight = 0;
        // The growth above minBoxHeight is capped at maxBoxHeight. For example, with min 100,
        // max 200 and content 250, the growth 150 is capped to 100 and the height becomes 200.
        if (contentHeight > minHeight && (extraBoxHeight = contentHeight - minHeight) > maxHeight - minHeight)
        {
            extraBoxHeight = maxHeight - minHeight;
        }

        box.height = minHeight + extraBoxHeight;
    }

    /**
     * Adds the label with the row of textStyles chosen by the current textStyle; an empty label
     * adds no line but still refits the box and resets the scroll.
     */
    private static void addLabel(TextBox box, String label, int paraIndex, int wide, boolean header, boolean highlighted)
    {

        // A header empties the box and sets it back to minBoxHeight before its text is added.
        if (header)
        {
            if (box != null)
            {
                box.reset(box.x, minBoxHeight, box.width);
            } else
            {
                int sh = Canvas2D.height;
                if (Canvas2D.width > Canvas2D.height)
                {
                    sh = Canvas2D.width;
                }
                box.reset(box.x, sh - 20 - 2 * Canvas2D.lineHeight(1), box.width);
            }
        }
        if (label.length() > 0)
        {
            box.addLine(label, textStyles[textStyle]);
        }
        if (box != null)
        {
            fitBoxHeight(box);
        }
        // Selection and scrolling go back to the top after every label, so the box always opens at
        // its first item.
        box.topItem = 0;
        box.selectedItem = 0;
        box.scrollOffset = 0;
    }

    /**
     * Worked out again by each openMenu call from the screen height.
     */
    public static int maxBoxHeight;
    /**
     * Set outside this class; initTables and each header reset copy its value at the moment they
     * run.
     */
    public static int minBoxHeight;
    public static int menuX;
    public static int menuSlot;
    public static int menuY;
    /**
     * openMenu sets it to -1 when it is nonzero, confirm and back set it to 1, and it is set to 0
     * before a tally menu is chained or dismissed.
     */
    public static int menuState;
    /**
     * Thousandths of the screen height by which paintMenu pushes the panel down.
     */
    public static int slideProgress;
    public static int bounceProgress;
    public static int extraBoxHeight;
    /**
     * Row of textStyles used by addLabel, switched between 4 and 6 around headers.
     */
    private static int textStyle;
    private static int currentIconId;
    public static int textStyles[][];
    public static int iconStyle[];
    public static int menuItemTable[][];
    /**
     * Chooses the branch taken in openMenu, onConfirm, onBack and processMenuAction.
     */
    private static int currentMenuType;

    public static int spacerStyle[];
    private static int entryStyle[];

}
