/*
 * Draws a tile-based game's screens from static state held in this class and read from SpriteUtil,
 * Player, GameState and other classes. initLayout must run before drawing, because it fills the
 * footer, item-row and width metrics that the list and button methods read. initMap must run
 * before drawTiles, which indexes tileMap. World cells become screen pixels as cell * 15 minus
 * Player.x or Player.y. Most animations keep a counter here and advance it once per draw call, so
 * their speed follows the frame rate. The item-list methods record overflow flags that
 * drawOverflowArrows reads later and then clears.
 */
import javax.microedition.lcdui.Graphics;

// Draws the game's screens and overlays.
public final class GameRenderer
{
    // View size in tiles.
    private static int viewCols = 0;
    /**
     * Integer division by the 15-pixel cell size, so a 176-pixel-wide screen gives 11 columns;
     * drawTiles draws four more than this in each direction to cover the edges.
     */
    private static int viewRows = 0;
    
    public static int margin = 10;
    
    public static int bonusTimer = 0;
    
    public static int phase = 2;
    
    /**
     * Scratch value rebuilt on every list draw: the pixel distance from the list start to the
     * centre of the selected item.
     */
    private static int listHeight = 0;
    /**
     * Shared by drawItemList and drawMenuList, so switching between the two lists continues easing
     * from whatever offset the other one left.
     */
    public static int scrollOffset = 0;
    
    // Footer layout positions.
    private static int arrowBaseX = 0;
    /**
     * Screen height minus sprite 43's height; it is used only to derive itemTopY.
     */
    private static int footerY = 0;
    /**
     * Screen width minus twice arrowBaseX, which is about sprite 34's width; the right overflow
     * arrow is placed just past arrowBaseX + innerWidth.
     */
    private static int innerWidth = 0;
    
    // Horizontal spacing between items.
    private static int itemGap = 3;
    
    // Selection bob animation.
    private static int bobOffset = 0;
    /**
     * bobOffset counts up and flips sign each time it reaches a non-zero multiple of this value,
     * so with 3 the drawn lift runs 1, 2, 3, 2, 1, 0, 1, 2, 3 and repeats.
     */
    private static int bobPeriod = 3;
    // True when the list extends past the screen edges.
    private static boolean leftOverflow = false;
    /**
     * Both flags are recomputed on each list draw, and only the first and last item are tested.
     */
    private static boolean rightOverflow = false;
    
    /**
     * Top y passed to every item drawn by the two list methods; it sits half of sprite 38's height
     * above footerY.
     */
    public static int itemTopY = 0;
    
    private static int width = 0;
    
    /**
     * Cycles from 0 up to SpriteUtil.cycle(31, 2) - 1 and selects the frame of the highlight drawn
     * over an active player panel.
     */
    private static int pulseFrame = 0;
    
    /**
     * Number of pulse arrows drawn on the next call; it starts at 1 and cycles 1, 2, 3, 0.
     */
    private static int arrowFrame = 1;

    // Y offset for button row.
    private static int hintY = 0;
    
    // Background tile map, indexed [x][y].
    private static byte[][] tileMap;
    
    /**
     * The map is square and wraps. Each anchor in initMap writes cells from anchor - 2 to anchor +
     * 3, so the largest anchor (16) needs a size of at least 20.
     */
    private static int mapSize = 20;

    // Gap between the two parts of a unit.
    public static int tileOffset = 0;
    
    /**
     * Index fed to SpriteUtil.titleFrame; it wraps at SpriteUtil.cycle(0, 3).
     */
    private static int titleStep = 0;
    
    // Decoration slots (x, y, frame).
    public static int[][] decorations = new int[6][3];
    
    /**
     * Shared frame counter for both side arrows; it wraps at SpriteUtil.cycle(5, 2).
     */
    private static int blinkFrame = 0;
    
    // When set, the footer is drawn shifted down once.
    public static boolean refreshFlag = false;
    
    // Extra gap above the screen for the first decoration.
    public static int baseOffset = 7;
    
    // When true, the overflow arrows are checked even without a recent overflow.
    public static boolean arrowsVisible = false;
    
    // Set when the item list last overflowed the screen.
    private static boolean overflowActive = false;
    
    // Computes layout metrics.
    public static void initLayout()
    {
        // Reads SpriteUtil's screen and sprite sizes, so it must run after those are known and
        // again whenever they change.
        viewCols = SpriteUtil.screenWidth / 15;
        viewRows = SpriteUtil.screenHeight / 15;
        
        margin = 7;
        
        // Half the width of sprite 34, which drawBottomBar draws at the left edge. The overflow
        // arrows are placed relative to this.
        arrowBaseX = SpriteUtil.spriteWidth(34) / 2;
        footerY = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(43);
        // The shift doubles arrowBaseX, taking one half-sprite margin off each side.
        innerWidth = SpriteUtil.screenWidth - (arrowBaseX << 1);
        itemTopY = footerY - SpriteUtil.spriteHeight(38) / 2;
        width = SpriteUtil.screenWidth;
        
        // Row where drawBottomBar draws sprites 34 and 36. It is taken from sprite 34's height for
        // both.
        hintY = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(34);
        
        // Gap in pixels that drawUnit leaves between the two cells of a unit.
        tileOffset = 6;
    }
    
