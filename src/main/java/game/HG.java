/*
 * Runs the application lifecycle and one game loop that, every frame of about 30 ms, derives a
 * system state from shared static flags, updates the matching subsystem and repaints the canvas.
 * The flags are checked in a fixed order: pending user message, loading thread, splash image,
 * pause, fade, menu stack and base resources. Commands are packed ints: the top nibble (mask
 * 0xf000) picks a target, and the low 12 bits carry an argument that handleCommand routes to
 * loading, level state, menus or the game scene. Key handling and painting switch on the same
 * systemState, so the state the loop picked decides who gets keys and what is drawn. Menus sit on
 * a growable stack, and options are a byte array cached from storage slot 0.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Canvas2D;
import unnamed.Decoder;
import unnamed.GameScene;
import unnamed.KeyInput;
import unnamed.Language;
import unnamed.Menu;
import unnamed.MoreGames2;
import unnamed.SceneRenderer;
import unnamed.SoundManager;
import unnamed.SplashScreen;

/**
 * Nearly all state is static, so the MIDlet behaves as a singleton reached through instance; only
 * the frame timestamps used by run belong to the object.
 */
public final class HG
extends MIDlet
implements Runnable
{
    /**
     * Stores the instance at construction, before startApp, so static code can reach the MIDlet.
     */
    public HG()
    {
        instance = this;
    }

    protected final void startApp()
    {
        // The platform calls startApp again on resume; the started flag makes the reset and thread
        // start happen only on the first call, or again after destroyApp has cleared it.
        if(!started)
        {
            started = true;
            baseResourcesAvailable = false;
            // Static fields outlive an instance within one VM, so every shared field is reset here
            // before a new loop thread starts.
            HG.NOW = 0;
            canvas = null;
            lastError = null;
            profilerEnabled = false;
            loadingThread = null;
            paused = false;
            systemState = -1;
            state = -1;
            splash = null;
            timeoutRemaining = 0;
            timeoutCommand = -1;
            fadeMode = SCREEN_FADE_DISABLED;
            fadeCommand = -1;
            fadeType = 0;
            fadeTicks = 0;
            fadeTotal = 0;
            menuStack = new Menu[2];
            menuBottom = -1;
            menuTop = -1;
            keyBuffer = 0L;
            try
            {
            	// The canvas is created by reflection; any exception here goes to destroyApp.
            	canvas = (Canvas)Class.forName("unnamed.GameCanvas").newInstance();
                // Screen and drawing sizes start equal to the canvas size; handleSizeChanged keeps
                // both pairs in step later.
                Canvas2D.screenWidth = canvas.getWidth();
                Canvas2D.screenHeight = canvas.getHeight();
                Canvas2D.height = canvas.getHeight();
                Canvas2D.width = canvas.getWidth();
                // landscape start: show the exit message once resources are loaded
                if(Canvas2D.screenWidth > Canvas2D.screenHeight)
                {
                    HG.userMessageId = 220;
                    HG.userMessageExitable = true;
                    HG.userMessageDismissable = false;
                    
                }
            }
            catch(Exception exception)
            {
                destroyApp(true);
            }
            // The splash screen is shown first; state 11 makes the loop wait for
            // SplashScreen.finished before it shows the game canvas and starts the base load.
            splashScreen = new SplashScreen(this);
            Display.getDisplay(this).setCurrent(splashScreen);
            systemState = 11;
            (new Thread(this)).start();
        }
    }

    protected final void destroyApp(boolean unconditional)
    {
        // Clearing started ends the run loop after its current frame.
        started = false;
        notifyDestroyed();
    }

    public final void pauseApp()
    {
        setPause(true);
    }

    public final void resumeApp()
    {
        setPause(false);
    }

    public static boolean isPaused()
    {
        return paused;
    }

    public static void setPause(boolean pause)
    {
        // Pause requests are ignored until base resources have loaded. After that, only a real
        // change of value has any effect.
        if(!baseResourcesAvailable)
            return;
        
        if(paused != pause)
        {
            paused = pause;
            // Pausing resets systemState so the next frame derives state 2, mutes sound, commits
            // keys and empties the digit buffer fed in the paused state; resuming only restores
            // sound.
            if(pause)
            {
                systemState = -1;
                SoundManager.mute();
                KeyInput.commitKeys();
                keyBuffer = 0L;
                
            }
            else
            {
                SoundManager.resume();
                
            }
        }
        
    }

    public static void setState(int newState)
    {
        // Changing level state also discards every menu and sets systemState to -1, so the next
        // frame derives the state again from the flags.
        state = newState;
        GameScene.setupLevel(newState);
        for(int j = menuStack.length; --j >= 0;)
            menuStack[j] = null;

        menuBottom = -1;
        menuTop = -1;
        systemState = -1;
    }

    public static int getState()
    {
        return state;
    }

    public static final void setMenuState(int stateId)
    {
        setMenuState(stateId, -1, true);
    }

    public static final void setMenuState(int stateId, boolean push)
    {
        setMenuState(stateId, -1, push);
    }

    public static final void setMenuState(int stateId, int arg)
    {
        setMenuState(stateId, arg, true);
    }

    public static final void setMenuState(int stateId, int arg, boolean push)
    {
        // With a menu open, the new state goes to the top menu together with arg and push; with
        // none open, a fresh Menu for that state is pushed.
        if(menuTop != -1)
        {
            menuStack[menuTop].setState(stateId, arg, push);
            KeyInput.commitKeys();
        }
        else
        {
            pushMenu(new Menu(stateId));
        }
        
    }

    public static final void pushMenu(Menu menu)
    {
        // When the stack is full it grows by exactly one slot, so menu depth is not limited to the
        // initial two.
        if(menuTop + 1 == menuStack.length)
        {
            Menu grown[] = new Menu[menuStack.length + 1];
            System.arraycopy(menuStack, 0, grown, 0, menuStack.length);
            menuStack = grown;
        }
        menuStack[++menuTop] = menu;
        // menuBottom walks down from the top to the first menu with fitToScreen, or to index 0.
        // paintScreen draws from there up, so a full-screen menu hides everything below it.
        // Example: with stack [A fits, B does not], menuBottom is 0 and both are drawn; with [A, B
        // fits], it is 1 and only B is drawn.
        for(menuBottom = menuTop; !menuStack[menuBottom].fitToScreen && menuBottom > 0;)
            menuBottom--;

        menu.layout();
        KeyInput.commitKeys();
        // Resetting systemState lets the next frame switch to menu state.
        systemState = -1;
    }

    public static final boolean isMenuActive()
    {
        if(menuTop >= 0)
            return true;
        
        return false;
    }

    public static final Menu getActiveMenu()
    {
        if(menuTop >= 0)
            return menuStack[menuTop];
        
        return null;
    }

    public static final void clearMenuStack()
    {
        // Unlike popMenu, this leaves menuBottom and systemState as they are.
        menuTop = -1;
        for(int i = 0; i < menuStack.length; i++)
            menuStack[i] = null;

    }

    public static final void popMenu()
    {
        // Popping an empty stack does nothing harmful: menuTop stays -1 and menuBottom becomes -1.
        if(menuTop >= 0)
        {
            menuStack[menuTop] = null;
            menuTop--;
        }
        // menuBottom > 0 is tested before the array is indexed, so a menuBottom of -1 never
        // reaches menuStack.
        for(menuBottom = menuTop; menuBottom > 0 && !menuStack[menuBottom].fitToScreen;)
            menuBottom--;

        // Only the new top menu is laid out again; lower visible menus keep their layout.
        if(menuTop >= 0)
            menuStack[menuTop].relayout();
        KeyInput.commitKeys();
        systemState = -1;
    }

    public static void load(int loadType, int commandArg, int command)
    {
        // Type 0 is the base load. It also loads the splash image and sets state 0, which paint
        // uses as the splash background colour index, plus a 3000 ms timeout. If the image fails
        // to load, splash stays null.
        if(loadType == 0)
            try
            {
                splash = Image.createImage("/s0.png");
                state = 0;
                timeoutRemaining = 3000;
            }
            catch(Exception exception)
            {
            }
        // Every load stops all sounds and starts a new LoadingThread. While that thread is alive
        // the loop stays in state 5; when it ends, the stored command runs.
        SoundManager.stopAll();
        loadingThread = new LoadingThread(loadType, commandArg, command);
        loadingThread.start();
        systemState = -1;
    }

    public static void updateLoadingProgress(int progress)
    {
        // Called from the loading thread; paint reads progress in state 5 to draw the loading
        // screen, and yield gives the loop thread a chance to run.
        if(loadingThread != null)
        {
            loadingThread.progress = progress;
            Thread.yield();
        }
    }

    public static void handleCommand(int command, int param)
    {
        // -1 means no command, so callers may pass an unset command field.
        if(command == -1)
            return;
        // Example: 0x2003 (8195) gives target 0x2000, a load of type 3. 6145 is 0x1801, so it
        // falls under the system target 0x1000.
        int target = command & 0xf000;
        int arg = command & 0xfff;
        try
        {
            switch(target)
            {
                case CMD_TARGET_SYSTEM:
                    // System commands switch on the whole value, not on arg.
                    switch(command)
                    {
                        case 4103: 
                        case 4104: 
                            break;

                        case CMD_AFTER_APP_LOADING: 
                            splash = null;
                            GameScene.toggleSoundMenu();
                            break;

                        case 4098: 
                            // Confirms option changes: the backup is dropped, music is refreshed,
                            // options are saved and the active menu returns to its previous state.
                            // getOption(7) only makes sure options are loaded; its result is not
                            // used.
                            optionsBackup = null;
                            SoundManager.refreshMusic();
                            getOption(7);
                            writeOptions();
                            getActiveMenu().popState();
                            break;

                        case 4099: 
                            // Cancels option changes by copying optionsBackup back over options,
                            // so backupOptions must have run first. Sound is stopped when option 4
                            // is zero or less, then music is refreshed.
                            System.arraycopy(optionsBackup, 0, options, 0, optionsBackup.length);
                            optionsBackup = null;
                            if(getOption(4) <= 0)
                                SoundManager.stopAll();
                            SoundManager.refreshMusic();
                            getOption(7);
                            getActiveMenu().popState();
                            break;

                        case 4101: 
                            // Pops the top menu's state only when a menu exists.
                            if(menuTop != -1)
                                menuStack[menuTop].popState();
                            break;

                        case 4100: 
                            // State 10 is sticky in the loop: keys go to MoreGames2 until code
                            // elsewhere changes the state.
                            systemState = 10;
                            break;
                    }
                    break;

                case CMD_TARGET_LOADING:
                    // A load gets param as the follow-up command's argument and -1 as the command,
                    // so nothing runs afterwards unless GameScene.loadState supplies a command.
                    load(arg, param, -1);
                    break;

                case CMD_TARGET_STATE: 
                    setState(arg);
                    break;

                case CMD_TARGET_SET_MENU: 
                    setMenuState(arg, param, true);
                    break;

                case CMD_TARGET_PUSH_MENU: 
                    // Pushing always creates a new Menu, so the previous top stays beneath it and
                    // popMenu returns to it.
                    Menu menu = new Menu();
                    menu.pushState(arg, param);
                    pushMenu(menu);
                    break;

                case CMD_TARGET_MOREGAMES: 
                    MoreGames2.handleCommand(arg, param);
                    break;

                default:
                    // With a menu open, a top menu in mode 3 is closed first, and 15 and 16 toggle
                    // the profiler or open the console. Every command reaching this branch then
                    // also goes to GameScene.handleCommand.
                    if(isMenuActive())
                    {
                        Menu activeMenu = getActiveMenu();
                        if(activeMenu.mode == 3)
                            popMenu();
                        activeMenu = getActiveMenu();
                        switch(command)
                        {
                            case 15: 
                                switchProfiler();
                                break;

                            case 16: 
                                switchConsole();
                                break;
                        }
                    }
                    GameScene.handleCommand(command);
                    break;
            }
        }
        catch(Throwable throwable)
        {
            // Any Throwable goes to handleError with the command in hex, so it never reaches the
            // caller.
            handleError(throwable, "HG.handleCommand(0x" + Integer.toHexString(command) + ", " + param + ")");
            
        }
        
    }

    public static boolean handleControlModeChanged(int mode, int previousMode)
    {
        boolean handled = false;
        switch(systemState)
        {
            case SYSTEM_STATE_GAME:
                handled = false;
                break;

            case SYSTEM_STATE_MENU:
                handled = false;
                break;
        }
        
        return handled;
    }

    public static boolean handleKeyPress(int key, boolean doublePress, boolean repeat)
    {
        boolean handled = false;
        try
        {
            // Keys go to the handler for the state the loop picked last frame. Key 1 pauses from
            // game or menu state and unpauses from state 2.
            switch(systemState)
            {
                case SYSTEM_STATE_GAME:
                    if(key == 1)
                    {
                        setPause(true);
                        handled = true;
                    }
                    else
                    {
                        handled = GameScene.handleKeyPressed(key);
                    }
                    break;

                case SYSTEM_STATE_MENU:
                    if(key == 1)
                    {
                        setPause(true);
                        handled = true;
                    }
                    else
                    {
                        // Only the top menu receives keys, even when lower menus are drawn.
                        handled = menuStack[menuTop].handleKey(key, doublePress, repeat);
                    }
                    break;

                case 3:
                    // In a fade, key 0 skips ahead: a pending fade out fires its command at once
                    // and the transition ends. This happens only when repeat is false.
                    if(key == 0)
                    {
                        if(!repeat)
                        {
                            if(fadeMode == SCREEN_FADE_OUT)
                                handleCommand(fadeCommand, fadeParam);
                            fadeMode = SCREEN_FADE_DISABLED;
                            handled = true;
                        }
                    }
                    break;

                case 2:
                    if(key == 1)
                    {
                        setPause(false);
                        handled = true;
                    }
                    else
                    {
                        // Non-repeating keys 9 to 18 are packed into keyBuffer as values 0 to 9,
                        // four bits each, with the newest in the low nibble, and the whole buffer
                        // goes to GameScene.checkCode after each press. Example: keys 10 then 12
                        // give 0x1, then 0x13. The 64-bit buffer keeps the last 16 presses.
                        if(!repeat)
                            if(key >= 9 && key <= 18)
                            {
                                keyBuffer <<= 4;
                                keyBuffer |= key - 9;
                                GameScene.checkCode(keyBuffer);
                            }
                        
                    }
                    break;

                case 10:
                    handled = MoreGames2.consumeKey(key, repeat);
                    break;

                case 8:
                    // Clearing the splash countdown lets registerTimeout accept a new timeout.
                    if(key == 0)
                        timeoutRemaining = 0;
                    break;

                case 9:
                    // Key 0 exits through command 4100 when the message is exitable, or else
                    // clears it when dismissable; other keys are ignored.
                    if(key == 0)
                    {
                        if(userMessageExitable)
                            handleCommand(4100, 0);
                        else
                        if(userMessageDismissable)
                            resetUserMessage();
                    }
                    break;
            }
        }
        catch(Throwable throwable)
        {
            handleError(throwable, "HG.handleKeyPress(" + key + ", " + repeat + ")");
            
        }
        return handled;
    }

    public static boolean handleKeyRelease(int key)
    {
        boolean handled = false;
        try
        {
            switch(systemState)
            {
                case SYSTEM_STATE_GAME:
                    // In game state, any key release goes to GameScene.resetSpeedLevel, and its
                    // result is returned.
                    handled = GameScene.resetSpeedLevel();
                    break;

                case SYSTEM_STATE_MENU:
                    handled = false;
                    break;

                case 10:
                    handled = MoreGames2.isBlocked(key);
                    break;
            }
        }
        catch(Throwable throwable)
        {
            handleError(throwable, "HG.handleKeyRelease(" + key + ")");
            
        }
        
        return handled;
    }

    public static boolean handlePointerPressed(int x, int y, boolean doubleTap, boolean samePoint)
    {
        // Each pointer handler reports the event as not handled.
        return false;
    }

    public static boolean handlePointerHold(int x, int y)
    {
        return false;
    }

    public static boolean handlePointerMove(int x, int y, int dx, int dy)
    {
        return false;
    }

    public static void handlePointerReleased(int x, int y)
    {
    }

    public static void handleSizeChanged(int w, int h)
    {
        // Both size pairs are updated before any relayout, because the menus and message wrapping
        // read them.
        Canvas2D.screenWidth = Canvas2D.width = w;
        Canvas2D.screenHeight = Canvas2D.height = h;
        if(isMenuActive())
            for(int k = menuBottom; k <= menuTop; k++)
                menuStack[k].relayout();

        // A message that is on screen is wrapped again for the new width.
        if(systemState == 9 && userMessageId != -1)
            initUserMessage(userMessageId, userMessageExitable, userMessageDismissable);
        if(Canvas2D.screenWidth > Canvas2D.screenHeight)
        {
            // In landscape, message 219 is requested; initUserMessage keeps a current exitable
            // message in its place.
            initUserMessage(219, false, false);
            
        }
        else
        {
            // Back in portrait, message 220 is rebuilt as exitable and message 219 is cleared.
            if(userMessageId == 220)
            {
                resetUserMessage();
                initUserMessage(220, true, false);
            }
            if(userMessageId == 219)
                resetUserMessage();
        }
    }

    public static void switchProfiler()
    {
        profilerEnabled = !profilerEnabled;
    }

    public static void switchConsole()
    {
        // State 6 is sticky in the loop, and paint draws nothing for it.
        systemState = 6;
    }

    public static void handleError(Throwable throwable, String context)
    {
    }

    public static void logMessage(String message)
    {
    }

    public static void logWarning(String message)
    {
    }

    public static void logError(String message)
    {
    }

    public static void sleep(long millis)
    {
        try
        {
            // Interruptions are swallowed, so a sleep may end early without notice.
            Thread.sleep(millis);
            
        }
        catch(Exception exception)
        {
        }
        
    }

    public static boolean registerTimeout(int delay, int command)
    {
        // Only one timeout can be pending, so a new one is refused with false while
        // timeoutRemaining is nonzero. It counts down 30 per frame and only in game state.
        // Example: delay 100 runs through 70, 40, 10 and -20, firing on the fourth game frame. A
        // delay of 0 registers nothing that ever fires.
        if(timeoutRemaining == 0)
        {
            timeoutRemaining = delay;
            timeoutCommand = command;
            
        }
        else
        {
            return false;
        }
        return true;
    }

    public static void fadeScreen(int type, int command)
    {
        fadeScreen(type, command, -1);
    }

    /**
     * fadeTotal comes from GameScene.getFadeLength(fadeType), so the fade lasts that many frames
     * each way.
     */
    public static void fadeScreen(int type, int command, int param)
    {
        // Resetting systemState makes the next frame enter state 3. The command runs at the
        // midpoint, once the fade out is complete, not when the fade starts.
        fadeType = type;
        fadeCommand = command;
        fadeParam = param;
        fadeMode = SCREEN_FADE_OUT;
        fadeTotal = GameScene.getFadeLength(fadeType);
        fadeTicks = 0;
        systemState = -1;
    }

    public final void run()
    {
        try
        {
            long elapsed;
            // Each pass aims for at least 30 ms. It sleeps off the remainder, measures the real
            // gap into CURRENT_DELAY and replaces gaps above 150 ms with 60. Example: if the last
            // frame began 20 ms ago, it sleeps 10 and the delay is about 30; a 400 ms stall counts
            // as 60.
            while(started) 
            {
                frameTime = System.currentTimeMillis();
                if((elapsed = frameTime - lastFrameTime) < 30L)
                    sleep(30L - elapsed);
                CURRENT_DELAY = (int)(System.currentTimeMillis() - lastFrameTime);
                if(CURRENT_DELAY > 150)
                    CURRENT_DELAY = 60;
                lastFrameTime = System.currentTimeMillis();
                // A pending user message wins unless state 10 or 11 is active. Otherwise the first
                // matching condition sets the state: loading, splash, pause, fade, menus, then
                // game. If none matches, for instance before base resources exist, systemState
                // keeps its value.
                if(userMessageId != -1 && systemState != 10 && systemState != 11)
                    systemState = 9;
                else
                    if(systemState != SYSTEM_STATE_GAME && systemState != 6 && systemState != 10 && systemState != 11 && systemState != 7)
                        if(loadingThread != null)
                            systemState = 5;
                        else
                            if(splash != null)
                            {
                                // Once loadEnd is set, the splash is dropped and the after-loading
                                // command runs. systemState is not set on this frame, so the next
                                // frame derives it again.
                                if(loadEnd)
                                {
                                    splash = null;
                                    state = -1;
                                    handleCommand(CMD_AFTER_APP_LOADING, 0);
                                } else
                                    systemState = 8;
                            }
                            else
                                if(paused)
                                    systemState = 2;
                                else
                                    if(fadeMode != SCREEN_FADE_DISABLED)
                                        systemState = 3;
                                    else
                                        if(menuTop != -1)
                                            systemState = SYSTEM_STATE_MENU;
                                        else
                                            if(baseResourcesAvailable)
                                                systemState = SYSTEM_STATE_GAME;

                // NOW advances only while not paused, so it counts unpaused milliseconds.
                if(!paused)
                    HG.NOW += CURRENT_DELAY;
                KeyInput.update();
                switch(systemState)
                {
                    case SYSTEM_STATE_GAME:
                        // Timeouts tick by a fixed 30 per frame, not by the measured delay.
                        if(timeoutRemaining != 0)
                        {
                            timeoutRemaining -= 30;
                            if(timeoutRemaining <= 0)
                            {
                                timeoutRemaining = 0;
                                handleCommand(timeoutCommand, 0);
                            }
                        }
                        GameScene.updateGame();
                        break;

                    case SYSTEM_STATE_MENU:
                        if(isMenuActive() && menuTop != -1 && menuTop < menuStack.length)
                        {
                            menuStack[menuTop].updateScroll();
                        	
                        }
                        break;

                    case 3:
                        // fadeMode is 1 or -1, so fadeTicks counts up while fading out and down
                        // while fading in. Example with fadeTotal 4: ticks go 1 to 5, the command
                        // fires at 5, then ticks restart at 4 and go 3, 2, 1, 0, -1, where the
                        // fade ends.
                        fadeTicks += fadeMode;
                        if(fadeMode == SCREEN_FADE_OUT)
                        {
                            if(fadeTicks > fadeTotal)
                            {
                                handleCommand(fadeCommand, fadeParam);
                                fadeCommand = -1;
                                fadeMode = SCREEN_FADE_IN;
                                fadeTotal = GameScene.getFadeLength(fadeType);
                                fadeTicks = fadeTotal;
                            }
                        } else
                            if(fadeTicks < 0)
                                fadeMode = SCREEN_FADE_DISABLED;
                        break;

                    case 5:
                        // The follow-up command runs only after the loading thread has finished;
                        // then pause is cleared and the reference is dropped, which lets the next
                        // frame leave state 5.
                        if(loadingThread != null && !loadingThread.isAlive())
                        {
                            handleCommand(loadingThread.command, loadingThread.commandArg);
                            setPause(false);
                            loadingThread = null;
                        }
                        break;

                    case 10:
                        MoreGames2.reset();
                        break;

                    case 11:
                        // systemState stays 11 until the splash screen finishes; load then sets it
                        // to -1 so the loop starts deriving states.
                        if(SplashScreen.finished)
                        {
                            playSound = SplashScreen.soundEnabled;
                            splashScreen = null;
                            Display.getDisplay(this).setCurrent(canvas);
                            load(0, 0, -1);
                        }
                        break;

                    case 8:
                    case 9:
                        break;
                }
                // The sound queue and repaint run every frame in every state. serviceRepaints
                // blocks until pending paints are done, so painting does not overlap the next
                // update on this thread.
                SoundManager.processQueue();
                canvas.repaint();
                canvas.serviceRepaints();
            }
        }
        catch(Throwable throwable)
        {
        }
        
    }

    public static void paint(Graphics g)
    {
        try
        {
            // Drawing follows the state the loop picked; states 4 and 6 draw nothing, and any
            // Throwable is swallowed so repainting continues.
            switch(systemState)
            {
                case SYSTEM_STATE_GAME:
                case SYSTEM_STATE_MENU:
                case 3:
                case 7:
                    paintScreen(g);
                    break;

                case 5:
                    if(loadingThread != null)
                        GameScene.drawLoadingScreen(g, loadingThread.loadType, loadingThread.progress);
                    break;

                case 8:
                    if(splash != null)
                    {
                        Canvas2D.clearScreen(g, Canvas2D.color(state));
                        // Anchor 3 is HCENTER | VCENTER, so the splash is centred on the screen.
                        g.drawImage(splash, Canvas2D.screenWidth / 2, Canvas2D.screenHeight / 2, 3);
                    }
                    break;

                case 2:
                    GameScene.drawHelpScreen(g);
                    break;

                case 4:
                case 6:
                    break;

                case 9:
                    drawUserMessage(g);
                    break;

                case 10:
                    MoreGames2.paint(g);
                    break;
            }
        }
        catch(Throwable throwable)
        {
            
        }
        
    }

    public static void paintScreen(Graphics g)
    {
        // Without menus, only the game scene is drawn.
        if(menuTop == -1)
        {
            GameScene.paint(g);
            
        }
        else
        {
            // The backdrop depends on the lowest visible menu: a cleared screen with parallax when
            // it fits the screen, or else the game scene showing through.
            if(menuStack[menuBottom].fitToScreen)
            {
                Canvas2D.clearScreen(g, Canvas2D.color(9));
                SceneRenderer.drawParallaxBackground(g, SceneRenderer.panX);
                
            } else
            {
                GameScene.paint(g);
            }
            for(int i = menuBottom; i <= menuTop; i++)
            {
                Menu shownMenu = menuStack[i];
                String title = shownMenu.getTitle();
                int titleTop = Canvas2D.spriteHeight(0);
                if(title != null)
                    shownMenu.paintTitle(g, 0, titleTop, Canvas2D.screenWidth, 10 + Canvas2D.lineHeight(2), 2, 1, Canvas2D.color(10), Canvas2D.color(11));
                // mode 4 draws the panel and the frame, mode 5 the frame and the panel
                switch(shownMenu.mode)
                {
                    // Mode 3 gets only the frame, and any mode not listed gets only the panel.
                    case 4:
                        Canvas2D.drawCenteredPanel(g, Canvas2D.screenWidth / 2, 0, 0);
                        // falls through

                    case 3:
                        // The frame is inset by a third of sprite 135's size on each side, so it
                        // shrinks by two thirds of that size. Example: a 30 px sprite gives a 10
                        // px inset and a frame 20 px narrower.
                        Canvas2D.drawFrame(g, shownMenu.viewLeft + Canvas2D.spriteWidth(135) / 3, shownMenu.viewTop + Canvas2D.spriteHeight(135) / 3, shownMenu.viewWidth - (Canvas2D.spriteWidth(135) << 1) / 3, shownMenu.viewHeight - (Canvas2D.spriteHeight(135) << 1) / 3, 135, 60, Canvas2D.color(25));
                        break;

                    case 5:
                        Canvas2D.drawFrame(g, shownMenu.viewLeft + Canvas2D.spriteWidth(135) / 3, shownMenu.viewTop + Canvas2D.spriteHeight(135) / 3, shownMenu.viewWidth - (Canvas2D.spriteWidth(135) << 1) / 3, shownMenu.viewHeight - (Canvas2D.spriteHeight(135) << 1) / 3, 135, 60, Canvas2D.color(25));
                        // falls through

                    default:
                        Canvas2D.drawCenteredPanel(g, Canvas2D.screenWidth / 2, 0, 0);
                        break;
                }
                shownMenu.paint(g);
            }
            // Scroll arrows and soft-key hints come from the top menu only and are drawn after the
            // clip is restored.
            Menu menu = menuStack[menuTop];
            Canvas2D.restoreClip(g);
            int leftAction = menu.getLeftKeyAction();
            int rightAction = menu.getRightKeyAction();
            // Both arrows sit on the bottom edge: the down arrow right of centre, and the up arrow
            // left of centre, shifted by one arrow sprite width.
            if(menu.canScrollDown)
                Canvas2D.drawArrow(g, Canvas2D.screenWidth / 2 + 2, Canvas2D.screenHeight, 2, 6);
            if(menu.canScrollUp)
                Canvas2D.drawArrow(g, -2 + Canvas2D.screenWidth / 2 - Canvas2D.spriteWidth(2), Canvas2D.screenHeight, 2, 5);
            if(leftAction != -1)
                SceneRenderer.drawLeftHud(g, leftAction, 0);
            if(rightAction != -1)
                SceneRenderer.drawRightHud(g, rightAction, 0);
            
        }
        // Any active fade is painted over the game or menus.
        if(fadeMode != SCREEN_FADE_DISABLED)
            GameScene.drawTransition(g, fadeType, fadeTicks, fadeTotal, fadeMode);
        
    }

    public static byte getOption(int optionId)
    {
        if(options == null)
        {
            // Options load lazily on first use. The stored form is a count byte followed by that
            // many bytes.
            if(Decoder.slotExists(0))
                try
                {
                    DataInputStream datainputstream = Decoder.openReadSlot(0);
                    int count = datainputstream.readByte();
                    // The array is at least 10 long, so short saves still cover every index, and
                    // missing bytes stay zero. Example: a stored count of 6 gives 10 bytes, the
                    // last four of them zero.
                    options = new byte[(byte)(count >= 10 ? count : 10)];
                    datainputstream.read(options, 0, count);
                }
                catch(Throwable throwable)
                {
                    handleError(throwable, "getOption(" + optionId + ")#read from RS");
                    options = null;
                }
            // If no slot exists or the read fails, the defaults below are used.
            if(options == null)
            {
                options = new byte[10];
                options[0] = 0;
                options[1] = 0;
                options[2] = 1;
                options[3] = 0;
                options[4] = 0;
                options[5] = 0;
                options[6] = 0;
                options[7] = 0;
                options[8] = 1;
                options[9] = -1;
            }
            if(options != null && options.length > 8)
            {
                // Option 8 also drives GameScene.autoScroll: zero turns it off.
                if(options[8] == 0)
                {
                    GameScene.autoScroll = false;
                    
                } else
                {
                    GameScene.autoScroll = true;
                }
            }
        }
        // optionId must be within the array, which is at least indices 0 to 9.
        return options[optionId];
    }

    public static void setOption(int optionId, int value)
    {
        // Options are loaded first if needed, so the change lands on top of the stored values. It
        // stays in memory until writeOptions saves it.
        if(options == null)
            getOption(optionId);
        options[optionId] = (byte)value;
        // Setting option 8 updates autoScroll at once, as getOption does on load.
        if(optionId == 8)
        {
            if(value == 0)
            {
                GameScene.autoScroll = false;
                
            } else
            {
                GameScene.autoScroll = true;
            }
        }
    }

    public static void writeOptions()
    {
        try
        {
            // Always writes a count of 10 and the first 10 bytes, so stored bytes beyond ten are
            // not kept. Failures, including options not yet loaded, are ignored.
            DataOutputStream dataoutputstream = Decoder.openWriteSlot(0);
            dataoutputstream.write(10);
            dataoutputstream.write(options, 0, 10);
            Decoder.commitWrite();
        }
        catch(Throwable throwable)
        {
            
        }
        
    }

    public static Image getSplash()
    {
        return splash;
    }

    public static void backupOptions()
    {
        // The backup is reused once created and is what command 4099 restores. options must
        // already be loaded and no longer than 10 bytes.
        if(optionsBackup == null)
            optionsBackup = new byte[10];
        System.arraycopy(options, 0, optionsBackup, 0, options.length);
    }

    public static void initUserMessage(int id, boolean exitable, boolean dismissable)
    {
        // An exitable message cannot be replaced by a non-exitable one; such a request becomes a
        // re-show of the current message and its flags.
        if(userMessageExitable && !exitable)
        {
            id = userMessageId;
            exitable = userMessageExitable;
            dismissable = userMessageDismissable;
        }
        userMessageExitable = exitable;
        userMessageId = id;
        userMessageDismissable = dismissable;
        // Text is wrapped to the screen width minus 5 px.
        userMessageLines = Language.wrapText(Language.getString(id), Font.getDefaultFont(), Canvas2D.screenWidth - 5);
        // The message pauses the game once base resources exist, and it switches to state 9 at
        // once instead of waiting for the next frame.
        setPause(true);
        systemState = 9;
    }

    public static void resetUserMessage()
    {
        // userMessageExitable is left unchanged.
        userMessageLines = null;
        userMessageId = -1;
        userMessageDismissable = false;
    }

    public static void drawUserMessage(Graphics g)
    {
        try
        {
            Canvas2D.clearScreen(g, 0);
            String lines[];
            if((lines = userMessageLines) != null)
            {
                int fontHeight;
                // Lines are centred vertically, with y starting at (screenHeight - lines *
                // fontHeight) / 2. Example: 3 lines of 16 px on a 320 px screen start at 136.
                // Anchor 17 is HCENTER | TOP.
                int y = ((fontHeight = Font.getDefaultFont().getHeight()) * -lines.length + Canvas2D.screenHeight) / 2;
                for(int k = 0; k < lines.length; k++)
                {
                    Canvas2D.drawText(g, Canvas2D.screenWidth / 2, y, lines[k], -1, 17, 1, 0xffffff, 0);
                    y += fontHeight;
                }
                
            }
        }
        catch(Throwable throwable)
        {
            
        }
    }

    static int getUserMessageId()
    {
        return userMessageId;
    }

    static boolean isUserMessageExitable()
    {
        return userMessageExitable;
    }

    static boolean isUserMessageDismissable()
    {
        return userMessageDismissable;
    }

    public static HG instance = null;
    /**
     * Milliseconds of unpaused time, advanced by CURRENT_DELAY each frame.
     */
    public static int NOW = 0;
    public static int NOW_LANDSCAPE = 0;
    /**
     * Measured length of the last frame in ms, replaced by 60 when above 150.
     */
    public static int CURRENT_DELAY;
    private long lastFrameTime = System.currentTimeMillis();
    private long frameTime = System.currentTimeMillis();
    public static Canvas canvas;
    private static Throwable lastError;
    private static boolean profilerEnabled;
    private static LoadingThread loadingThread;
    private static boolean started;
    private static boolean paused;
    /**
     * States 0, 6, 7, 10 and 11 are sticky: the per-frame derivation leaves them alone until code
     * elsewhere sets another value. A pending user message still overrides 0, 6 and 7 with 9.
     */
    public static int systemState;
    /**
     * Level state given to GameScene.setupLevel; it is also the colour index of the splash
     * background.
     */
    private static int state;
    private static Image splash;
    /**
     * Milliseconds left on the single pending timeout; 0 means none.
     */
    private static int timeoutRemaining;
    private static int timeoutCommand;
    /**
     * 0 is off, 1 is fading out and -1 is fading in; the value is added to fadeTicks each frame.
     */
    private static byte fadeMode = 0;
    private static int fadeCommand = -1;
    private static int fadeParam = -1;
    private static int fadeType = 0;
    private static int fadeTicks = 0;
    private static int fadeTotal = 0;
    public static final int SYSTEM_STATE_GAME = 0;
    public static final int SYSTEM_STATE_MENU = 1;
    /**
     * Grows by one slot whenever full; entries above menuTop are null.
     */
    private static Menu menuStack[] = new Menu[2];
    /**
     * Index of the lowest menu that paintScreen draws.
     */
    private static byte menuBottom = -1;
    private static byte menuTop = -1;
    public static boolean baseResourcesAvailable;
    /**
     * Up to 16 digit presses, four bits each, collected in the paused state.
     */
    private static long keyBuffer;
    private static String userMessageLines[] = null;
    private static int userMessageId = -1;
    private static boolean userMessageExitable = false;
    private static boolean userMessageDismissable = false;
    /**
     * Cached option bytes, null until first read.
     */
    private static byte options[] = null;
    private static byte optionsBackup[] = null;
    private static SplashScreen splashScreen;
    /**
     * Command targets held in the top nibble; the low 12 bits of a command carry its argument.
     */
    public static final int CMD_TARGET_SYSTEM = 4096;
    public static final int CMD_TARGET_LOADING = 8192;
    public static final int CMD_TARGET_STATE = 12288;
    public static final int CMD_TARGET_SET_MENU = 16384;
    public static final int CMD_TARGET_PUSH_MENU = 20480;
    public static final int CMD_TARGET_MOREGAMES = 24576;
    public static final int CMD_AFTER_APP_LOADING = 6145;
    public static final int SCREEN_FADE_DISABLED = 0;
    public static final int SCREEN_FADE_IN = -1;
    public static final int SCREEN_FADE_OUT = 1;
    /**
     * Until this is true, the loop keeps showing the splash image in state 8 after the base load.
     */
    public static boolean loadEnd;
    /**
     * Copied from the splash screen's sound choice when it finishes.
     */
    public static boolean playSound;
}
