import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Loads the sprite strips and draws their frames, numbers, boxes and labels.
public final class SpriteUtil
{
    // Canvas size, set by the start.
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    
    // Sprite strips by id, each a row of equal frames; null where no image exists.
    private static Image[] images = new Image[104];
    
    // Frame counts as id, count pairs. Unit parts 47 to 62 hold four frames, other ids one.
    private static final int[] FRAME_COUNTS = {
        0, 4, 4, 10, 5, 3, 18, 21, 25, 2, 31, 4, 39, 11, 40, 4, 100, 8, 101, 6
    };
    
    // The frames that the title walks through.
    private static final short[] TITLE_SEQUENCE = {0, 1, 2, 3, 2, 1};
    
    // The game's colour table: 9 the border fill, 17 and 18 the label's text and background, 30
    // the field fill.
    private static final int[] COLOURS = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0x203048,
        0, 0, 0, 0, 0, 0, 0, 0xFFFFFF, 0x604020, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0x305830
    };
    
    private static Random random = new Random();
    
    // Loads /sprites/<id>.png for every id that has one.
    public static void loadSprites()
    {
        // Tries every id from 0 to 103; an unreadable file only leaves its slot null.
        for (int id = 0; id < images.length; id++)
        {
            try
            {
                images[id] = Image.createImage("/sprites/" + id + ".png");
            }
            catch (IOException e)
            {
                images[id] = null;
            }
        }
    }
    
    // Returns how many frames sprite id holds.
    private static int frameCount(int id)
    {
        // Checked before the table, so ids 47 to 62 give 4 even if they are listed there.
        if (id >= 47 && id <= 62)
        {
            return 4;
        }
        // Steps by pairs, so only even places are matched as ids, never counts.
        for (int i = 0; i < FRAME_COUNTS.length; i += 2)
        {
            if (FRAME_COUNTS[i] == id)
            {
                return FRAME_COUNTS[i + 1];
            }
        }
        // Ids that are not in the table hold one frame.
        return 1;
    }
    
    // Width of sprite id's frames.
    public static int spriteWidth(int id)
    {
        // The id must be 0 to 103 with its image loaded; a 40-pixel strip of 4 frames gives 10.
        return images[id].getWidth() / frameCount(id);
    }
    
    // Height of sprite id's frames.
    public static int spriteHeight(int id)
    {
        return images[id].getHeight();
    }
    
    // Width of frame f; all frames of a sprite are equal.
    public static int frameWidth(int id, int f)
    {
        // f is not used, since every frame shares the strip's size.
        return spriteWidth(id);
    }
    
    // Height of frame f.
    public static int frameHeight(int id, int f)
    {
        return spriteHeight(id);
    }
    
    // Draws frame 0 of sprite id with its top-left at (x, y).
    public static void drawSprite(Graphics g, int x, int y, int id)
    {
        drawFrame(g, x, y, id, 0);
    }
    
    // Draws a frame of sprite id with its top-left at (x, y).
    public static void drawFrame(Graphics g, int x, int y, int id, int frame)
    {
        drawSpriteEx(g, x, y, id, frame, Graphics.TOP | Graphics.LEFT);
    }
    
    // Draws a frame of sprite id placed by a MIDP anchor; a negative frame draws nothing.
    public static void drawSpriteEx(Graphics g, int x, int y, int id, int frame, int anchor)
    {
        if (frame < 0)
        {
            return;
        }
        int w = spriteWidth(id);
        // Frame n starts n widths in: frame 2 of width 10 starts at 20. A frame at or past the
        // count lies outside the image, which drawRegion rejects.
        g.drawRegion(images[id], frame * w, 0, w, spriteHeight(id), Sprite.TRANS_NONE, x, y, anchor);
    }
    
    // Draws value's decimal digits as frames 0 to 9 of sprite id.
    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id)
    {
        // A minus sign maps to a negative frame, so it draws nothing but still takes a digit's
        // width.
        String digits = String.valueOf(value);
        for (int i = 0; i < digits.length(); i++)
        {
            // Each digit steps one frame width: 120 at x 10 with width 7 puts its digits at 10, 17
            // and 24.
            drawSpriteEx(g, x + i * spriteWidth(id), y, id, digits.charAt(i) - '0', anchor);
        }
    }
    
    // Kind 2 gives sprite id's frame count; kind 3 the length of the title's frame sequence.
    public static int cycle(int id, int kind)
    {
        // Every kind but 3 gives the frame count.
        return kind == 3 ? TITLE_SEQUENCE.length : frameCount(id);
    }
    
    // The frame that the title shows at a step of its sequence.
    public static short titleFrame(int step)
    {
        // step runs from 0 to 5.
        return TITLE_SEQUENCE[step];
    }
    
    // Colour n of the colour table.
    public static int colour(int n)
    {
        // n runs from 0 to 30.
        return COLOURS[n];
    }
    
    // Fills the whole screen with a colour.
    public static void fillBackground(Graphics g, int colour)
    {
        g.setColor(colour);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }
    
    // Gives the clip back to the whole screen.
    public static void endDraw(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    
    // Whether sprite id's image is loaded.
    public static boolean isVisible(int id)
    {
        return images[id] != null;
    }
    
    // Draws sprite id under a w by h fill of a colour at an opacity in percent.
    public static void drawBox(Graphics g, int x, int y, int w, int h, int id, int opacity, int colour)
    {
        drawSprite(g, x, y, id);
        // One ARGB value per pixel, made on every call.
        int[] fill = new int[w * h];
        // Percent to alpha: 100 gives 255 and 50 gives 127; opacity must be 0 to 100. The mask
        // drops any alpha bits in colour.
        int argb = (opacity * 255 / 100) << 24 | (colour & 0xFFFFFF);
        for (int i = 0; i < fill.length; i++)
        {
            fill[i] = argb;
        }
        // processAlpha true blends the fill over the sprite drawn beneath it.
        g.drawRGB(fill, 0, w, x, y, w, h, true);
    }
    
    // Repeats sprite id across w pixels from x, clipped to that strip.
    public static void drawSpriteStrip(Graphics g, int x, int y, int w, int id)
    {
        // The clip stays set after the call; endDraw gives the whole screen back.
        g.setClip(x, y, w, spriteHeight(id));
        // The last copy may run past x + w, and the clip cuts it.
        for (int i = x; i < x + w; i += spriteWidth(id))
        {
            drawSprite(g, i, y, id);
        }
    }
    
    // Returns a label holding its box, anchor and colours, reusing label when there is one.
    public static int[] createLabel(int[] label, String text, int x, int y, int w, int h, int anchor, int fg, int bg)
    {
        // The text is not stored; drawLabel is handed it on each call.
        int[] values = {x, y, w, h, anchor, fg, bg};
        if (label == null)
        {
            return values;
        }
        // A label passed in must hold at least seven values.
        System.arraycopy(values, 0, label, 0, values.length);
        return label;
    }
    
    // Fills the label's box with its background and draws text in its foreground colour.
    public static void drawLabel(Graphics g, int[] label, String text, int offset)
    {
        // Layout: x, y, w, h, anchor, foreground, background.
        g.setColor(label[6]);
        g.fillRect(label[0], label[1], label[2], label[3]);
        g.setColor(label[5]);
        int x = label[0] + offset;
        // Centred text is anchored at the box's middle: x 40 and width 96 give 88, plus offset.
        if ((label[4] & Graphics.HCENTER) != 0)
        {
            x += label[2] / 2;
        }
        // Centres the font's height in the box; TOP is added to whatever horizontal anchor the
        // label holds.
        g.drawString(text, x, label[1] + (label[3] - g.getFont().getHeight()) / 2, label[4] | Graphics.TOP);
    }
    
    // A random number from 0 to n - 1.
    public static int randomBelow(int n)
    {
        // n must be positive, as Random.nextInt requires.
        return random.nextInt(n);
    }
    
    // A random number from a to b inclusive, in either order.
    public static int randomBetween(int a, int b)
    {
        // (5, 2) gives 2 + nextInt(4), so 2 to 5.
        return Math.min(a, b) + random.nextInt(Math.abs(a - b) + 1);
    }
}
