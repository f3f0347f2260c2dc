package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public final class MenuRenderer
{

    public static void openMenu(int menuToOpen)
    {

        GameState.isPanelOpen = true;
        currentMenuType = menuToOpen;
        menuTop = Screen.height - 64 - 96;
        Screen.fontHeight(1);
        textStyle = 4;
        // Reopening while a menu is active restarts the slide and bounce from 1000. In paintMenu,
        // 1000 means fully offscreen.
        if (menuState != 0)
        {
            menuState = -1;
            slideProgress = 1000;
            bounceProgress = 1000;
        }
        if (currentMenuType == 1)
        {
            currentIconId = actionIconOf(GameState.selectedUnit);
            textStyle = 6;
            // Text ids are a base plus spriteIndexOf, so unit types 4 and 5 show the same strings.
            addLabel(GameState.dialogBox, GameText.get(202 + spriteIndexOf(GameState.selectedUnit)), -1, 0, true, false);
            textStyle = 4;
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            // The text and the entry's last flag depend on whether the current score covers the
            // cost. onConfirm checks the score again before spending.
            if (GameState.score >= GameState.selectedUnit.cost)
            {
                addLabel(GameState.dialogBox, GameText.get(195 + spriteIndexOf(GameState.selectedUnit)), -1, 0, false, false);
                GameState.dialogBox.addItem(new Byte((byte)8), iconList);
                GameState.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(GameText.get(200)).append(":").toString(), GameState.selectedUnit.cost, true), itemList);
            } else
            {
                addLabel(GameState.dialogBox, GameText.get(177 + spriteIndexOf(GameState.selectedUnit)), -1, 0, false, false);
                GameState.dialogBox.addItem(new Byte((byte)8), iconList);
                GameState.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(GameText.get(200)).append(":").toString(), GameState.selectedUnit.cost, false), itemList);
            }
        }
        if (currentMenuType == 2 || currentMenuType == 3)
        {
            // A negative wave adds no text and closes the panel again.
            if (GameState.waveManager.getCurrentWave() >= 0)
            {
                addLabel(GameState.dialogBox, GameText.get(GameState.waveManager.getCurrentWave()), -1, 0, true, false);
                currentIconId = GameState.waveManager.update();
            } else
            {
                GameState.isPanelOpen = false;
            }
        }
        if (currentMenuType == 4)
        {
            currentIconId = 170;
            if (GameState.levelNumber < 10)
            {
                addLabel(GameState.dialogBox, GameText.get(43), -1, 0, true, false);
            } else
            {
                addLabel(GameState.dialogBox, GameText.get(42), -1, 0, true, false);
            }
        }
        if (currentMenuType == 10)
        {
            textStyle = 4;
            addLabel(GameState.dialogBox, GameText.get(171), -1, 0, true, false);
            currentIconId = 172;
        }
        if (currentMenuType == 5)
        {
            currentIconId = actionIconOf(GameState.selectedUnit);
            textStyle = 6;
            addLabel(GameState.dialogBox, GameText.get(202 + spriteIndexOf(GameState.selectedUnit)), -1, 0, true, false);
            textStyle = 4;
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            // The upgrade price comes from maxLevel(), not from cost. onConfirm charges the same
            // value.
            if (GameState.score >= GameState.selectedUnit.maxLevel())
            {
                addLabel(GameState.dialogBox, GameText.get(212 + spriteIndexOf(GameState.selectedUnit)), -1, 0, false, false);
                GameState.dialogBox.addItem(new Byte((byte)8), iconList);
                GameState.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(GameText.get(200)).append(":").toString(), GameState.selectedUnit.maxLevel(), true), itemList);
            } else
            {
                addLabel(GameState.dialogBox, GameText.get(182 + spriteIndexOf(GameState.selectedUnit)), -1, 0, false, false);
                GameState.dialogBox.addItem(new Byte((byte)8), iconList);
                GameState.dialogBox.addItem(new MenuEntry((new StringBuffer()).append(GameText.get(200)).append(":").toString(), GameState.selectedUnit.maxLevel(), false), itemList);
            }
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            textStyle = 6;
            addLabel(GameState.dialogBox, (new StringBuffer()).append(GameText.get(201)).append(":").toString(), -1, 0, false, false);
            textStyle = 4;
            // list every stat that improves with the next level
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][0] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][0])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(210)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][3] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][3])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(187)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][4] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][4])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(207)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][6] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][6])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(193)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][7] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][7])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(194)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][5] > UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][5])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(176)).toString(), -1, 0, false, false);
            }
            // Columns 8 and 10 count as improvements when they decrease. The other columns count
            // when they increase.
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][8] < UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][8])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(208)).toString(), -1, 0, false, false);
            }
            if (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level + 1][10] < UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][10])
            {
                addLabel(GameState.dialogBox, (new StringBuffer()).append("+ ").append(GameText.get(209)).toString(), -1, 0, false, false);
            }
        }
        if (currentMenuType == 21)
        {
            addLabel(GameState.dialogBox, GameText.get(172), -1, 0, true, false);
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            // The result dialog is added before saveHighScore, so any new-record line follows it
            // in the box.
            GameState.resultDialog = new Dialog(GameState.specialTable);
            GameState.isDialogShown = true;
            GameState.dialogBox.addItem(GameState.resultDialog, itemList);

            saveHighScore();
            addLabel(GameState.dialogBox, GameText.get(174), -1, 0, false, false);
        }
        if (currentMenuType == 20)
        {
            addLabel(GameState.dialogBox, GameText.get(175), -1, 0, true, false);
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            GameState.resultDialog = new Dialog(GameState.specialTable);
            GameState.isDialogShown = true;
            GameState.dialogBox.addItem(GameState.resultDialog, itemList);
            saveHighScore();
        }
        // Runs after all items are added, so the box is sized to its final content.
        clampScroll(GameState.dialogBox);
    }

    private static int spriteIndexOf(Unit u)
    {
        int ret = u.typeIndex;
        // Type 5 shares index 4, so both types use one set of text entries.
        if (ret == 5)
        {
            ret = 4;
        }
        return ret;
    }

    private static int actionIconOf(Unit u)
    {
        // Kinds not listed get icon 0.
        int ret = 0;
        switch (u.kind)
        {
            case 1: // '\001'
                ret = 167;
                break;

            case 2: // '\002'
                ret = 169;
                break;

            case 3: // '\003'
                ret = 165;
                break;

            case 4: // '\004'
                ret = 168;
                break;

            case 12: // '\f'
            case 22: // '\026'
                ret = 166;
                break;
        }
        return ret;
    }

    private static void saveHighScore()
    {
        // Only a strictly higher total is stored and saved. A tie leaves the saved score
        // untouched.
        if (GameState.totalScore > GameState.levelScores[GameState.levelNumber])
        {
            addLabel(GameState.dialogBox, GameText.get(173), -1, 0, false, false);
            GameState.dialogBox.addItem(new Byte((byte)8), iconList);
            GameState.levelScores[GameState.levelNumber] = GameState.totalScore;
            SaveData.saveHighscores();
        }
    }

    public static void onConfirm()
    {

        if (currentMenuType == 1)
        {
            int cost = GameState.selectedUnit.cost;
            // When the score is short, nothing is bought, but the menu still closes through
            // menuState 1 below.
            if (GameState.score >= cost)
            {
                GameState.score -= cost;
                GameState.selectedUnit.state = 5;
                // The available counter is kept only for typeIndex 0 to 3.
                if (GameState.buildStats != null && GameState.selectedUnit.typeIndex < 4)
                {
                    GameState.buildStats.available[GameState.selectedUnit.typeIndex]++;
                }
                GameState.isCursorMode = false;
                GameState.isUnityMode = true;
                GameState.canCallSpecial = GameState.selectedUnit.specialAllowed(GameState.threshold);
                GameState.selectedUnit.load(GameState.selectedUnit.kind);
                GameState.selectedUnit.phase = 3;
                GameState.selectedUnit.frame = 0;
                // 256 * 3 / 16 = 48.
                GameState.selectedUnit.offset = 256 * 3 / 16;
                ItemSlots.playSoundFor(GameState.selectedUnit.kind);
            }
        }
        if (currentMenuType == 21)
        {
            {
                menuState = 0;
                if (GameState.resultDialog.confirmed)
                {
                    HG.handleCommand(2, GameState.levelNumber);
                } else
                {
                    GameState.resultDialog.dismiss();
                }
                GameState.isDialogShown = false;
                return;
            }
        }
        if (currentMenuType == 5)
        {
            // The price is read before level++, so the unit pays the price of the level it is
            // leaving.
            int cost = GameState.selectedUnit.maxLevel();
            if (GameState.score >= cost)
            {
                GameState.score -= cost;
                GameState.selectedUnit.level++;
                // The range stat is scaled by 10/7680 and then stored squared. For example, 15360
                // gives 20 and then 400.
                GameState.selectedUnit.range = (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][4] * 10) / 7680;
                GameState.selectedUnit.range = GameState.selectedUnit.range * GameState.selectedUnit.range;

                GameState.selectedUnit.health = UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][0];
                GameState.selectedUnit.cost = UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][1];
                GameState.selectedUnit.speed = (UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][8] * 100) / 100;

                // Integer halving, so a speed of 7 gives a moveRate of 3.
                GameState.selectedUnit.moveRate = GameState.selectedUnit.speed / 2;
                GameState.selectedUnit.delay = UnitTable.stats[GameState.selectedUnit.typeIndex][GameState.selectedUnit.level][11];
                GameState.canCallSpecial = GameState.selectedUnit.specialAllowed(GameState.threshold);

                EffectPlayer.queue(10);
            }
        }
        menuState = 1;
        processMenuAction();
    }

    public static void onBack()
    {

        if (currentMenuType == 21)
        {
            {
                if (GameState.resultDialog.confirmed)
                {
                    HG.popMenu();
                    HG.setMenuState(7);
                } else
                {
                    GameState.resultDialog.dismiss();
                }
                GameState.isDialogShown = false;
                return;
            }
        }
        menuState = 1;
        processMenuAction();
    }

    public static void initTables()
    {

        // Rows 1 of menuOptionTable and 1 to 3 and 6 to 7 of menuItemTable stay all zero. addLabel
        // indexes menuOptionTable by textStyle (4 or 6 here), so this must run before any
        // openMenu.
        menuOptionTable = new int[8][7];
        menuDisplayInfo = new int[6];
        menuOptionTable[0][0] = 14 + 3 + 3;
        menuOptionTable[0][1] = 8 * 4;
        // scrollBase is copied at this moment, so it must already hold its value.
        menuOptionTable[0][2] = scrollBase;
        menuOptionTable[0][3] = 1;
        menuOptionTable[0][4] = 0;
        // Colours are packed as red*65536 + green*256 + blue.
        menuOptionTable[0][5] = 255 * 256 * 256 + 255 * 256 + 255;
        menuOptionTable[0][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuOptionTable[2][0] = 6 + 8 + 3;
        menuOptionTable[2][1] = 8 * 4;
        menuOptionTable[2][2] = scrollBase;
        menuOptionTable[2][3] = 1;
        menuOptionTable[2][4] = 0;
        menuOptionTable[2][5] = 255 * 256 * 256 + 255 * 256 + 255;
        menuOptionTable[2][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuOptionTable[3][0] = 6 + 8 + 3;
        menuOptionTable[3][1] = 8 * 4;
        menuOptionTable[3][2] = scrollBase;
        menuOptionTable[3][3] = 3;
        menuOptionTable[3][4] = 2;
        menuOptionTable[3][5] = 255 * 256 * 256 + 255 * 256 + 255;
        menuOptionTable[3][6] = 128 * 256 * 256 + 0 * 256 + 0;
        menuOptionTable[4][0] = 14 + 3 + 3;
        menuOptionTable[4][1] = 8 * 4;
        menuOptionTable[4][2] = scrollBase;
        menuOptionTable[4][3] = 1;
        menuOptionTable[4][4] = 0;
        menuOptionTable[4][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuOptionTable[4][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuOptionTable[5][0] = 6 + 8 + 3;
        menuOptionTable[5][1] = 8 * 4;
        menuOptionTable[5][2] = scrollBase;
        menuOptionTable[5][3] = 1;
        menuOptionTable[5][4] = 0;
        menuOptionTable[5][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuOptionTable[5][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuOptionTable[6][0] = 14 + 3 + 3;
        menuOptionTable[6][1] = 8 * 4;
        menuOptionTable[6][2] = scrollBase;
        menuOptionTable[6][3] = 2;
        menuOptionTable[6][4] = 0;
        menuOptionTable[6][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuOptionTable[6][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuOptionTable[7][0] = 6 + 8 + 3;
        menuOptionTable[7][1] = 8 * 4;
        menuOptionTable[7][2] = scrollBase;
        menuOptionTable[7][3] = 2;
        menuOptionTable[7][4] = 0;
        menuOptionTable[7][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuOptionTable[7][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuDisplayInfo[0] = 6 + 8 + 3;
        menuDisplayInfo[5] = 0;
        menuDisplayInfo[5] = 0;
        menuDisplayInfo[3] = 0;
        menuItemTable = new int[8][9];
        menuItemTable[0][0] = 14 + 3 + 3;
        menuItemTable[0][1] = 8 * 4;
        menuItemTable[0][2] = scrollBase;
        menuItemTable[0][3] = 1;
        menuItemTable[0][4] = 0;
        menuItemTable[0][5] = 255 * 256 * 256 + 255 * 256 + 255;
        menuItemTable[0][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuItemTable[0][7] = 0;
        menuItemTable[0][8] = 4;
        menuItemTable[4][0] = 14 + 3 + 3;
        menuItemTable[4][1] = 8 * 4;
        menuItemTable[4][2] = scrollBase;
        menuItemTable[4][3] = 1;
        menuItemTable[4][4] = 0;
        menuItemTable[4][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuItemTable[4][6] = 128 * 256 * 256 + 128 * 256 + 255;
        menuItemTable[5][0] = 6 + 8 + 3;
        menuItemTable[5][1] = 8 * 4;
        menuItemTable[5][2] = scrollBase;
        menuItemTable[5][3] = 1;
        menuItemTable[5][4] = 0;
        menuItemTable[5][5] = 71 * 256 * 256 + 61 * 256 + 49;
        menuItemTable[5][6] = 128 * 256 * 256 + 128 * 256 + 255;
        iconList = new int[2 + 4];
        itemList = new int[2 + 4];
    }

    private static void processMenuAction()
    {
        // Confirming or backing out of menu 10 leads to menu 21, and menu 4 leads to menu 20.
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
            if (GameState.resultDialog.confirmed)
            {

                // levelNumber advances before the check, so finishing level 10 leaves to menu
                // state 7 and clears the saved level. Otherwise levelUnlocked needs room for index
                // 10.
                if (++GameState.levelNumber > 10)
                {
                    SaveData.savedLevel = 0;
                    SaveData.saveAvailable();
                    HG.popMenu();
                    HG.setMenuState(7);
                } else
                {
                    GameState.levelUnlocked[GameState.levelNumber] = 1;
                    HG.handleCommand(2, GameState.levelNumber);
                }
            } else
            {
                GameState.resultDialog.dismiss();
            }
            GameState.isDialogShown = false;
        }
    }

    public static void paintMenu(Graphics g)
    {
        // With slideProgress 500 and a screen height of 320, the menu sits 160 pixels lower.
        int slideOffset = (slideProgress * Screen.height) / 1000;
        // Ranges from 0 to 32. For example, 1000 << 6 = 64000, then /2/1000 gives 32.
        int bounceOffset = (bounceProgress << 6) / 2 / 1000;
        int baseY = Screen.height - GameState.dialogBox.scrollY - 64 + slideOffset;
        // The icon is drawn first so the panel and text paint over it.
        Screen.drawIcon(g, menuX + menuSlot - 24, (baseY - 4) + bounceOffset, currentIconId, 0, 8 * 5);
        Screen.drawPanel(g, menuX + 16, baseY + 16, menuSlot - 32, GameState.dialogBox.scrollY - 32, 9 * 15, 4 * 15, Screen.image(25));
        if (GameState.dialogBox != null)
        {
            GameState.dialogBox.draw(g, menuX, baseY, 20);
        }
    }

    // sizes the box to its content, between the base position and the menu top
    private static void clampScroll(TextBox box)
    {
        int defaultY = scrollBase;

        int endY = box.contentHeight;
        int baseY = menuTop;
        // Content shorter than 32 is treated as 32.
        if (endY < 32)
        {
            endY = 32;
        }
        scrollDelta = 0;
        // The growth above scrollBase is capped at menuTop. For example, with base 100, top 200
        // and content 250, the delta 150 is capped to 100 and scrollY becomes 200.
        if (endY > defaultY && (scrollDelta = endY - defaultY) > baseY - defaultY)
        {
            scrollDelta = baseY - defaultY;
        }

        box.scrollY = defaultY + scrollDelta;
    }

    private static void addLabel(TextBox box, String label, int paraIndex, int wide, boolean header, boolean highlighted)
    {

        // A header puts the box back at scrollBase before its text is added.
        if (header)
        {
            if (box != null)
            {
                box.move(box.x, scrollBase, box.width);
            } else
            {
                int sh = Screen.height;
                if (Screen.width > Screen.height)
                {
                    sh = Screen.width;
                }
                box.move(box.x, sh - 20 - 2 * Screen.fontHeight(1), box.width);
            }
        }
        // An empty label adds no text but still resizes the box and resets its selection.
        if (label.length() > 0)
        {
            box.addText(label, menuOptionTable[textStyle]);
        }
        if (box != null)
        {
            clampScroll(box);
        }
        // Every added label resets scrolling and selection to the first item.
        box.topItem = 0;
        box.selectedItem = 0;
        box.scrollOffset = 0;
    }

    public static int menuTop;
    public static int scrollBase;
    public static int menuX;
    public static int menuSlot;
    public static int menuY;
    public static int menuState;
    public static int slideProgress;
    public static int bounceProgress;
    public static int scrollDelta;
    private static int textStyle;
    private static int currentIconId;
    public static int menuOptionTable[][];
    public static int menuDisplayInfo[];
    public static int menuItemTable[][];
    private static int currentMenuType;

    public static int iconList[];
    private static int itemList[];

}
