// Stands in for the game: one instance, whose options are null until the game has made them.
package net.minecraft.client;

public class Minecraft
{
    private static Minecraft instance;

    public Options options;

    public Minecraft()
    {
        instance = this;
    }

    public static Minecraft getInstance()
    {
        return instance;
    }
}
