import java.util.Vector;

// The items that can be placed, with one selected.
public final class Shelf
{
    public static Vector items;
    
    /**
     * Kept in range by the arrow keys; an empty shelf leaves it at 0.
     */
    public static int selected;
}
