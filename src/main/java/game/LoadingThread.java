/*
 * Runs one load of a given type on its own thread and leaves a follow-up command and argument,
 * which the game loop fires after the thread ends. Type 0 first loads language, base graphics and
 * sound setup and marks base resources available. Each type that reaches the shared steps then
 * loads game state, images, sounds, menus and language groups and sets progress to 100. A failure
 * clears the command, so nothing runs after a broken load.
 */
package game;

import unnamed.Canvas2D;
import unnamed.GameScene;
import unnamed.KeyInput;
import unnamed.Language;
import unnamed.Menu;
import unnamed.MoreGames2;
import unnamed.SoundManager;

final class LoadingThread
extends Thread
{
    protected LoadingThread(int type, int arg, int nextCommand)
    {
        progress = 0;
        loadType = type;
        commandArg = arg;
        command = nextCommand;
    }

    public final void run()
    {
        try
        {
            switch(loadType)
            {
                default:
                    break;

                case 0:
                    KeyInput.reset();
                    Language.load();
                    Canvas2D.loadResource("/gt");
                    Canvas2D.loadResource("/c");
                    Canvas2D.loadResource("/f");
                    HG.baseResourcesAvailable = true;
                    // A message requested before base resources existed is shown now, so it can
                    // pause the game.
                    if(HG.getUserMessageId() != -1)
                        HG.initUserMessage(HG.getUserMessageId(), HG.isUserMessageExitable(), HG.isUserMessageDismissable());
                    // An exitable message ends the base load here, so sounds and the shared
                    // loading steps are skipped; MoreGames2 still serves the exit screen.
                    if(HG.isUserMessageExitable())
                    {
                        MoreGames2.init();
                        return;
                    }
                    else
                    {
                        SoundManager.loadSoundTable();
                        SoundManager.initPlayer();
                        MoreGames2.init();
                        break;
                    }
            }
            HG.logMessage("Loading: Game.onLoad");
            int newCommand;
            // GameScene.loadState may replace the follow-up command; -1 keeps the one given.
            if((newCommand = GameScene.loadState(loadType)) != -1)
                command = newCommand;
            HG.logMessage("Loading: Gfx.loadImages");
            Canvas2D.loadImages(true);
            HG.logMessage("Loading: Sound.loadSounds");
            SoundManager.loadSounds();
            HG.logMessage("Loading: Menu.readMenuTable");
            Menu.readMenuTable();
            HG.logMessage("Loading: Language.updateGroups");
            Language.updateGroups();
            progress = 100;
            HG.sleep(200L);
            GameScene.finishLoad(loadType);
            System.gc();
        }
        catch(Throwable throwable)
        {
            command = -1;
            HG.logError(throwable.getMessage());
            HG.handleError(throwable, "LoadingThread.run");
        }
    }

    protected int loadType;
    protected int commandArg;
    protected int command;
    protected int progress;
}
