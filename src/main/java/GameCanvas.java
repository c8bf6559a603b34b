import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The full-screen canvas: loads the game, draws the screen of the current state and takes keys.
public class GameCanvas extends Canvas implements Runnable
{
    // The states in the order that FIRE steps through them.
    private static final int[] ORDER = {15, 6, 0, 4, 7, 8, 14};
    
    // Loads the sprites and the level and lays out the screens.
    public GameCanvas()
    {
        // Set before reading the size, since full-screen mode changes what getWidth and getHeight
        // report.
        setFullScreenMode(true);
        SpriteUtil.screenWidth = getWidth();
        SpriteUtil.screenHeight = getHeight();
        // Sprites load before the layout below, which reads sprite 79's size.
        SpriteUtil.loadSprites();
        try
        {
            Level.load("/level.txt");
        }
        catch (IOException e)
        {
            // A level that cannot be read ends construction with an unchecked exception.
            throw new RuntimeException(e.toString());
        }
        // These need both the sprites and the level's size already loaded.
        GameRenderer.initLayout();
        GameRenderer.initMap();
        GameRenderer.randomizeDecor();
        
        // The wave dialog's box stands in the middle, its arrow row below it.
        Selector.x = (SpriteUtil.screenWidth - SpriteUtil.spriteWidth(79)) / 2;
        Selector.y = (SpriteUtil.screenHeight - SpriteUtil.spriteHeight(79)) / 2;
        Selector.left = Selector.x;
        Selector.top = Selector.y + SpriteUtil.spriteHeight(79) + 4;
        // Snaps the player read from the level to a tile inside the level and centres the view on
        // it.
        movePlayer(0, 0);
    }
    
    // Repaints about ten times a second.
    public void run()
    {
        while (true)
        {
            tick();
            repaint();
            try
            {
                // 100 ms between ticks gives about ten frames a second; repaint only queues the
                // draw.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop and with it the thread.
                return;
            }
        }
    }
    
    // On the title, lets the decorations fall and starts a new set once all have left the screen.
    public void tick()
    {
        if (GameState.state() != 15)
        {
            return;
        }
        boolean gone = true;
        for (int i = 0; i < GameRenderer.decorations.length; i++)
        {
            // Three pixels a tick, about 30 a second at ten ticks.
            GameRenderer.decorations[i][1] += 3;
            // A decoration counts as gone once its top reaches the screen's height; an empty set
            // counts as gone on every tick.
            gone = gone && GameRenderer.decorations[i][1] >= SpriteUtil.screenHeight;
        }
        if (gone)
        {
            GameRenderer.randomizeDecor();
        }
    }
    
    // Draws the screen of the current state.
    protected void paint(Graphics g)
    {
        int state = GameState.state();
        if (state == 15)
        {
            GameRenderer.drawBorder(g);
            GameRenderer.drawDecor(g);
            GameRenderer.drawTitle(g);
            GameRenderer.drawFooter(g);
        }
        else if (state == 6)
        {
            GameRenderer.drawBorder(g);
            GameRenderer.drawDialog(g);
        }
        else
        {
            GameRenderer.drawTiles(g);
            GameRenderer.drawEntities(g);
            GameRenderer.drawSelection(g);
            GameRenderer.drawScrollArrows(g);
            GameRenderer.drawTopBar(g);
            GameRenderer.drawBottomBar(g);
            GameRenderer.drawPulse(g);
            // Set before the state's own lists below are drawn, and true only in state 7.
            GameRenderer.arrowsVisible = state == 7;
            if (state == 4)
            {
                GameRenderer.drawItemList(g);
                // Shelf.selected must index an item, so the shelf may not be empty in state 4.
                GameRenderer.drawBounce(g, (MenuItem) Shelf.items.elementAt(Shelf.selected));
                GameRenderer.drawOverflowArrows(g);
            }
            else if (state == 7)
            {
                GameRenderer.drawMenuList(g, Level.menu);
                GameRenderer.drawOverflowArrows(g);
            }
            else if (state == 8)
            {
                GameRenderer.drawUnitPanel(g, GameState.selected);
            }
        }
        // Soft keys go last, over every screen.
        GameRenderer.drawButtons(g, state);
    }
    
    // FIRE steps to the next state; the arrows move the player or the selection of the list shown.
    protected void keyPressed(int keyCode)
    {
        int state = GameState.state();
        int action = getGameAction(keyCode);
        int dx = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
        int dy = action == UP ? -1 : action == DOWN ? 1 : 0;
        if (state == 15)
        {
            // Any key on the title raises the flag, FIRE included.
            GameRenderer.refreshFlag = true;
        }
        if (action == FIRE)
        {
            int i = 0;
            // current must be one of ORDER's states, else this search runs past the array's end.
            while (ORDER[i] != state)
            {
                i++;
            }
            // The modulo wraps from 14 back to the title, 15.
            GameState.current = ORDER[(i + 1) % ORDER.length];
        }
        else if (state == 0 || state == 14)
        {
            movePlayer(dx, dy);
        }
        else if (state == 4)
        {
            // Lists take only left and right; up and down leave the selection alone.
            Shelf.selected = within(Shelf.selected + dx, Shelf.items.size());
        }
        else if (state == 7)
        {
            Level.menu.selected = within(Level.menu.selected + dx, Level.menu.items.size());
        }
        else if (state == 6)
        {
            // With waveCount 0, within gives 0.
            Selector.index = within(Selector.index + dx, GameState.waveCount);
        }
        repaint();
    }
    
    // Moves the player by whole tiles within the level and centres the view on it.
    private void movePlayer(int dx, int dy)
    {
        // Dividing by 15 finds the tile: left 40 is tile 2, put back as 30 after the step and
        // clamp.
        Player.left = within(Player.left / 15 + dx, Level.cols) * 15;
        Player.top = within(Player.top / 15 + dy, Level.rows) * 15;
        // 7 is the middle of a 15-pixel tile; on a 176-pixel-wide screen the tile at 0 gives x = 7
        // - 88 = -81.
        Player.x = Player.left + 7 - SpriteUtil.screenWidth / 2;
        Player.y = Player.top + 7 - SpriteUtil.screenHeight / 2;
    }
    
    // Keeps an index from 0 to count - 1.
    private static int within(int index, int count)
    {
        // A count of 0 or less gives 0, since max is applied last.
        return Math.max(0, Math.min(count - 1, index));
    }
}
