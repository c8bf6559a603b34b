// A unit of two parts standing on a cell of the field.
public final class Unit
{
    public int cellX;
    public int cellY;
    
    // Where the head sits beside the body: 2 above, 1 left, 3 right, else below.
    public int side;
    
    public Part body;
    public Part head;
    
    private boolean locked;
    
    // Reads cellX, cellY, body sprite, head sprite, side and locked from a level record.
    public Unit(int[] v)
    {
        cellX = v[0];
        cellY = v[1];
        body = new Part(v[2]);
        head = new Part(v[3]);
        side = v[4];
        // Only a value of 1 locks the unit.
        locked = v[5] == 1;
    }
    
    // Horizontal offset of a part in its slot: a tile on the field, half of sprite 46 in the
    // panel, whose part sprites lie 16 ids after the field's.
    public int offsetX(boolean panel)
    {
        if (panel)
        {
            // Body 47 shows as sprite 63 in the panel, centred across sprite 46's width.
            return (SpriteUtil.spriteWidth(46) - SpriteUtil.spriteWidth(body.sprite + 16)) / 2;
        }
        // Centres the body in a 15-pixel tile: a 13-pixel sprite gets 1.
        return (15 - SpriteUtil.spriteWidth(body.sprite)) / 2;
    }
    
    // Vertical offset of a part in its slot.
    public int offsetY(boolean panel)
    {
        if (panel)
        {
            // Centres the part within half of sprite 46's height.
            return (SpriteUtil.spriteHeight(46) / 2 - SpriteUtil.spriteHeight(body.sprite + 16)) / 2;
        }
        return (15 - SpriteUtil.spriteHeight(body.sprite)) / 2;
    }
    
    // Whether the unit may not move.
    public boolean isLocked()
    {
        return locked;
    }
}
