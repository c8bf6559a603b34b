/*
 * Checks the loader, the FIRE state cycle and each drawing routine by painting into an off-screen
 * image and comparing single pixels with the colour at the centre of a sprite frame. Game state
 * lives in static fields, so every test starts from a new GameCanvas, which reloads the sprites
 * and the level, and then resets the fields that reloading leaves alone. The expected coordinates
 * assume the device's 176 by 220 screen and the records of the shipped level. A pixel that stays
 * white means nothing was drawn there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Draws the shipped level's screens on MicroEmulator's headless device. Each placeholder frame is
// one flat colour, so a pixel tells which sprite and frame stands there.
public class GameRendererTest
{
    private static final int WHITE = 0xFFFFFF;
    
    private GameCanvas canvas;
    private Image screen;
    private Graphics g;
    
    @BeforeClass
    public static void startDevice()
    {
        // Starts MicroEmulator's headless device once for the class, so LCDUI calls such as
        // Image.createImage and the canvas's getWidth work without a display.
        org.microemu.app.Headless.main(new String[0]);
    }
    
    @Before
    public void start()
    {
        // A new canvas reloads the level and replaces every collection, so a test that removes an
        // effect or closes the popup leaves nothing behind for the next.
        canvas = new GameCanvas();
        // The constructor does not touch the current state, the shelf choice, the wave index or
        // the footer flag, so they are reset here by hand.
        GameState.current = 15;
        Shelf.selected = 0;
        Selector.index = 0;
        GameRenderer.refreshFlag = false;
        blank();
    }
    
    // Gives a new white screen to draw on.
    private void blank()
    {
        // A new mutable MIDP image starts all white, which is why WHITE stands for an empty spot.
        screen = Image.createImage(SpriteUtil.screenWidth, SpriteUtil.screenHeight);
        g = screen.getGraphics();
    }
    
    private int at(int x, int y)
    {
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }
    
    // The colour of frame f of sprite id, read at the frame's centre.
    private static int colour(int id, int f)
    {
        int[] pixel = new int[1];
        int w = SpriteUtil.spriteWidth(id);
        try
        {
            // Reads from a fresh load of the PNG rather than SpriteUtil's images, at x = f * w + w
            // / 2: frame 2 of a strip 12 pixels wide is read at x 30.
            Image.createImage("/sprites/" + id + ".png").getRGB(pixel, 0, 1, f * w + w / 2, SpriteUtil.spriteHeight(id) / 2, 1, 1);
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
        return pixel[0] & 0xFFFFFF;
    }
    
    // Asserts that frame f of sprite id stands with its top-left at (x, y).
    private void assertFrame(int id, int f, int x, int y)
    {
        // Only the frame's centre pixel, at (x + w / 2, y + h / 2), is checked, so other sprites
        // may overlap the frame's edges without failing this.
        assertEquals("sprite " + id + " frame " + f, colour(id, f), at(x + SpriteUtil.spriteWidth(id) / 2, y + SpriteUtil.spriteHeight(id) / 2));
    }
    
    private void press(int action)
    {
        // getKeyCode turns the game action into a key code, which keyPressed turns back through
        // getGameAction.
        canvas.keyPressed(canvas.getKeyCode(action));
    }
    
    @Test
    public void levelRecordsAreLoaded()
    {
        // These numbers come from the shipped level resource, so editing that resource means
        // editing them.
        assertEquals(24, Level.cols);
        assertEquals(20, Level.rows);
        assertEquals(4, GameState.units.size());
        // assertSame is used because selected and the rosters hold the loaded Unit objects
        // themselves.
        assertSame(GameState.units.elementAt(0), GameState.selected);
        assertSame(GameState.units.elementAt(2), Roster.vertical.elementAt(1));
        assertTrue(((Unit) GameState.units.elementAt(2)).isLocked());
        assertEquals(2, Roster.highlighted.size());
        assertEquals(75, GameState.players[1].score);
        assertTrue(GameState.players[0].active);
        assertTrue(GameState.popup.isOpen());
        assertEquals(2, GameState.popup.effects.size());
        assertEquals(6, Shelf.items.size());
        assertEquals(5, Level.menu.items.size());
        assertEquals(4, GameState.waveCount);
        // Column 1 of a wave row is its open flag, so the third wave is closed.
        assertEquals(0, Selector.cells[2][1]);
        assertTrue(Overlay.visible);
    }
    
    @Test
    public void fireStepsThroughTheStatesEachWithItsSoftKeys()
    {
        // State, left key frame (-1: none, the footer shows), right key frame, and a point that
        // shows the state's own sprite: the wave preview, the overlay, the shelf item's bracket,
        // the overlay, the unit panel, a held effect and the title.
        int[][] steps = {{6, 9, 2, 88, 109, 79}, {0, 1, 4, 88, 110, 45}, {4, 8, 2, 82, 119, 40}, {7, 8, 4, 88, 110, 45},
            {8, 1, 2, 88, 110, 46}, {14, 1, 4, 73, 125, 102}, {15, -1, 4, 118, 50, 1}};
        for (int i = 0; i < steps.length; i++)
        {
            // From the title, FIRE first goes to 6, following GameCanvas.ORDER, and the seventh
            // press wraps back to 15.
            press(Canvas.FIRE);
            assertEquals(steps[i][0], GameState.state());
            canvas.paint(g);
            // The left soft key is read at (14, 214). On the title, the footer's sprite 12 stands
            // there instead.
            assertEquals(steps[i][1] < 0 ? colour(12, 0) : colour(4, steps[i][1]), at(14, 214));
            assertFrame(4, steps[i][2], 152, 208);
            assertEquals(colour(steps[i][5], 0), at(steps[i][3], steps[i][4]));
            assertEquals(steps[i][0] == 7, GameRenderer.arrowsVisible);
        }
    }
    
    @Test
    public void titleShowsBorderTitleSequenceAndFooterPress()
    {
        int[] seen = new int[4];
        // Each paint of the title moves it one step along its frame sequence, and the frame shown
        // is read at (108, 20).
        for (int i = 0; i < 12; i++)
        {
            canvas.paint(g);
            for (int f = 0; f < 4; f++)
            {
                seen[f] += at(108, 20) == colour(0, f) ? 1 : 0;
            }
        }
        // Two cycles of the title's sequence 0, 1, 2, 3, 2, 1.
        assertEquals("[2, 4, 4, 2]", java.util.Arrays.toString(seen));
        assertFrame(1, 0, 88, 40);
        assertFrame(6, 0, 0, 0);
        assertEquals(colour(12, 0), at(50, 197));
        
        // KEY_POUND is neither FIRE nor an arrow, yet any key on the title sets refreshFlag. The
        // footer then shows sprite 11 for one paint and sprite 12 again on the next.
        canvas.keyPressed(Canvas.KEY_POUND);
        canvas.paint(g);
        assertEquals(colour(11, 0), at(50, 197));
        canvas.paint(g);
        assertEquals(colour(12, 0), at(50, 197));
    }
    
    @Test
    public void decorationsFallAndStartAgainOnceAllHaveLeft()
    {
        int[][] decor = GameRenderer.decorations;
        for (int i = 0; i < decor.length; i++)
        {
            // 217 plus one fall of 3 reaches 220, the screen's height, which counts as gone.
            decor[i][1] = 217;
        }
        // One decoration still on screen keeps the set from being renewed, so that decoration just
        // falls to 103.
        decor[5][1] = 100;
        canvas.tick();
        assertEquals(220, decor[0][1]);
        assertEquals(103, decor[5][1]);
        
        decor[5][1] = 217;
        // Now every decoration reaches 220, so tick calls randomizeDecor and all of them start
        // above the top again.
        canvas.tick();
        for (int i = 0; i < decor.length; i++)
        {
            assertTrue(decor[i][1] < 0);
        }
        int y = decor[0][1];
        // Outside the title, tick returns at once, so y stays put.
        GameState.current = 0;
        canvas.tick();
        assertEquals(y, decor[0][1]);
    }
    
    @Test
    public void randomizeDecorStacksFramesUpwardFromAboveTheScreen()
    {
        boolean ten = false;
        // Fifty runs are made because the layout is random, and each run must keep every rule
        // below.
        for (int n = 0; n < 50; n++)
        {
            GameRenderer.randomizeDecor();
            int[][] decor = GameRenderer.decorations;
            // The first decoration starts its own height plus 7 pixels above the screen.
            assertEquals(-(SpriteUtil.spriteHeight(decor[0][2]) + 7), decor[0][1]);
            for (int i = 0; i < decor.length; i++)
            {
                assertTrue(decor[i][2] >= 8 && decor[i][2] <= 10);
                ten |= decor[i][2] == 10;
                assertTrue(decor[i][0] >= 0 && decor[i][0] < 176 - 16);
                if (i > 0)
                {
                    assertTrue(decor[i][2] != decor[i - 1][2]);
                    // Each next decoration sits no lower than the one before it and at most 220 /
                    // 6, that is 36, pixels higher, with a different sprite from its neighbour.
                    assertTrue(decor[i][1] <= decor[i - 1][1] && decor[i][1] >= decor[i - 1][1] - 220 / 6);
                }
            }
        }
        // Sprite 10 must turn up at least once in fifty runs, which shows the top of the choice's
        // range is reachable.
        assertTrue(ten);
    }
    
    @Test
    public void tilesFollowTheMapsCellsAndWrapPastItsEdges()
    {
        // Frames of the 2 by 2 cells around the anchor at (4, 4), and a plain cell at (8, 0).
        int[][] cells = {{2, 2, 17}, {4, 2, 4}, {6, 2, 18}, {2, 4, 2}, {4, 4, 1}, {6, 4, 3}, {2, 6, 19}, {4, 6, 16}, {6, 6, 20}, {8, 0, 0}};
        // With the view at the world's origin, a tile's screen spot is its cell times 15.
        Player.x = 0;
        Player.y = 0;
        GameRenderer.drawTiles(g);
        for (int i = 0; i < cells.length; i++)
        {
            assertFrame(18, cells[i][2], cells[i][0] * 15, cells[i][1] * 15);
        }
        // Sixteen tiles left of and above the map's origin read its cell (4, 4).
        Player.x = -240;
        Player.y = -240;
        GameRenderer.drawTiles(g);
        assertFrame(18, 1, 0, 0);
    }
    
    @Test
    public void keysMoveThePlayerWithinTheLevelAndTheScrollArrowsShowItsEdges()
    {
        // State 0 lets the arrows move the player. Thirty presses each way overrun the 24 by 20
        // level, so the clamp is what stops it.
        GameState.current = 0;
        for (int i = 0; i < 30; i++)
        {
            press(Canvas.LEFT);
            press(Canvas.UP);
        }
        assertEquals(0, Player.left);
        assertEquals(0, Player.top);
        // Player.x is left + 7 - 176 / 2, so the view centres on the middle of the player's
        // 15-pixel tile.
        assertEquals(7 - 88, Player.x);
        GameRenderer.drawScrollArrows(g);
        // At the top-left corner, the up and left arrows are absent and only right and down show.
        assertEquals(WHITE, at(88, 6));
        assertEquals(WHITE, at(6, 110));
        assertFrame(23, 0, 165, 106);
        assertFrame(22, 0, 84, 209);
        
        for (int i = 0; i < 30; i++)
        {
            press(Canvas.RIGHT);
            press(Canvas.DOWN);
        }
        // The last column and row are 23 and 19, so the clamp gives 345 and 285.
        assertEquals(23 * 15, Player.left);
        assertEquals(19 * 15, Player.top);
        blank();
        GameRenderer.drawScrollArrows(g);
        assertFrame(19, 0, 84, 2);
        assertFrame(20, 0, 2, 106);
        assertEquals(WHITE, at(169, 110));
        assertEquals(WHITE, at(88, 213));
    }
    
    @Test
    public void barsShowPanelsScoresHighlightItemCountAndPulse()
    {
        GameRenderer.drawTopBar(g);
        // The highlight's colour is taken now, to compare with the next draw.
        int highlight = at(20, 19);
        assertFrame(29, 0, 137, 0);
        // Scores 120 and 75 and the item count 2, after the label frame 10.
        assertFrame(39, 10, 10, 39);
        assertFrame(39, 1, 17, 39);
        assertFrame(39, 2, 24, 39);
        assertFrame(39, 0, 31, 39);
        assertFrame(39, 7, 146, 39);
        assertFrame(39, 5, 153, 39);
        assertFrame(39, 2, 89, 3);
        assertFrame(35, 0, 160, 216);
        GameRenderer.drawTopBar(g);
        int next = at(20, 19);
        boolean stepped = false;
        for (int f = 0; f < 4; f++)
        {
            // Each top-bar draw must move the highlight one frame of sprite 31, with frame 3 going
            // back to 0.
            stepped |= highlight == colour(31, f) && next == colour(31, (f + 1) % 4);
        }
        assertTrue(stepped);
        
        GameRenderer.drawBottomBar(g);
        assertFrame(34, 0, 0, 204);
        assertFrame(36, 0, 146, 204);
        
        // The pulse row shows 1, 2, 3 and 0 arrows in turn.
        int[] counts = new int[4];
        // counts[k] tallies the draws that showed k arrows. One of each means the row ran through
        // all four counts in four draws.
        for (int n = 0; n < 4; n++)
        {
            blank();
            GameRenderer.drawPulse(g);
            int count = 0;
            for (int i = 0; i < 3; i++)
            {
                // An arrow is sprite 32 at x 155, 161 or 167 on row 16.
                count += at(155 + i * 6, 16) == colour(32, 0) ? 1 : 0;
            }
            counts[count]++;
        }
        assertEquals("[1, 1, 1, 1]", java.util.Arrays.toString(counts));
    }
    
    @Test
    public void entitiesShowUnitsEffectsPopupEffectsAndOverlay()
    {
        Player.x = 0;
        Player.y = 0;
        GameRenderer.drawEntities(g);
        // Unit 0 at (10, 8), head below its body.
        assertFrame(47, 0, 151, 121);
        assertFrame(48, 2, 151, 140);
        // Effect 0 plays sprite 100, lifted 6 pixels; effect 1 plays 101.
        assertFrame(100, 0, 165, 159);
        // Popup effect 1 at (7, 6), lifted as well; the overlay in the middle.
        assertFrame(100, 0, 105, 84);
        assertFrame(45, 0, 48, 100);
    }
    
    @Test
    public void effectsStopAfterOneCycleAndStateFourteenHoldsThemStill()
    {
        Player.x = 0;
        Player.y = 0;
        Effect effect = (Effect) GameState.effects.elementAt(0);
        // In state 14, the effect shows sprite 102 where it stands and its frame does not advance.
        GameState.current = 14;
        GameRenderer.drawEntities(g);
        assertFrame(102, 0, 165, 165);
        assertEquals(0, effect.frame);
        
        GameState.current = 0;
        // Seven draws in state 0 play the effect on to frame 6 without it stopping.
        for (int i = 1; i < 8; i++)
        {
            GameRenderer.drawEntities(g);
            assertTrue(effect.playing);
        }
        assertFrame(100, 6, 165, 159);
        // Setting effectDone makes the next draw stop the effect, clear the flag and rewind it to
        // frame 0. A stopped effect then shows sprite 102.
        GameState.effectDone = true;
        GameRenderer.drawEntities(g);
        assertFalse(effect.playing);
        assertFalse(GameState.effectDone);
        assertEquals(0, effect.frame);
        blank();
        GameRenderer.drawEntities(g);
        assertFrame(102, 0, 165, 165);
    }
    
    @Test
    public void popupEffectsFlickerOnlyWhileThePopupIsOpen()
    {
        Player.x = 0;
        Player.y = 0;
        Effect flicker = (Effect) GameState.popup.effects.elementAt(1);
        // Two draws with the popup open leave flicker effect 1 on frame 1 and its flickerValue at
        // 2.
        GameRenderer.drawEntities(g);
        GameRenderer.drawEntities(g);
        assertFrame(100, 1, 105, 84);
        assertEquals(2, flicker.flickerValue);
        
        GameState.popup.open = false;
        blank();
        GameRenderer.drawEntities(g);
        // While the popup is closed, its effects are not drawn at all.
        assertEquals(WHITE, at(112, 91));
        GameState.popup.open = true;
        // State 14 hides them too and leaves flickerValue as it was.
        GameState.current = 14;
        GameRenderer.drawEntities(g);
        assertEquals(WHITE, at(112, 91));
        assertEquals(2, flicker.flickerValue);
    }
    
    @Test
    public void selectionDrawsGhostsAndTheSelectedUnitWithItsArrows()
    {
        // Shifting the view 60 pixels right moves every world point 60 pixels left on screen, so
        // unit 0's tile at world (150, 120) draws at (90, 120).
        Player.x = 60;
        Player.y = 0;
        GameRenderer.drawSelection(g);
        // Ghost 0 at (12, 5): sprite 44 at both part positions.
        assertFrame(44, 0, 120, 75);
        assertFrame(44, 0, 120, 94);
        // The selected unit 0 at (90, 120) on its base 43 of 15 by 34, with arrows on four sides.
        assertFrame(47, 0, 91, 121);
        assertFrame(21, 0, 76, 133);
        assertFrame(24, 0, 110, 133);
        assertFrame(25, 1, 93, 106);
        assertFrame(25, 0, 93, 159);
        
        // The locked unit 2 at (60, 180), head above: no arrows up and down.
        GameState.selected = (Unit) GameState.units.elementAt(2);
        blank();
        GameRenderer.drawSelection(g);
        assertFrame(21, 0, 46, 174);
        assertEquals(WHITE, at(67, 151));
    }
    
    @Test
    public void unitsPlaceTheirHeadOnTheSideTheyName()
    {
        Unit unit = (Unit) GameState.units.elementAt(0);
        // Side, body frame, head's top-left, the base's id and a point between the parts.
        int[][] sides = {{0, 0, 51, 70, 43, 57, 66}, {2, 2, 51, 32, 43, 57, 47}, {1, 1, 32, 51, 42, 47, 57}, {3, 3, 70, 51, 42, 66, 57}};
        for (int i = 0; i < sides.length; i++)
        {
            unit.side = sides[i][0];
            blank();
            GameRenderer.drawUnit(g, unit, 50, 50, false, false);
            assertFrame(47, sides[i][1], 51, 51);
            // The head's frame is the body's plus 2, modulo 4: side 1 gives body frame 1 and head
            // frame 3.
            assertFrame(48, (sides[i][1] + 2) % 4, sides[i][2], sides[i][3]);
            assertEquals(colour(sides[i][4], 0), at(sides[i][5], sides[i][6]));
        }
    }
    
    @Test
    public void bounceBracketsTheItemWithArrowsWhileTwoMoreEffectsRemain()
    {
        // A null item must not throw.
        GameRenderer.drawBounce(g, null);
        Player.x = 60;
        Player.y = 0;
        // Shelf item 2 covers tiles 11 to 13 of row 11: 45 by 15 pixels from (105, 165).
        MenuItem item = (MenuItem) Shelf.items.elementAt(2);
        GameRenderer.drawBounce(g, item);
        assertFrame(40, 0, 102, 162);
        assertFrame(40, 1, 145, 162);
        assertFrame(40, 2, 102, 175);
        assertFrame(40, 3, 145, 175);
        assertFrame(21, 0, 87, 168);
        assertFrame(24, 0, 159, 168);
        
        // With effect 0 removed, only one effect is left, and the arrow left of the item at (91,
        // 172) must be gone.
        GameState.effects.removeElementAt(0);
        blank();
        GameRenderer.drawBounce(g, item);
        assertEquals(WHITE, at(91, 172));
    }
    
    @Test
    public void unitPanelShowsBothPartsOfTheUnit()
    {
        // The panel draws sprite 46 and the unit's part sprites 16 ids above the field's, so parts
        // 47 and 48 show as 63 and 64.
        GameRenderer.drawUnitPanel(g, GameState.selected);
        assertFrame(46, 0, 58, 70);
        assertFrame(63, 0, 73, 75);
        assertFrame(64, 0, 73, 115);
    }
    
    @Test
    public void listsEaseTowardCentreWithMarkersAndOverflowArrows()
    {
        GameRenderer.scrollOffset = 0;
        GameRenderer.arrowsVisible = false;
        GameRenderer.drawItemList(g);
        // The selected item's centre at 3 + 7 moves a fifth of the way to 88.
        assertEquals(-16, GameRenderer.scrollOffset);
        assertFrame(14, 0, 19, 183);
        // Its markers bob above and below it.
        assertEquals(colour(37, 0), at(26, 181));
        assertEquals(colour(38, 0), at(26, 199));
        GameRenderer.drawOverflowArrows(g);
        assertFrame(23, 0, 164, 207);
        blank();
        // Called again with no list draw in between, it shows no arrow at that spot.
        GameRenderer.drawOverflowArrows(g);
        assertEquals(WHITE, at(168, 211));
        
        GameState.current = 4;
        for (int i = 0; i < 8; i++)
        {
            // Eight presses on six shelf items stop at the last one, index 5.
            press(Canvas.RIGHT);
        }
        assertEquals(5, Shelf.selected);
        // Forty draws give the easing time to settle near its end.
        for (int i = 0; i < 40; i++)
        {
            GameRenderer.drawItemList(g);
        }
        GameRenderer.drawOverflowArrows(g);
        assertFrame(20, 0, 15 - 9 - 6, 207);
        
        // The menu's list leaves the overflow flag alone: its arrows need arrowsVisible.
        GameState.current = 7;
        press(Canvas.RIGHT);
        assertEquals(1, Level.menu.selected);
        blank();
        GameRenderer.drawMenuList(g, Level.menu);
        GameRenderer.drawOverflowArrows(g);
        assertEquals(WHITE, at(4, 211));
        GameRenderer.arrowsVisible = true;
        GameRenderer.drawMenuList(g, Level.menu);
        GameRenderer.drawOverflowArrows(g);
        assertFrame(20, 0, 0, 207);
    }
    
    @Test
    public void softKeysFollowAutoAndFastModeAndHideFrameEightWhileThePopupIsClosed()
    {
        // With auto mode on, the soft keys show frames 1 and 2. Adding fast mode turns the right
        // one to frame 0.
        GameState.autoMode = true;
        GameRenderer.drawButtons(g, 4);
        assertFrame(4, 1, 4, 208);
        assertFrame(4, 2, 152, 208);
        GameState.fastMode = true;
        GameRenderer.drawButtons(g, 4);
        assertFrame(4, 0, 152, 208);
        
        GameState.autoMode = false;
        // With auto mode off and the popup closed, the left key's spot stays blank while the right
        // side still draws.
        GameState.popup.open = false;
        blank();
        GameRenderer.drawButtons(g, 4);
        assertEquals(WHITE, at(14, 214));
        assertEquals(WHITE, at(3, 217));
        assertTrue(at(173, 217) != WHITE);
    }
    
    @Test
    public void waveDialogShowsOpenWavesAndThePageText()
    {
        GameState.current = 6;
        // One right press picks wave 1, whose box shows sprite 79 + 1.
        press(Canvas.RIGHT);
        assertEquals(1, Selector.index);
        canvas.paint(g);
        assertFrame(79 + 1, 0, 58, 89);
        
        press(Canvas.RIGHT);
        blank();
        canvas.paint(g);
        // Wave index 2, closed in the level, shows colour 9 at the box's centre.
        assertEquals(SpriteUtil.colour(9), at(88, 110));
        
        // The label reads "3 / 4" in colour 17 on colour 18.
        int[] box = Selector.label;
        // The expected label is drawn by hand into an image of the label's own size with the same
        // default font. It is then compared pixel for pixel with the screen's region at the
        // label's box.
        Image text = Image.createImage(box[2], box[3]);
        Graphics t = text.getGraphics();
        t.setColor(SpriteUtil.colour(18));
        t.fillRect(0, 0, box[2], box[3]);
        t.setColor(SpriteUtil.colour(17));
        t.drawString("3 / 4", box[2] / 2, (box[3] - t.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        int[] expected = new int[box[2] * box[3]];
        int[] drawn = new int[expected.length];
        text.getRGB(expected, 0, box[2], 0, 0, box[2], box[3]);
        screen.getRGB(drawn, 0, box[2], box[0], box[1], box[2], box[3]);
        assertTrue(java.util.Arrays.equals(expected, drawn));
    }
}
