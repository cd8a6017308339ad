// Stands in for the loader's key registration event, posted on the mod bus: registered mappings join the options.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event
{
    private final Options options;
    private final List<KeyMapping.Category> categories = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options)
    {
        this.options = options;
    }

    public void registerCategory(KeyMapping.Category category)
    {
        categories.add(category);
    }

    /**
     * A mapping's category must be registered first.
     */
    public void register(KeyMapping mapping)
    {
        if (!categories.contains(mapping.getCategory()))
            throw new IllegalStateException("Category not registered: " + mapping.getCategory());
        options.keyMappings.add(mapping);
    }
}