    // Builds the tile map.
    public static void initMap()
    {
        // Allocates a new map each call, so any earlier contents are discarded.
        tileMap = new byte[mapSize][mapSize];
        for (int col = 0; col < mapSize; col++)
        {
            for (int row = 0; row < mapSize; row++)
            {
                // Every cell starts empty (-1, which drawTiles skips). Cells with both indices
                // even get tile 0, so the base pattern is one tile per 2-by-2 block.
                tileMap[col][row] = -1;
                if (col % 2 == 0 && row % 2 == 0)
                {
                    tileMap[col][row] = 0;
                }
            }
        }
        
        // All anchors are even, so what they stamp lines up with the even-cell grid. Each anchor
        // needs at least 2 cells of room before it and 3 after it.
        int[][] anchors = {
            {4, 4}, {14, 8}, {16, 16}, {8, 14}
        };
        for (int i = 0; i < anchors.length; i++)
        {
            int gridX = anchors[i][0];
            int gridY = anchors[i][1];
            
            // Stamps a 3-by-3 block of tiles around the anchor: 1 in the centre, 17, 4 and 18
            // along the top, 2 and 3 at the sides, and 19, 16 and 20 along the bottom. The three
            // odd cells of each block are set to -1 so only the block's corner cell is drawn.
            tileMap[gridX][gridY] = 1;
            tileMap[gridX + 1][gridY] = -1;
            tileMap[gridX][gridY + 1] = -1;
            tileMap[gridX + 1][gridY + 1] = -1;
            
            // The top row sits two cells above the anchor and runs from two cells left of it to
            // three cells right of it.
            tileMap[gridX - 2][gridY - 2] = 17;
            tileMap[gridX - 1][gridY - 2] = -1;
            tileMap[gridX - 2][gridY - 1] = -1;
            tileMap[gridX - 1][gridY - 1] = -1;
            tileMap[gridX][gridY - 2] = 4;
            tileMap[gridX + 1][gridY - 2] = -1;
            tileMap[gridX][gridY - 1] = -1;
            tileMap[gridX + 1][gridY - 1] = -1;
            tileMap[gridX + 2][gridY - 2] = 18;
            tileMap[gridX + 3][gridY - 2] = -1;
            tileMap[gridX + 2][gridY - 1] = -1;
            tileMap[gridX + 3][gridY - 1] = -1;
            
            // The middle row keeps only side tiles; the anchor's own block was written above.
            tileMap[gridX - 2][gridY] = 2;
            tileMap[gridX - 1][gridY] = -1;
            tileMap[gridX - 2][gridY + 1] = -1;
            tileMap[gridX - 1][gridY + 1] = -1;
            tileMap[gridX + 2][gridY] = 3;
            tileMap[gridX + 3][gridY] = -1;
            tileMap[gridX + 2][gridY + 1] = -1;
            tileMap[gridX + 3][gridY + 1] = -1;
            
            // The bottom row starts two cells below the anchor, which is why anchors need 3 cells
            // of room toward the high end.
            tileMap[gridX - 2][gridY + 2] = 19;
            tileMap[gridX - 1][gridY + 2] = -1;
            tileMap[gridX - 2][gridY + 3] = -1;
            tileMap[gridX - 1][gridY + 3] = -1;
            tileMap[gridX][gridY + 2] = 16;
            tileMap[gridX + 1][gridY + 2] = -1;
            tileMap[gridX][gridY + 3] = -1;
            tileMap[gridX + 1][gridY + 3] = -1;
            tileMap[gridX + 2][gridY + 2] = 20;
            tileMap[gridX + 3][gridY + 2] = -1;
            tileMap[gridX + 2][gridY + 3] = -1;
            tileMap[gridX + 3][gridY + 3] = -1;
        }
    }

    // Draws the tiled background.
    public static void drawTiles(Graphics g)
    {
        // Resets the clip to the full screen so an earlier narrower clip cannot cut off the
        // background.
        g.setClip(0, 0, SpriteUtil.screenWidth, SpriteUtil.screenHeight);
        SpriteUtil.fillBackground(g, SpriteUtil.colour(30));
        
        // Starts two cells up and left of the player's cell. With the four extra cells drawn on
        // each axis, cells that are partly visible at every edge are still drawn.
        int originX = Player.x / 15 - 2;
        int originY = Player.y / 15 - 2;
        int offsetX = 0;
        int offsetY = 0;
        
        // Java's % keeps a negative sign, so whole map sizes are added until every index is
        // non-negative. For example, Player.x = 0 gives originX = -2, offsetX becomes 20, and
        // column -2 reads map column 18.
        while (originX + offsetX < 0)
        {
            offsetX += mapSize;
        }
        while (originY + offsetY < 0)
        {
            offsetY += mapSize;
        }
        
        for (int x = originX; x < originX + viewCols + 4; x++)
        {
            for (int y = originY; y < originY + viewRows + 4; y++)
            {
                byte tile;
                if ((tile = tileMap[(x + offsetX) % mapSize][(y + offsetY) % mapSize]) < 0)
                {
                    // Negative entries mark empty or covered cells and draw nothing.
                    continue;
                }
                
                // Frame tile of sprite 18 is drawn at the cell's world pixel position minus the
                // camera, so the map scrolls with Player.x and Player.y.
                SpriteUtil.drawFrame(g, x * 15 - Player.x, y * 15 - Player.y, 18, tile);
            }
        }
    }

