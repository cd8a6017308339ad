// Stands in for the loader's client tick events, posted on the game bus.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event
{
    /**
     * Posted after each client tick.
     */
    public static class Post extends ClientTickEvent {}
}
