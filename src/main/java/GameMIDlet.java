import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Starts the game: shows GameCanvas and sets its thread going.
public class GameMIDlet extends MIDlet
{
    private GameCanvas canvas;
    
    // Creates the canvas on the first start and shows it.
    protected void startApp()
    {
        // startApp runs again after every resume, so the canvas and its thread are made only once.
        if (canvas == null)
        {
            canvas = new GameCanvas();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    // Nothing to hold while paused.
    protected void pauseApp()
    {
    }
    
    // Nothing to free.
    protected void destroyApp(boolean unconditional)
    {
    }
}