    // Draws the player panels with scores, the item count and the bottom strip.
    public static void drawTopBar(Graphics g)
    {
        int x = 0;
        int y = 0;
        // Width of frame 0 of sprite 39. Each score is drawn this far to the right of the label
        // frame (frame 10), so the digits start where the label ends.
        int labelW = SpriteUtil.frameWidth(39, 0);
        int panel0 = GameState.players[0].sprite;
        int panel1 = GameState.players[1].sprite;
        
        // Sprite 26 sits behind the left panel, 18 pixels above the panel's bottom edge. The panel
        // is nudged one pixel off the left edge, and the right side mirrors this with +1.
        SpriteUtil.drawSprite(g, x, y + SpriteUtil.spriteHeight(panel0) - 18, 26);
        SpriteUtil.drawSprite(g, x - 1, y, panel0);
        if (GameState.players[0].active)
        {
            // Highlight sprite 31 covers the panel of an active player. Both panels share
            // pulseFrame, so they pulse in step.
            SpriteUtil.drawFrame(g, x - 1, y, 31, Math.abs(pulseFrame));
        }
        
        x += 10;
        SpriteUtil.drawFrame(g, x, y + 39, 39, 10);
        SpriteUtil.drawNumber(g, x + labelW, y + 39, GameState.players[0].score, Graphics.TOP | Graphics.LEFT, 39);
        
        // Places sprite 27 flush with the right screen edge; the right score label is offset 13
        // pixels from there.
        x = SpriteUtil.screenWidth - SpriteUtil.spriteWidth(27);
        SpriteUtil.drawSprite(g, x, y + SpriteUtil.spriteHeight(panel1) - 18, 27);
        SpriteUtil.drawSprite(g, SpriteUtil.screenWidth - SpriteUtil.spriteWidth(panel1) + 1, y, panel1);
        if (GameState.players[1].active)
        {
            SpriteUtil.drawFrame(g, SpriteUtil.screenWidth - SpriteUtil.spriteWidth(panel1) + 1, y, 31, Math.abs(pulseFrame));
        }
        
        SpriteUtil.drawFrame(g, x + 13, y + 39, 39, 10);
        SpriteUtil.drawNumber(g, x + 13 + labelW, y + 39, GameState.players[1].score, Graphics.TOP | Graphics.LEFT, 39);
        
        // Centres sprite 33 at the top, then shows the size of GameState.items beside its label
        // frame.
        x = SpriteUtil.screenWidth / 2 - SpriteUtil.spriteWidth(33) / 2;
        SpriteUtil.drawSprite(g, x, 0, 33);
        SpriteUtil.drawFrame(g, x + 19, 3, 39, 10);
        SpriteUtil.drawNumber(g, x + 19 + labelW, 3, GameState.items.size(), Graphics.TOP | Graphics.LEFT, 39);
        
        // Advanced once per call, after both panels have used the current frame.
        pulseFrame = ((pulseFrame + 1) % SpriteUtil.cycle(31, 2));
        
        // Tiles sprite 35 along the bottom edge from x = 0. The last copy may run past the right
        // edge and is clipped.
        y = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(35);
        for (x = 0; x < SpriteUtil.screenWidth; )
        {
            SpriteUtil.drawSprite(g, x, y, 35);
            x += SpriteUtil.spriteWidth(35);
        }
        SpriteUtil.endDraw(g);
    }

    // Draws the bottom button row.
    public static void drawBottomBar(Graphics g)
    {
        // Right-aligns sprite 36. Sprite 34 goes at the left edge, and both sit on the hintY row.
        int x = SpriteUtil.screenWidth - SpriteUtil.spriteWidth(36);
        int y = hintY;
        
        SpriteUtil.drawSprite(g, 0, y, 34);
        SpriteUtil.drawSprite(g, x, y, 36);
    }
    
    // Draws up/down/left/right scroll hints when the grid is off edges.
    public static void drawScrollArrows(Graphics g)
    {
        SpriteUtil.endDraw(g);
        // Each hint shows only when the view can still move that way by more than one 15-pixel
        // cell. Level.cols * 15 and Level.rows * 15 are the level's size in pixels. Sprite 19 goes
        // at top centre, 23 at right middle, 22 at bottom centre and 20 at left middle, each 2
        // pixels in from the edge.
        if (Player.top - 15 > 0)
        {
            SpriteUtil.drawSprite(g, SpriteUtil.screenWidth / 2 - SpriteUtil.spriteWidth(19) / 2, 2, 19);
        }
        if (Player.left + 15 < Level.cols * 15)
        {
            SpriteUtil.drawSprite(g, SpriteUtil.screenWidth - SpriteUtil.spriteWidth(23) - 2, SpriteUtil.screenHeight / 2 - SpriteUtil.spriteHeight(23) / 2, 23);
        }
        if (Player.top + 15 < Level.rows * 15)
        {
            SpriteUtil.drawSprite(g, SpriteUtil.screenWidth / 2 - SpriteUtil.spriteWidth(22) / 2, SpriteUtil.screenHeight - SpriteUtil.spriteHeight(22) - 2, 22);
        }
        if (Player.left - 15 > 0)
        {
            SpriteUtil.drawSprite(g, 2, SpriteUtil.screenHeight / 2 - SpriteUtil.spriteHeight(20) / 2, 20);
        }
    }
    
    // Draws the animated row of pulse arrows at the top.
    public static void drawPulse(Graphics g)
    {
        // Copies of sprite 32 step rightward from here, one width of sprite 32 apart, so the row
        // grows by one copy per call and then empties.
        int x = SpriteUtil.screenWidth - SpriteUtil.spriteWidth(30) / 2 - 4;
        
        for (int i = 0; i < arrowFrame; i++)
        {
            SpriteUtil.drawSprite(g, x + i * SpriteUtil.spriteWidth(32), 12, 32);
        }
        arrowFrame = ((arrowFrame + 1) % 4);
    }
    
