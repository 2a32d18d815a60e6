/*
 * Provides a base frame loop: runFrame measures wall-clock time since the previous frame, feeds it
 * to recordFrame, calls update, then asks the canvas to repaint and serviceRepaints so painting
 * finishes within the same call. The canvas calls back into paint and the key methods, which route
 * to the overridable render, onKeyPressed and onKeyReleased hooks after translating key codes to
 * game actions. start must be called before frames advance, since the loop begins paused and paint
 * draws nothing until running is set. On canvases without built-in double buffering, frames are
 * drawn into an off-screen image first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop  {
	public MainCanvas canvas;
	public boolean paused;
	private Image backBuffer;
	public boolean running;
	
	/**
	 * Ring of five running sums used to smooth frame time; frameIndex picks the slot that is read
	 * and cleared next.
	 */
	private int[] frameTimes;
	private int averageFrameTime;
	private int frameIndex;
	private int frameStep;
	private int maxFrameTime;
	
	private int elapsedTime;
	private long lastFrameTime;
	
	public static byte[] stepValues = new byte[] { 1, 1, 1 };

	public static int canvasHeight() {
		return GMIDlet.gameCanvas.getRealHeight();
	}

	public static int canvasWidth() {
		return GMIDlet.gameCanvas.getRealWidth();
	}

	/**
	 * Takes the canvas from GMIDlet.gameCanvas, so it must be constructed after initDisplay has
	 * created it.
	 */
	public GameLoop() 
	{
        this.canvas = GMIDlet.gameCanvas;
        this.paused = true;
        this.running = false;
      
        this.frameTimes =  new int[5];
        this.averageFrameTime=20;
        this.frameStep =20;
        this.maxFrameTime=500;
        
        // paint tests backBuffer for null to choose between off-screen and direct rendering.
        if (!this.canvas.isDoubleBuffered()) 
        {
            this.backBuffer = Image.createImage(this.canvas.getRealWidth(), this.canvas.getRealHeight());
        }
       
        
	}

	public final int toGameAction(int keyCode) 
	{
		return this.canvas.getGameAction(keyCode);
	}

	public final void repaintCanvas() 
	{
		this.canvas.repaint();
	}

	public final void flushRepaints() 
	{
		this.canvas.serviceRepaints();		
	}
		
 	public void render(Graphics gr) 
    {
           
    }
 
 	public void onKeyPressed(int keyCode,int  gameAction) 
    {
    	
    }
 	
 	
 	
 	public void onKeyReleased(int keyCode,int  gameAction) 
    {
    	
    }

 	public void start() 
	{
		this.running = true;
		this.paused = false;
		resetFrameTimes(); 
		lastFrameTime = System.currentTimeMillis();
	}
 	
  	
  	/**
  	 * Adds staggered totals to the slots: with five slots and a step of 20, slots 0 to 4 gain 100,
  	 * 80, 60, 40 and 20, as if each had already summed a different number of 20 ms frames.
  	 */
  	private void resetFrameTimes() 
    {
		this.elapsedTime = 0;
		this.frameIndex = 0;
		for (int i = this.frameTimes.length - 1; i >= 0; i--) 
		{
			for (int j = i; j >= 0; j--) 
			{
				this.frameTimes[j] += this.frameStep;
			}
		}
		averageFrameTime = this.frameStep;
	}
	
	/**
	 * Each slot sums the clamped times since it was last cleared and slots are cleared in turn, so
	 * the slot read holds the last five frames; dividing by five gives a moving average, e.g. five
	 * 30 ms frames give 150 / 5 = 30. Times above 500 ms are clamped so one stall cannot dominate.
	 */
	private void recordFrame(int elapsedTime) 
	{
		if (elapsedTime > this.maxFrameTime) 
		{
			elapsedTime = this.maxFrameTime;
		}
		this.elapsedTime += elapsedTime;

		// add this frame's time to every slot
		for (int i = 0; i < this.frameTimes.length; i++) {
			this.frameTimes[i] += elapsedTime;
		}

		// compute the new average frame time
		int avg = this.frameTimes[this.frameIndex] / this.frameTimes.length;
		this.frameTimes[this.frameIndex] = 0;
		// Advances the ring position, wrapping from 4 back to 0.
		this.frameIndex = ++this.frameIndex % this.frameTimes.length;
		averageFrameTime = avg;
	}
	
	public void pause() {
		if (!paused) {
			paused = true;
		}
	}
	
	public void resume() {
		if (paused) {
			paused = false;
			// Restarting the clock keeps the paused span out of the next frame's elapsed time.
			lastFrameTime = System.currentTimeMillis();
		}
	}
	
	public void stop() {
		running = false;
		paused = false;
	}

	public void update(int elapsedTime) {

	}
		
	public final void paint(Graphics g) 
	{
		if (running) {

			if (backBuffer != null) 
			{

				// offscreen rendering
				Graphics bbg = backBuffer.getGraphics();
				render(bbg);

				// screen rendering
				g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

			} 
			else 
			{
				// direct rendering
				render(g);
			}
		}
	}

	
	public final void keyPressed(int keyCode) {
		int gameAction = toGameAction(keyCode);
		onKeyPressed(keyCode,  gameAction);
	}
	
	public final void keyReleased(int keyCode) {
		int gameAction =toGameAction(keyCode);
		onKeyReleased(keyCode,  gameAction);
	}

	/**
	 * Repeats are translated but not forwarded to any hook.
	 */
	public final void keyRepeated(int keyCode) {
        toGameAction(keyCode);
	}
 
    
	public final void runFrame() 
	{
       
		try 
		{
			if (!this.paused) 
			{
				long ct = System.currentTimeMillis();
				int et = (int) (ct - lastFrameTime);
				recordFrame(et);
				lastFrameTime = ct;
				
				// update receives the running total accumulated in recordFrame, not just this
				// frame's time.
				update(elapsedTime);
				// let the canvas know it's time to paint
				repaintCanvas();

				// do all pending painting now
				flushRepaints();
			}
			// give other threads some breathing space.
            Thread.yield();
        } catch (Exception e) {
        	// Exceptions from update or painting are printed and swallowed, so one bad frame does
        	// not end the caller's loop.
        	e.printStackTrace();
        }
     
	}

 
}
