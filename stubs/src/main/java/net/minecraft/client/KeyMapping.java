// Stands in for the game's key mapping: a named binding that queues one click for each press of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping
{
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final Category category;
    private int key;
    private int clickCount;

    /**
     * The type is ignored here; the game's KeyMapping combines it with keyCode to make the bound
     * key.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category)
    {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.add(this);
    }

    /**
     * The player presses a key: every mapping bound to it gets one click.
     */
    public static void click(int key)
    {
        for (KeyMapping mapping : ALL)
            if (mapping.key == key)
                mapping.clickCount++;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public boolean isUnbound()
    {
        return key == -1;
    }

    public String getName()
    {
        return name;
    }

    public Category getCategory()
    {
        return category;
    }

    /**
     * Takes one queued click; false once none is left.
     */
    public boolean consumeClick()
    {
        if (clickCount == 0)
            return false;
        clickCount--;
        return true;
    }

    /**
     * A heading in the Controls screen, titled by the translation key {@code key.category.<namespace>.<path>}.
     */
    public record Category(Identifier id) {}
}
