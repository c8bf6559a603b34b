// The wave dialog: the waves, the one shown, and where its box, arrows and label stand.
public final class Selector
{
    // One row a wave: its number, and 1 when it is open.
    public static int[][] cells;
    
    /**
     * The wave shown, kept from 0 to waveCount - 1 by the arrow keys.
     */
    public static int index;
    
    // The box's top-left.
    public static int x;
    public static int y;
    
    // The arrow row's left end and top.
    public static int left;
    public static int top;
    
    public static int state;
    
    // The page label, made on the first draw.
    public static int[] label;
}