    // Draws units, effects and the popup's effects.
    public static void drawEntities(Graphics g)
    {
        SpriteUtil.endDraw(g);
        Effect effect;
        
        // Units are drawn in plain form, with no ghost and no highlight, at their camera-relative
        // cell positions.
        for (int i = 0; i < GameState.units.size(); i++)
        {
            Unit unit = (Unit) GameState.units.elementAt(i);
            drawUnit(g, unit, unit.cellX * 15 - Player.x, unit.cellY * 15 - Player.y, false, false);
        }
        
        for (int i = 0; i < GameState.effects.size(); i++)
        {
            effect = (Effect) GameState.effects.elementAt(i);
            int x = effect.cellX * 15 - Player.x;
            int y = effect.cellY * 15 - Player.y;
            
            // In state 14 every effect, even one that is playing, is drawn as the still sprite 102
            // and its frame does not advance.
            if (effect.playing && GameState.state() != 14)
            {
                if (effect.effectId == 100)
                {
                    // Effect 100 is raised 6 pixels, the same lift used for popup effects below.
                    y -= 6;
                }
                
                SpriteUtil.drawFrame(g, x, y, effect.effectId, effect.frame);
                effect.frame++;
                // The effect stops and its frame resets to 0 at the next multiple of the sprite's
                // cycle, and GameState.effectDone is cleared. For a cycle of 5 starting at frame
                // 0, frames 0 to 4 are drawn, then the effect stops.
                if (effect.frame % SpriteUtil.cycle(effect.effectId, 2) == 0)
                {
                    effect.playing = false;
                    effect.frame = 0;
                    GameState.effectDone = false;
                }
            }
            else
            {
                SpriteUtil.drawSprite(g, x, y, 102);
            }
        }
        
        // Popup effects that are not playing loop sprite 100 through its flicker frames. They are
        // skipped in state 14 and when the popup is missing or closed.
        if (GameState.state() != 14 && GameState.popup != null && GameState.popup.isOpen() && GameState.popup.effects.size() > 0)
        {
            for (int i = 0; i < GameState.popup.effects.size(); i++)
            {
                effect = (Effect) GameState.popup.effects.elementAt(i);
                if (!effect.playing)
                {
                    int x = effect.cellX * 15 - Player.x;
                    int y = effect.cellY * 15 - Player.y;
                    
                    y -= 6;
                    
                    SpriteUtil.drawFrame(g, x, y, 100, effect.flickerValue);
                    
                    // flicker wraps at SpriteUtil.cycle(100, 2), and flickerValue copies it for
                    // the next draw.
                    effect.flicker = ((effect.flicker + 1) % SpriteUtil.cycle(100, 2));
                    effect.flickerValue = effect.flicker;
                }
            }
        }
        
        // The overlay is drawn last so it covers the units and effects.
        if (Overlay.visible)
        {
            Overlay.draw(g);
        }
        SpriteUtil.endDraw(g);
    }
    
    // Draws corner brackets around an item's area, with side arrows while more effects remain.
    public static void drawBounce(Graphics g, MenuItem item)
    {
        // A null item draws nothing.
        if (item == null)
        {
            return;
        }
        
        int[] bounds = item.bounds();
        int tileW = SpriteUtil.frameWidth(40, 1);
        int tileH = SpriteUtil.frameHeight(40, 1);
        
        // The area's top-left cell is the item's tile position moved left by bounds[3] cells and
        // up by bounds[0] cells, then converted to screen pixels.
        int sx = (item.tileX() - bounds[3]) * 15 - Player.x;
        int sy = (item.tileY() - bounds[0]) * 15 - Player.y;
        int left = sx;
        int top = sy;
        
        // Frames 0 to 3 of sprite 40 are the four corners. Each is centred on its corner and
        // nudged one pixel inward. The size of frame 1 is used for all four.
        SpriteUtil.drawFrame(g, left - tileW / 2 + 1, top - tileH / 2 + 1, 40, 0);
        
        left += item.width();
        SpriteUtil.drawFrame(g, left - tileW / 2 - 1, top - tileH / 2 + 1, 40, 1);
        
        left -= item.width();
        top += item.height();
        SpriteUtil.drawFrame(g, left - tileW / 2 + 1, top - tileH / 2 - 1, 40, 2);
        SpriteUtil.drawFrame(g, left + item.width() - tileW / 2 - 1, top - tileH / 2 - 1, 40, 3);
        
        // Side arrows appear only while GameState.effects holds at least two more entries than the
        // popup's effect list.
        if (GameState.popup.effects.size() + 1 < GameState.effects.size())
        {
            // Both arrows are centred on the area's height. The left one sits two widths of sprite
            // 21 before the area, and the right one sits one width of sprite 24 past it.
            int arrowY = sy + item.height() / 2 - SpriteUtil.spriteHeight(21) / 2;
            int leftX = sx - 2 * SpriteUtil.spriteWidth(21);
            SpriteUtil.drawSprite(g, leftX, arrowY, 21);
            arrowY = sy + item.height() / 2 - SpriteUtil.spriteHeight(21) / 2;
            leftX = sx + item.width() + SpriteUtil.spriteWidth(24);
            SpriteUtil.drawSprite(g, leftX, arrowY, 24);
        }
    }
    
