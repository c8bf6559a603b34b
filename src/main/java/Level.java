/*
 * Fills the game's shared static state from a text resource. load first swaps every list it feeds
 * (units, effects, items, rosters, shelf, menu, popup and waves) for new empty ones. It then
 * splits the stream into whitespace-separated words and hands each non-blank line to record, which
 * picks a branch by the first word and parses the rest as integers. Records are applied in file
 * order, so a record that indexes units must come after the unit records it names. Once the stream
 * ends, the collected wave rows go to Selector.cells and their count to GameState.waveCount.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// The level's size, and the loader that fills the game's state from a level resource.
public final class Level
{
    // Size in tiles.
    public static int cols = 0;
    public static int rows = 0;
    
    public static Menu menu;
    
    private static Vector waves;
    
    // Reads a level resource: one record a line, a word and then whole numbers.
    public static void load(String name) throws IOException
    {
        GameState.items = new Vector();
        GameState.units = new Vector();
        GameState.effects = new Vector();
        GameState.popup = new Popup();
        Roster.highlighted = new Vector();
        Roster.horizontal = new Vector();
        Roster.vertical = new Vector();
        Shelf.items = new Vector();
        menu = new Menu();
        waves = new Vector();
        
        InputStream in = Level.class.getResourceAsStream(name);
        Vector words = new Vector();
        StringBuffer word = new StringBuffer();
        int c;
        do
        {
            c = in.read();
            // Bytes above the space character build a word. Space, tab, CR, LF and other control
            // bytes end one, so CRLF line ends and repeated blanks never give an empty word.
            if (c > ' ')
            {
                word.append((char) c);
            }
            else if (word.length() > 0)
            {
                words.addElement(word.toString());
                word.setLength(0);
            }
            // The word flush above runs first, so the line's last word is already in words: for
            // "size 24 20\n", record gets size, 24 and 20. Blank lines hold no words and are
            // skipped. A last line without a newline is flushed when read returns -1.
            if ((c == '\n' || c == -1) && words.size() > 0)
            {
                record(words);
                words.removeAllElements();
            }
        }
        while (c != -1);
        in.close();
        
        Selector.cells = new int[waves.size()][];
        waves.copyInto(Selector.cells);
        GameState.waveCount = waves.size();
    }
    
    // Applies one record; records that start with # are comments.
    private static void record(Vector words)
    {
        String key = (String) words.elementAt(0);
        if (key.startsWith("#"))
        {
            return;
        }
        // Every word after the key must be an integer, or parseInt throws NumberFormatException
        // out of load.
        int[] v = new int[words.size() - 1];
        for (int i = 0; i < v.length; i++)
        {
            v[i] = Integer.parseInt((String) words.elementAt(i + 1));
        }
        
        // A key that matches no branch is ignored. A record with fewer numbers than its branch
        // reads throws ArrayIndexOutOfBoundsException.
        if (key.equals("size"))
        {
            cols = v[0];
            rows = v[1];
        }
        else if (key.equals("player"))
        {
            // Tile coordinates become pixels: player 3 2 gives left 45 and top 30.
            Player.left = v[0] * 15;
            Player.top = v[1] * 15;
        }
        else if (key.equals("panel"))
        {
            Player player = new Player();
            player.sprite = v[1];
            player.score = v[2];
            player.active = v[3] == 1;
            GameState.players[v[0]] = player;
        }
        else if (key.equals("unit"))
        {
            GameState.units.addElement(new Unit(v));
        }
        else if (key.equals("selected"))
        {
            // v[0] indexes units in load order.
            GameState.selected = (Unit) GameState.units.elementAt(v[0]);
        }
        else if (key.equals("ghost"))
        {
            Roster.highlighted.addElement(new Unit(v));
        }
        else if (key.equals("horizontal") || key.equals("vertical"))
        {
            for (int i = 0; i < v.length; i++)
            {
                (key.equals("horizontal") ? Roster.horizontal : Roster.vertical).addElement(GameState.units.elementAt(v[i]));
            }
        }
        else if (key.equals("effect"))
        {
            GameState.effects.addElement(new Effect(v));
        }
        else if (key.equals("popup"))
        {
            GameState.popup.open = v[0] == 1;
        }
        else if (key.equals("popupeffect"))
        {
            GameState.popup.effects.addElement(new Effect(v));
        }
        else if (key.equals("item"))
        {
            GameState.items.addElement(new MenuItem(v));
        }
        else if (key.equals("shelf"))
        {
            Shelf.items.addElement(new MenuItem(v));
        }
        else if (key.equals("menu"))
        {
            menu.items.addElement(new MenuItem(v));
        }
        else if (key.equals("wave"))
        {
            waves.addElement(v);
        }
        else if (key.equals("modes"))
        {
            GameState.autoMode = v[0] == 1;
            GameState.fastMode = v[1] == 1;
            Overlay.visible = v[2] == 1;
        }
    }
}
