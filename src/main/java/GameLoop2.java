/*
 * Runs the race on its own thread as a small state machine around a RoadRaceScreen. State is -1
 * after construction, 0 when a start is due and 1 while frames run. startApp sets state 0 and
 * launches the thread. run moves into state 1 through enterState and calls runFrame on each pass.
 * When the race reports finished, updateState returns it to 0 so the next pass starts the race
 * again. While the canvas's continueAvailable flag is set the loop only sleeps. Keys and painting
 * are forwarded to the game.
 */
import javax.microedition.lcdui.Graphics;


public final class GameLoop2 implements Runnable
{

    /**
     * Setup exceptions are only printed, so game may stay null. State -1 keeps run from
     * dispatching until startApp.
     */
    public GameLoop2(GMIDlet midlet, MainCanvas canvas)
    {
        screen = canvas;
        firstRun = true;
        state = -1;
        processing = false;
        done = false;
        try
        {
            new Bootstrap();
            GameLayout layout = new GameLayout();
            this.game = new RoadRaceScreen();
            this.game.loadTrack(layout);

            // Copies the menu choice from the canvas into the race before any frame runs.
            this.game.selectedMode = screen.selectedItem;
            
        }
        catch(Exception exception)
        {
            System.out.println("====GameMIDlet===exception==" + exception);
            exception.printStackTrace();
        }
    }

    public final void startApp()
    {
        try
        {
            System.out.println("===============startApp1==========");
            // Sets state 0 with pending true before the thread exists, so the first loop pass goes
            // straight into enterState.
            resetState(true);

            game.prepareRace();
            game.resume();
            thread = new Thread(this);
            thread.start();
        }
        catch(Exception exception)
        {
            System.out.println("====startApp1===exception==" + exception);
            exception.printStackTrace();
        }
    }

    private void resetState(boolean restart)
    {
        pending = restart;
        state = 0;
    }

    /**
     * Reached from state 1 once a frame leaves the race finished. Dropping to state 0 makes the
     * next pass call enterState. A finished race that is no longer running is stopped; otherwise
     * the race is paused if it isn't already.
     */
    private void updateState()
    {
        System.out.println("===========updateState()=========" + state);
        if(state == 0)
            return;
        state = 0;
        if(game.isFinished() && !game.raceRunning)
        {
            game.stop();
            return;
        }
        if(!game.paused)
            game.pause();
    }

    private void dispatchState()
    {
        switch(state)
        {
        case 0: // '\0'
            enterState();
            return;

        case 1: // '\001'
            updateState();
            return;

        case -1: 
            return;
        }
    }

    /**
     * With pending set, an unfinished race is stopped (except on the first entry), then the canvas
     * is repainted and the race started. Without pending, a finished race is started and any other
     * race is resumed.
     */
    private void enterState()
    {
        if(state == 1)
            return;
        state = 1;
        if(pending)
        {
            if(!game.isFinished() && !firstRun)
                game.stop();
            game.repaintCanvas();
            game.start();
        } else
        if(game.isFinished())
            game.start();
        else
            game.resume();
        firstRun = false;
    }

    public final int getScore()
    {
        try
        {
            // Any parse failure, including null text, yields 0.
            return Integer.parseInt(game.scoreText);
        }
        catch(Exception exception)
        {
            return 0;
        }
    }

    public final void run()
    {
        while(!done) 
            try
            {
            	 // Works as a pause: while the continue prompt is up no frames run, and the flag
            	 // is polled every 10 ms.
            	 if(screen.continueAvailable) {
                     Thread.sleep(10);
                     continue;
                 }
            	boolean advance = false;
                if(state == 0)
                    advance = true;
                else
                if(state == 1)
                {
                    game.runFrame();
                    boolean finished = game.isFinished();
                    advance = finished;
                }
                // State 0 dispatches on every pass; state 1 dispatches only after runFrame leaves
                // the race finished.
                if(advance)
                    dispatchState();
                // processing ends the loop, stopping the game first unless state is 0.
                if(processing)
                {
                    if(state != 0)
                        game.stop();
                    done = true;
                    System.out.println("=======run()====EndXX=====" + done);
                }
            }
            catch(Exception exception)
            {
                // Exceptions are printed and the loop goes on with the next pass.
                System.out.println("=======run()=========" + exception + "==" + state);
            }
    }

    public final void quit()
    {
        System.out.println("===============quit==========");
        // The loop exits after its current pass; clearing thread only drops the reference.
        done = true;
        thread = null;
        game.start();
    }

    public final void keyPressed(int keyCode)
    {
    	// The first right soft key press raises the continue prompt and repaints, and the next
    	// press clears it so run resumes. Neither soft key reaches the game.
    	if (keyCode==MainCanvas.SOFT_KEY_RIGHT) {
    		if (!screen.continueAvailable)
    		{screen.continueAvailable=true;
    		screen.repaint();
    		return;
    		}
    		screen.continueAvailable=false;
    		return;
    		}
      	
    	else if (keyCode==MainCanvas.SOFT_KEY_LEFT)
    	{
    		screen.openOptions();
    		return;
    	}
    	
        game.keyPressed(keyCode);
    }

    public final void forwardKeyReleased(int keyCode)
    {
        game.keyReleased(keyCode);
    }

    public final void forwardKeyRepeated(int keyCode)
    {
        game.keyRepeated(keyCode);
    }

    public final void paint(Graphics g)
    {
        game.paint(g);
    }

    public RoadRaceScreen game;
    private boolean firstRun;
    private int state;
    private boolean pending;
    private Thread thread;
    private boolean processing;
    public boolean done;
    public boolean finished;
    public MainCanvas screen;
}
