package net.calvaria.slh;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays the part of the game, NeoForge's loader and the player (stubs/ stands in for the first two):
 * makes the game, loads both mods as the loader does on a client, binds each key mapping to a key of
 * its own, then for each argument (a mapping name such as option.skin-key-all) presses that key,
 * lets the game tick once and prints the parts that options.txt now records as shown.
 */
public class Example
{
    public static void main(String[] args) throws IOException
    {
        Path folder = Path.of("target", "example");
        // Removes options.txt left by an earlier run, so shown() only reads what this run's
        // presses saved.
        Files.deleteIfExists(folder.resolve("options.txt"));

        Minecraft game = new Minecraft();
        // The options go on the game before any tick, since a press ticked while they are still
        // null only takes effect on a later tick.
        game.options = load(folder);
        bind(game.options);

        for (String name : args)
        {
            if (!press(game.options, name))
                System.out.println(name + ": no such key mapping, skipped");
            else System.out.println(name + ": " + shown(folder));
        }
    }

    /**
     * The loader's part on a client: builds both mods with a mod bus, then has them register their
     * keys with the game's options.
     */
    static Options load(Path folder)
    {
        IEventBus modBus = BusBuilder.builder().build();
        new SkinLayersHide(modBus);
        new SkinLayersHideClient(modBus, new ModContainer());

        Options options = new Options(folder);
        modBus.post(new RegisterKeyMappingsEvent(options));
        return options;
    }

    /**
     * The player binds each registered mapping to its place in the options, counted from 1.
     */
    static void bind(Options options)
    {
        // Each mapping gets a key of its own, so one click reaches exactly one mapping. Counting
        // from 1 keeps clear of -1, which means unbound. For example, 11 mappings get keys 1 to
        // 11.
        for (int key = 1; key <= options.keyMappings.size(); key++)
            options.keyMappings.get(key - 1).setKey(key);
    }

    /**
     * The player presses the named mapping's key, then the game ticks once; false when no mapping has
     * that name.
     */
    static boolean press(Options options, String name)
    {
        for (int key = 1; key <= options.keyMappings.size(); key++)
        {
            if (options.keyMappings.get(key - 1).getName().equals(name))
            {
                // Queues exactly one click; the single tick after it is where the mods take it.
                KeyMapping.click(key);
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                return true;
            }
        }
        return false;
    }

    /**
     * The parts that options.txt records as shown, such as "cape hat" for modelPart_cape:true and
     * modelPart_hat:true.
     */
    static String shown(Path folder) throws IOException
    {
        // Throws if no press has saved options.txt yet. Each line must start with modelPart_, so
        // "modelPart_left_sleeve:true" gives "left_sleeve". With nothing shown the result is "".
        return Files.readAllLines(folder.resolve("options.txt")).stream()
                .filter(line -> line.endsWith(":true"))
                .map(line -> line.substring("modelPart_".length(), line.indexOf(':')))
                .collect(Collectors.joining(" "));
    }
}
