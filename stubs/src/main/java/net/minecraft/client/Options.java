// Stands in for the game's options: the shown skin layers, saved to options.txt, and the registered key mappings.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.player.PlayerModelPart;

public class Options
{
    private final EnumSet<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    private final Path optionsFile;

    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public Options(Path gameDirectory)
    {
        this.optionsFile = gameDirectory.resolve("options.txt");
    }

    /**
     * Writes one line a part, such as {@code modelPart_hat:true}.
     */
    public void save()
    {
        List<String> lines = new ArrayList<>();
        for (PlayerModelPart part : PlayerModelPart.values())
            lines.add("modelPart_" + part.name().toLowerCase(Locale.ROOT) + ":" + modelParts.contains(part));
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