    // Draws the item list for menu selection.
    public static void drawItemList(Graphics g)
    {
        MenuItem item;
        // Clips to the stored width, so items scrolled past either edge are cut off.
        g.setClip(0, 0, width, SpriteUtil.screenHeight);
        int center = width / 2;
        listHeight = 0;
        item = null;
        
        // Adds up the widths and gaps of the items before the selection. For example, items 40 and
        // 50 wide with a gap of 3 give 96.
        for (int i = 0; i < Shelf.selected; i++)
        {
            item = (MenuItem) Shelf.items.elementAt(i);
            listHeight += item.width() + itemGap;
        }
        
        // If the selection index equals the list size, item keeps the last item from the loop
        // above, and half of that item's width is added instead.
        if (Shelf.items.size() > Shelf.selected)
        {
            item = (MenuItem) Shelf.items.elementAt(Shelf.selected);
        }
        
        listHeight += item == null ? 0 : item.width() / 2;
        
        // Moves scrollOffset 20% of the way toward centring the selection, with integer rounding.
        // For example, with listHeight 200, scrollOffset 0 and centre 88, the gap of 112 moves it
        // by 22. Once the gap is under 5 pixels the step is 0 and the scrolling stops.
        if (listHeight - scrollOffset > center)
        {
            scrollOffset += Math.abs(listHeight - scrollOffset - center) * 20 / 100;
        }
        else if (listHeight - scrollOffset < center)
        {
            scrollOffset -= Math.abs(listHeight - scrollOffset - center) * 20 / 100;
        }
        
        leftOverflow = false;
        rightOverflow = false;
        
        // x is each item's left edge in list space, starting one gap in. The increment uses the
        // item fetched in the loop body, so each item advances x by its own width plus the gap.
        for (int x = itemGap, i = 0; i < Shelf.items.size(); x += item.width() + itemGap, i++)
        {
            item = (MenuItem) Shelf.items.elementAt(i);
            // Despite its name, y is the item's horizontal screen position: its list position
            // minus the scroll offset.
            int y = x - scrollOffset;
            int imgY = itemTopY;
            
            if (i == 0 && y < 0)
            {
                leftOverflow = true;
            }
            if (i == Shelf.items.size() - 1 && y + item.width() > width)
            {
                rightOverflow = true;
            }
            // The item draws itself at that position on the itemTopY row and is told whether it is
            // the selection.
            item.draw(g, y, imgY, Shelf.selected == i);
        }
        
        // Records the overflow for drawOverflowArrows, which clears it after one use.
        if (leftOverflow || rightOverflow)
        {
            overflowActive = true;
        }
        else
        {
            overflowActive = false;
        }
        
        SpriteUtil.endDraw(g);
    }
    
    // Draws a full unit model.
    public static void drawUnit(Graphics g, Unit unit, int x, int y, boolean showGhost, boolean highlighted)
    {
        // A unit has two cells: the body at (x, y) and the head in a neighbour cell chosen by
        // side. Side 0 or any unlisted value puts the head below, 2 above, 1 to the left and 3 to
        // the right, each tileOffset pixels apart.
        int bodyId = unit.body.sprite;
        int headId = unit.head.sprite;
        int bx = x;
        int by = y + SpriteUtil.spriteHeight(bodyId) + tileOffset;
        int bodyFrame = 0;
        int headFrame = 2;
        int by2 = y;
        int bx2 = x;
        // Base sprite 43 is used for vertical pairs and 42 for horizontal ones. The base is always
        // drawn at the upper or left cell of the pair (bx2, by2).
        int baseId = 43;
        
        switch (unit.side)
        {
            // Head above: the frames swap and the base moves up to the head's cell.
            case 2:
                by = y - SpriteUtil.spriteHeight(headId) - tileOffset;
                bx = x;
                bodyFrame = 2;
                headFrame = 0;
                by2 = by;
                break;
            
            case 1:
                // Head to the left: the base moves left to the head's cell.
                bx = x - SpriteUtil.spriteWidth(headId) - tileOffset;
                by = y;
                bodyFrame = 1;
                headFrame = 3;
                bx2 = bx;
                baseId = 42;
                break;
            
            case 3:
                // Head to the right: the base stays at the body's cell.
                bx = x + SpriteUtil.spriteWidth(bodyId) + tileOffset;
                by = y;
                bodyFrame = 3;
                headFrame = 1;
                baseId = 42;
                break;
            
            default:
                break;
        }
        
        // A ghost draws sprite 44 on both cells and returns before the highlight arrows, so
        // passing highlighted with showGhost has no effect.
        if (showGhost)
        {
            SpriteUtil.drawSprite(g, x, y, 44);
            SpriteUtil.drawSprite(g, bx, by, 44);
            return;
        }
        
        // The body and the head are both shifted by the unit's own offsets; the base is not.
        int bx3 = x + unit.offsetX(false);
        int by3 = y + unit.offsetY(false);
        int partX = bx + unit.offsetX(false);
        int partY = by + unit.offsetY(false);
        
        // The base is drawn first so the body and head frames appear over it.
        SpriteUtil.drawSprite(g, bx2, by2, baseId);
        SpriteUtil.drawFrame(g, bx3, by3, bodyId, bodyFrame);
        SpriteUtil.drawFrame(g, partX, partY, headId, headFrame);
        
        if (highlighted)
        {
            // With more than one horizontal choice, sprites 21 and 24 flank the base 5 pixels out,
            // centred vertically using sprite 20's height.
            if (Roster.horizontal != null && Roster.horizontal.size() > 1)
            {
                SpriteUtil.drawSprite(g, bx2 - SpriteUtil.spriteWidth(20) - 5, by2 + SpriteUtil.spriteHeight(baseId) / 2 - SpriteUtil.spriteHeight(20) / 2, 21);
                SpriteUtil.drawSprite(g, bx2 + SpriteUtil.spriteWidth(baseId) + 5, by2 + SpriteUtil.spriteHeight(baseId) / 2 - SpriteUtil.spriteHeight(20) / 2, 24);
            }
            
            if (Roster.vertical != null && Roster.vertical.size() > 1)
            {
                // Locked units get no up/down arrows. Otherwise frame 1 of sprite 25 goes above
                // the base and frame 0 below it.
                if (!unit.isLocked())
                {
                    SpriteUtil.drawFrame(g,
                            bx2 + SpriteUtil.spriteWidth(baseId) / 2 - SpriteUtil.frameWidth(25, 0) / 2,
                            by2 - SpriteUtil.spriteHeight(25) - 5, 25, 1);
                    SpriteUtil.drawFrame(g,
                            bx2 + SpriteUtil.spriteWidth(baseId) / 2 - SpriteUtil.frameWidth(25, 0) / 2,
                            by2 + SpriteUtil.spriteHeight(baseId) + 5, 25, 0);
                }
            }
        }
    }
    
