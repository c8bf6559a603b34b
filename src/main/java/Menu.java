import java.util.Vector;

// A list of items with one selected.
public final class Menu
{
    public Vector items = new Vector();
    
    /**
     * Index into items, kept from 0 to size - 1 by the arrow keys.
     */
    public int selected;
}
