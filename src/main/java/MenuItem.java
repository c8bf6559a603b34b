import javax.microedition.lcdui.Graphics;

// An item that is placed on the field's tiles and listed on the shelf and in the menu.
public final class MenuItem
{
    private int sprite;
    
    private int[] bounds;
    
    private int tileX;
    private int tileY;
    
    // Reads sprite, the four bounds, tileX and tileY from a level record.
    public MenuItem(int[] v)
    {
        sprite = v[0];
        // Order: above, right, below, left, as bounds() returns them.
        bounds = new int[] {v[1], v[2], v[3], v[4]};
        tileX = v[5];
        tileY = v[6];
    }
    
    // Width of the covered area in pixels.
    public int width()
    {
        // Left, own and right tiles, 15 pixels each: bounds {0, 1, 0, 1} give 3 tiles, 45 pixels.
        return (bounds[3] + 1 + bounds[1]) * 15;
    }
    
    // Height of the covered area in pixels.
    public int height()
    {
        // Above, own and below tiles: bounds {0, 1, 0, 1} give 15 pixels.
        return (bounds[0] + 1 + bounds[2]) * 15;
    }
    
    // Tiles covered above, right, below and left of the item's tile.
    public int[] bounds()
    {
        return bounds;
    }
    
    // The item's tile on the field.
    public int tileX()
    {
        return tileX;
    }
    
    // The item's tile row on the field.
    public int tileY()
    {
        return tileY;
    }
    
    // Draws the item at (x, y), and the markers of the selected item.
    public void draw(Graphics g, int x, int y, boolean selected)
    {
        SpriteUtil.drawSprite(g, x, y, sprite);
        if (selected)
        {
            GameRenderer.drawItemFrame(g, this, x, y);
        }
    }
}