    // Draws selected/ghost units.
    public static void drawSelection(Graphics g)
    {
        // Nothing is drawn without a selected unit, not even the roster ghosts.
        if (GameState.selected == null)
        {
            return;
        }
        
        g.setClip(0, 0, SpriteUtil.screenWidth, SpriteUtil.screenHeight);
        int px = 0;
        int py = 0;
        
        // Each highlighted roster unit is drawn as a ghost at its own cell.
        if (Roster.highlighted != null)
        {
            for (int i = 0; i < Roster.highlighted.size(); i++)
            {
                Unit unit = (Unit) Roster.highlighted.elementAt(i);
                
                px = unit.cellX * 15 - Player.x;
                py = unit.cellY * 15 - Player.y;
                drawUnit(g, unit, px, py, true, true);
            }
        }
        
        // The selected unit is drawn last, in full and highlighted, so it covers any ghost at the
        // same place.
        px = GameState.selected.cellX * 15 - Player.x;
        py = GameState.selected.cellY * 15 - Player.y;
        drawUnit(g, GameState.selected, px, py, false, true);
    }
    
    // Draws the unit details panel.
    public static void drawUnitPanel(Graphics g, Unit unit)
    {
        // Maps each part's sprite id from the range starting at 47 to the matching id in the range
        // starting at 63; for example, 50 becomes 66.
        int id1 = (unit.body.sprite - 47) + 63;
        int id2 = (unit.head.sprite - 47) + 63;
        // Centres panel sprite 46 on the screen. The body image goes at its top and the head image
        // half the panel's height lower.
        int px = SpriteUtil.screenWidth / 2 - SpriteUtil.spriteWidth(46) / 2;
        int py = SpriteUtil.screenHeight / 2 - SpriteUtil.spriteHeight(46) / 2;
        
        SpriteUtil.drawSprite(g, px, py, 46);
        SpriteUtil.drawSprite(g, px + unit.offsetX(true), py + unit.offsetY(true), id1);
        
        py += SpriteUtil.spriteHeight(46) / 2;        
        SpriteUtil.drawSprite(g, px + unit.offsetX(true), py + unit.offsetY(true), id2);
    }
    
    // Draws a menu list with scrolling view.
    public static void drawMenuList(Graphics g, Menu menu)
    {
        // Same layout and easing as drawItemList, but it reads from the given menu. It shares
        // scrollOffset and the overflow flags, and it never sets overflowActive, so its flags are
        // drawn only while arrowsVisible is true.
        MenuItem item = null;
        g.setClip(0, 0, width, SpriteUtil.screenHeight);
        int center = width / 2;
        listHeight = 0;
        
        for (int i = 0; i < menu.selected; i++)
        {
            item = (MenuItem) menu.items.elementAt(i);
            listHeight += item.width() + itemGap;
        }
        
        // As in drawItemList, a selection past the end keeps the last item for the half-width
        // term.
        if (menu.items.size() > menu.selected)
        {
            item = (MenuItem) menu.items.elementAt(menu.selected);
        }
        
        listHeight += item == null ? 0 : item.width() / 2;
        
        // Same 20% easing toward the centre as drawItemList.
        if (listHeight - scrollOffset > center)
        {
            scrollOffset += Math.abs(listHeight - scrollOffset - center) * 20 / 100;
        }
        else if (listHeight - scrollOffset < center)
        {
            scrollOffset -= Math.abs(listHeight - scrollOffset - center) * 20 / 100;
        }
        
        leftOverflow = false;
        rightOverflow = false;
        
        // Each item's left edge in list space advances by that item's width plus the gap.
        for (int x = itemGap, i = 0; i < menu.items.size(); x += item.width() + itemGap, i++)
        {
            item = (MenuItem) menu.items.elementAt(i);
            int y = x - scrollOffset;
            int imgY = itemTopY;
            
            if (i == 0 && y < 0)
            {
                leftOverflow = true;
            }
            if (i == menu.items.size() - 1 && y + item.width() > width)
            {
                rightOverflow = true;
            }
            item.draw(g, y, imgY, menu.selected == i);
        }
        
        SpriteUtil.endDraw(g);
    }
    
    // Draws left/right overflow hints for list scrolling.
    public static void drawOverflowArrows(Graphics g)
    {
        // Draws only if arrowsVisible is set or the last drawItemList call overflowed.
        if (!arrowsVisible)
        {
            if (!overflowActive)
            {
                return;
            }
        }
        
        // leftOverflow (first item cut off at the left) draws the left arrow, sprite 20.
        // rightOverflow draws the right arrow, sprite 23, just past innerWidth.
        if (leftOverflow)
        {
            // Both arrows sit 3 pixels below the top of the bottom buttons drawn by drawBottomBar
            // (sprites 34 and 36).
            SpriteUtil.drawSprite(g, arrowBaseX - SpriteUtil.spriteWidth(20) - 6,
                    SpriteUtil.screenHeight - SpriteUtil.spriteHeight(34) + 3, 20);
        }
        
        if (rightOverflow)
        {
            SpriteUtil.drawSprite(g, arrowBaseX + innerWidth + 3,
                    SpriteUtil.screenHeight - SpriteUtil.spriteHeight(36) + 3, 23);
        }
        // Cleared on every drawing call, so arrows that come from a drawItemList overflow last for
        // one frame unless the list is drawn again.
        overflowActive = false;
    }
    
