// A player's panel on the top bar, and where the player and the view stand.
public final class Player
{
    // The view's top-left in world pixels.
    public static int x = 0;
    public static int y = 0;
    
    // The player's position in world pixels.
    public static int left = 0;
    /**
     * left and top hold multiples of 15 once movePlayer has run.
     */
    public static int top = 0;
    
    // The panel's sprite id.
    public int sprite;
    
    public int score;
    
    public boolean active;
}
