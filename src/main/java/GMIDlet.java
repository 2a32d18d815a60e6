/*
 * Serves as the MIDlet entry point: startApp asks KaladorFP.fp_startApp for a code and, on 0,
 * builds the user data and the three forms before setting up the display, while on 2 it only sets
 * up the display. initDisplay publishes this instance and the Display and canvas through static
 * fields that the other classes read. Background music uses one static Player shared by
 * playBackgroundMusic and stopBackgroundMusic. Playing needs instance to be set first, because the
 * resource is loaded and the listener registered through it. Destroy requests are also routed
 * through KaladorFP.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GMIDlet extends MIDlet implements PlayerListener
{     
    //INSTANCE
    public static GMIDlet instance;
    //DISPLAY
    public static Display display;
    //----main canvas
    public static MainCanvas gameCanvas;
    //----graphics
    public static Graphics graphics;     
    public ScoreForm mainMenu;
    public NameEntryForm nameForm;
    public ScoreboardForm scoreboardForm;
    //FOR USER
    public String userId;
    public String gameName;
    public String seriesName;
    //FOR NAME FORM   
    public String savedInfo;
    public String pendingTitle;
    public String pendingText;
    public String pendingNote;
  
    //FOR MUSIC
    private static Player musicPlayer;

    /**
     * The body runs only while display is still null, so a later startApp only refreshes instance
     * and does not build a second canvas; any exception is printed and swallowed.
     */
    public final void initDisplay() {
        try {
            instance = this;
            if (display == null) {
                display = Display.getDisplay(this);
                gameCanvas = new MainCanvas(this);
                gameCanvas.setFullScreenMode(true);
                gameCanvas.initLayout(); 
                gameCanvas.run();
                display.setCurrent(gameCanvas);
            }
        } catch (Exception e) {
            System.out.println("start up exception." + e);
        }
    }
    
    public final void pauseApp() {
    }

	public final void onDestroy(boolean unc) throws MIDletStateChangeException {
	}
	
	//////////////////// [ SOUND ] ////////////////////////////////////
		public static void playBackgroundMusic() {
			InputStream is = null;
			String path = "/bg.mid";
			try {
				// A player already in STARTED state is left alone, so repeated calls neither
				// restart nor stack the music.
				if (musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
					return;
				}
				is = instance.getClass().getResourceAsStream(path);
				musicPlayer = Manager.createPlayer(is, "audio/midi");
				// Realizing and prefetching before start loads the MIDI data up front; the loop
				// count of -1 below makes it repeat until stopped.
				musicPlayer.realize();
				musicPlayer.prefetch();
				musicPlayer.addPlayerListener(instance);
				musicPlayer.setLoopCount(-1);
				VolumeControl vc = (VolumeControl)musicPlayer.getControl("VolumeControl");
				// Some devices offer no volume control, so a null result just skips the level; 100
				// is the top of the 0..100 range.
				if (vc != null) vc.setLevel(100);
				musicPlayer.start();

				// Closed and nulled here so the finally block does not close the stream a second
				// time.
				is.close();
				is=null;
			} catch (Exception e) {
				// On failure the player is closed; musicPlayer keeps that closed reference, whose
				// state is no longer STARTED, so the next call builds a new player.
				try {
					if (musicPlayer != null)
						musicPlayer.close();
				} catch (Exception e1) {
				}
			}
			finally {
				try {
					if (is != null) is.close();
				} catch (Exception e1) {
				}
				is =null;
			}
		}

		/**
		 * Each teardown step has its own try so a failure in stop or deallocate does not skip
		 * close; clearing the field makes the next play call build a fresh player.
		 */
		public static void stopBackgroundMusic() {
			if (musicPlayer != null) {
				try {
					musicPlayer.stop();
				} catch (Exception e) {
				}

				try {
					musicPlayer.deallocate();
				} catch (Exception e) {
				}

				try {
					musicPlayer.close();
				} catch (Exception e) {
				}

				musicPlayer = null;
			}
		}

		public final void playerUpdate(Player player, String event, Object eventData) {
		}

	/**
	 * NameEntryForm is constructed before savedInfo is assigned below, so on the first call it
	 * sees null and does not pre-fill its fields.
	 */
	public void initData() {
		userId="0";
		gameName = "HeavyFuel";
		seriesName = "N240_320";
		pendingTitle="";
		pendingText=null;
		pendingNote=null;
		mainMenu= new ScoreForm(this);
		nameForm = new NameEntryForm(this);
		scoreboardForm = new ScoreboardForm(this);
		// Three "::" separators with nothing between them, so NameEntryForm would split it into
		// empty name and email strings.
		savedInfo="::::::";
	}
    //// APPLICATION RECALLS ////////////////////////////////////////
    public final void startApp() throws MIDletStateChangeException {
		// Only codes 0 and 2 are acted on; any other value leaves the display and canvas unset.
		int ret = KaladorFP.fp_startApp(this);
        switch (ret) {
	        case 0:
            	initData();
            	initDisplay();
            break;
        case 2:
            initDisplay();
            break;
        }
    }
 
    /**
     * onDestroy runs first; the MIDletStateChangeException is raised only when
     * KaladorFP.fp_destroyApp returns true.
     */
    public final void destroyApp(boolean unc) throws MIDletStateChangeException {
        onDestroy(unc);
        if (KaladorFP.fp_destroyApp(unc)) {
            throw new MIDletStateChangeException();
        }
    }
    
	/**
	 * Runs the onDestroy hook alone, discarding its checked exception and without consulting
	 * KaladorFP.
	 */
	public final void destroyApp2(boolean unc){
        try {
			onDestroy(unc);
		} catch (MIDletStateChangeException e) {
		}
    }
    
    /**
     * super.notifyDestroyed is called only when KaladorFP.fp_notifyDestroyed returns false.
     */
    public final void notifyDestroyed2() {
        if (!KaladorFP.fp_notifyDestroyed()) {
            super.notifyDestroyed();
        }
    }
	
}