    // Draws bobbing markers above and below the selected item.
    public static void drawItemFrame(Graphics g, MenuItem item, int x, int y)
    {
        // Advanced before drawing, so the first call draws a lift of 1 and not 0. The counter is
        // shared by every call, so if several items draw frames in one pass they all move the
        // animation on.
        bobOffset++;
        // markerX centres sprite 37 over the item.
        int markerX = x + item.width() / 2 - SpriteUtil.spriteWidth(37) / 2;
        // The top marker (sprite 37) is centred on the item's top edge, and the bottom marker
        // (sprite 38) on its bottom edge. They move apart as abs(bobOffset) grows.
        int markerY = y - SpriteUtil.spriteHeight(37) / 2;
        
        SpriteUtil.drawSprite(g, markerX, markerY - Math.abs(bobOffset), 37);
        markerY += item.height();
        SpriteUtil.drawSprite(g, markerX, markerY + Math.abs(bobOffset), 38);
        
        if (bobOffset != 0 && bobOffset % bobPeriod == 0)
        {
            bobOffset = -bobOffset;
        }
    }
    
    // Draws the bottom action buttons based on state.
    public static void drawButtons(Graphics g, int state)
    {
        // Right-aligns sprite 4. The right button is drawn 4 pixels in from that, and the left
        // button 4 pixels from the left edge.
        int x2 = SpriteUtil.screenWidth - SpriteUtil.spriteWidth(4);
        int y = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(4);
        int altId = -1;
        int rightId;
        
        // Picks the left and right frames of sprite 4: state 6 gives 9 and 2, 4 gives 8 and 2, 8
        // gives 1 and 2, 7 gives 8 and 4, 15 gives -1 and 4, and any other state gives 1 and 4.
        // Case order does not matter because Java matches by value.
        switch (state)
        {
            case 6:
                altId = 9;
                rightId = 2;
                break;
            
            default:
                altId = 1;
                rightId = 4;
                break;
            
            case 4:
                altId = 8;
                rightId = 2;
                break;
            
            case 8:
                altId = 1;
                rightId = 2;
                break;
            
            case 7:
                altId = 8;
                rightId = 4;
                break;
                
            case 15:
                rightId = 4;
                break;
        }
        
        // Auto mode replaces the state's choice: left frame 1, and right frame 0 in fast mode or 2
        // otherwise.
        if (GameState.autoMode)
        {
            altId = 1;
            if (GameState.fastMode)
            {
                rightId = 0;
            }
            else
            {
                rightId = 2;
            }
        }
        
        // While a popup exists but is closed, the left frame 8 is replaced by -1.
        if (GameState.popup != null)
        {
            if (!GameState.popup.isOpen())
            {
                if (altId == 8)
                {
                    altId = -1;
                }
            }
        }
        
        // A side arrow is shown for each button whose frame is not -1. rightId is never -1 here,
        // so the right arrow always shows.
        drawSideArrows(g, altId != -1, rightId != -1);
        
        SpriteUtil.drawFrame(g, 4, y, 4, altId);
        SpriteUtil.drawFrame(g, x2 - 4, y, 4, rightId);
    }
    
    // Draws optional animated side arrows next to the buttons.
    public static void drawSideArrows(Graphics g, boolean showLeft, boolean showRight)
    {
        int x = 0;
        // Both arrows sit 3 pixels below the top of sprite 5 placed at the bottom edge. The right
        // one is aligned to the width of frame 0.
        int y = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(5) + 3;
        
        if (showLeft)
        {
            SpriteUtil.drawFrame(g, 0, y, 5, blinkFrame);
        }
        if (showRight)
        {
            x = SpriteUtil.screenWidth - SpriteUtil.frameWidth(5, 0);
            SpriteUtil.drawFrame(g, x, y, 5, blinkFrame);
        }
        
        // Advances even when neither arrow is shown.
        blinkFrame = ((blinkFrame + 1) % SpriteUtil.cycle(5, 2));
    }
    
    // Draws the screen border artwork.
    public static void drawBorder(Graphics g)
    {
        // Fills the screen with colour 9, then tiles sprite 6 along the top and sprite 7 along the
        // bottom. Both steps use sprite 6's width.
        SpriteUtil.fillBackground(g, SpriteUtil.colour(9));
        
        for (int x = 0; x < SpriteUtil.screenWidth; x += SpriteUtil.spriteWidth(6))
        {
            int y = 0;
            SpriteUtil.drawSprite(g, x, y, 6);
            y = SpriteUtil.screenHeight - SpriteUtil.spriteHeight(7);
            SpriteUtil.drawSprite(g, x, y, 7);
        }
    }
    
    // Draws the background decorations.
    public static void drawDecor(Graphics g)
    {
        // Each slot holds x, y and a sprite id set by randomizeDecor, and is drawn in slot order.
        for (int i = 0; i < decorations.length; i++)
        {
            SpriteUtil.drawSprite(g, decorations[i][0], decorations[i][1], decorations[i][2]);
        }
    }
    
    // Draws the bottom decorative bar.
    public static void drawFooter(Graphics g)
    {
        int y = 0;
        int x = 0;
        // Sprite 11 is drawn first, flush with the bottom edge, so sprite 12 appears over it.
        SpriteUtil.drawSprite(g, x, SpriteUtil.screenHeight - SpriteUtil.spriteHeight(11), 11);
        
        y = 0;
        if (refreshFlag)
        {
            // Shifts sprite 12 down by a twelfth of its height for this one call; for example, a
            // height of 24 gives 2 pixels. The flag is cleared so the next call draws it
            // unshifted.
            y = SpriteUtil.spriteHeight(12) / 12;
            refreshFlag = false;
        }
        
        SpriteUtil.drawSprite(g, x, SpriteUtil.screenHeight - SpriteUtil.spriteHeight(12) + y, 12);
    }
    
