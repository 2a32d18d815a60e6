import javax.microedition.lcdui.Graphics;


public final class GameLoop2 implements Runnable
{

    public GameLoop2(GMIDlet game2, MainCanvas game)
    {
        screen = null;
        screen = game;
        firstRun = true;
        state = -1;
        processing = false;
        done = false;
        try
        {
            new Bootstrap();
            Object obj = null;
            GameLayout patchdata = new GameLayout();
            this.game = new RoadRaceScreen();
            this.game.loadTrack(patchdata);

            this.game.selectedMode = screen.selectedItem;
            
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("====GameMIDlet===exception==").append(exception).toString());
            exception.printStackTrace();
        }
    }

    public final void startApp()
    {
        try
        {
            System.out.println("===============startApp1==========");
            resetState(true);

            game.resetFrameTimes();
            game.resume();
            thread = new Thread(this);
            thread.start();
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("====startApp1===exception==").append(exception).toString());
            exception.printStackTrace();
        }
    }

    private void resetState(boolean restart)
    {
        pending = restart;
        state = 0;
    }

    private void updateState()
    {
        System.out.println((new StringBuffer()).append("===========_mthfor()=========").append(state).toString());
        if(state == 0)
            return;
        state = 0;
        if(game.isFinished() && !game.running2)
        {
            game.stop();
            return;
        }
        if(!((GameLoop) game).paused)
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

    public final int getNumber()
    {
        try
        {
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
                if(advance)
                    dispatchState();
                if(processing)
                {
                    if(state != 0)
                        game.stop();
                    done = true;
                    System.out.println((new StringBuffer()).append("=======run()====EndXX=====").append(done).toString());
                }
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()).append("=======run()=========").append(exception).append("==").append(state).toString());
            }
    }

    public final void quit()
    {
        System.out.println("===============quit==========");
        done = true;
        thread = null;
        game.start();
    }

    public final void keyPressed(int i)
    {
    	if (i==-7) {
    		if (!screen.continueAvailable)
    		{screen.continueAvailable=true;
    		screen.repaint();
    		return;
    		}
    		screen.continueAvailable=false;
    		return;
    		}
      	
    	else if (i==-6)
    	{
    		screen.openOptions();
    		return;
    	}
    	
        game.keyPressed(i);
    }

    public final void forwardKeyReleased(int i)
    {
        game.keyReleased(i);
    }

    public final void forwardPointer(int i)
    {
        game.keyRepeated(i);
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
