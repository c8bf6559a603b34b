import java.util.Vector;

// The ghost units, and the units that the selected one can swap with across and down.
public final class Roster
{
    public static Vector highlighted;
    /**
     * These hold the same Unit objects as GameState.units, picked there by index.
     */
    public static Vector horizontal;
    public static Vector vertical;
}