    // Draws the animated title.
    public static void drawTitle(Graphics g)
    {
        int y = 0;
        // titleStep picks the frame of sprite 0 through SpriteUtil.titleFrame and wraps at
        // SpriteUtil.cycle(0, 3).
        short frame = SpriteUtil.titleFrame(titleStep);
        
        SpriteUtil.drawFrame(g, SpriteUtil.screenWidth / 2, 0, 0, frame);
        y = SpriteUtil.spriteHeight(0);
        // Sprite 1 sits directly below sprite 0, at half the screen width.
        SpriteUtil.drawSprite(g, SpriteUtil.screenWidth / 2, y, 1);
        
        titleStep = ((titleStep + 1) % SpriteUtil.cycle(0, 3));
    }
    
    // Draws the dialog UI and page indicator.
    public static void drawDialog(Graphics g)
    {
        String pageText;
        
        // Half of sprite 79's size, minus one pixel vertically, gives the centre point used to
        // place the wave sprite.
        int offsetX = SpriteUtil.spriteWidth(79) / 2;
        
        int offsetY = SpriteUtil.spriteHeight(79) / 2;
        offsetY--;
        
        // The box and wave image are drawn only when the current cell's second value is 1.
        if (Selector.cells[Selector.index][1] == 1)
        {
            // Sprite 103 is drawn as a box the size of sprite 79 at the selector's position, only
            // if it has an image.
            if (SpriteUtil.isVisible(103))
            {
                SpriteUtil.drawBox(g, Selector.x, Selector.y,
                        SpriteUtil.spriteWidth(79), SpriteUtil.spriteHeight(79),
                        103, 60, -1);
            }
            int waveSprite;
            // When the sprite for the current index has no image, a Selector.state of 1 moves
            // to 2.
            if (SpriteUtil.isVisible(waveSprite = 79 + Selector.index))
            {
                // The wave sprite for the current page is 79 plus the index, drawn centred in the
                // box.
                SpriteUtil.drawSpriteEx(g, Selector.x + offsetX, Selector.y + offsetY,
                        waveSprite, 0, Graphics.HCENTER | Graphics.VCENTER);
            }
            else if (Selector.state == 1)
            {
                Selector.state = 2;
            }
        }
        
        // offsetX is reused as the width between the two arrows: sprite 79's width minus two
        // widths of sprite 20.
        offsetX = SpriteUtil.spriteWidth(79) - (SpriteUtil.spriteWidth(20) << 1);
        // Left arrow 20 sits at Selector.left and right arrow 23 is right-aligned at the end of
        // sprite 79's width. Both are centred on the height of the row of sprite 13.
        SpriteUtil.drawSpriteEx(g, Selector.left, Selector.top + SpriteUtil.spriteHeight(13) / 2, 20, 0, Graphics.LEFT | Graphics.VCENTER);
        SpriteUtil.drawSpriteEx(g, Selector.left + SpriteUtil.spriteWidth(79), Selector.top + SpriteUtil.spriteHeight(13) / 2, 23, 0, Graphics.RIGHT | Graphics.VCENTER);
        
        // Builds the page text as index + 1, then " / ", then GameState.waveCount; index 0 with 5
        // waves gives "1 / 5".
        StringBuffer sb = new StringBuffer();
        pageText = "" + (Selector.index + 1);
        sb.append(pageText);
        sb.append(" / ");
        sb.append(GameState.waveCount);
        pageText = sb.toString();
        
        // Fills the space between the arrows with sprite 13, inset by half of sprite 13's width.
        SpriteUtil.drawSpriteStrip(g, Selector.left + SpriteUtil.spriteWidth(20) + SpriteUtil.spriteWidth(13) / 2, Selector.top, offsetX - SpriteUtil.spriteWidth(13), 13);
        
        // The label is created once and kept in Selector.label. Later calls only redraw it with
        // the current page text.
        if (Selector.label == null)
        {
            Selector.label = SpriteUtil.createLabel(Selector.label, pageText, Selector.left + SpriteUtil.spriteWidth(20) + SpriteUtil.spriteWidth(13) / 2, Selector.top, offsetX - SpriteUtil.spriteWidth(13), SpriteUtil.spriteHeight(13), Graphics.HCENTER, SpriteUtil.colour(17), SpriteUtil.colour(18));
        }
        SpriteUtil.drawLabel(g, Selector.label, pageText, 0);
        SpriteUtil.endDraw(g);
    }
    
    // Randomizes the layout of the background decorations.
    public static void randomizeDecor()
    {
        // Starting at 8 means the first slot can never get frame 8, because the loop below repeats
        // until it draws a value different from the last one.
        int frame = 8;
        for (int i = 0; i < 6; i++)
        {
            // Random x that keeps sprite 10's width on screen.
            decorations[i][0] = SpriteUtil.randomBelow(SpriteUtil.screenWidth - SpriteUtil.spriteWidth(10));
            int newFrame;
            // Pick a frame different from the previous decoration's.
            for (newFrame = frame; frame == newFrame; )
            {
                newFrame = SpriteUtil.randomBetween(8, 10);
            }
            
            frame = newFrame;
            // The sprite id is stored before y, because the first slot's y is computed from this
            // sprite's height.
            decorations[i][2] = newFrame;
            
            if (i > 0)
            {
                // Each later slot is placed between the previous slot's y and one sixth of a
                // screen higher, so the decorations climb upward.
                decorations[i][1] = SpriteUtil.randomBetween(decorations[i - 1][1], decorations[i - 1][1] - SpriteUtil.screenHeight / 6);
            }
            else
            {
                // The first slot starts just above the top of the screen. For example, a sprite 20
                // pixels high with baseOffset 7 gives y = -27.
                decorations[i][1] = -(SpriteUtil.spriteHeight(decorations[i][2]) + baseOffset);
            }
        }
    }
}
