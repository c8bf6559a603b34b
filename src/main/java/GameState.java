import java.util.Vector;

// What the level holds, and the screen that shows.
public final class GameState
{
    /**
     * Indexed by the panel record's first number, so only panels 0 and 1 fit.
     */
    public static Player[] players = new Player[2];
    
    // Items placed on the field.
    public static Vector items;
    public static Vector units;
    public static Vector effects;
    
    public static Popup popup;
    public static Unit selected;
    
    public static boolean autoMode;
    public static boolean fastMode;
    public static boolean effectDone;
    
    public static int waveCount;
    
    // The current state; the game starts on the title.
    public static int current = 15;
    
    // Returns the current state.
    public static int state()
    {
        return current;
    }
}
