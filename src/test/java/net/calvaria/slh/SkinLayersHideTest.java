/*
 * Drives the two mods through the Example driver and checks the parts options.txt records as
 * shown. The registration test calls Example.load directly. Every other test goes through play,
 * which captures what Example.main prints, one line per pressed name. The game bus, the
 * key-mapping list and the game instance are static, so each run loads its classes afresh through
 * fresh. That keeps earlier runs' mappings and listeners from piling up.
 */
package net.calvaria.slh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SkinLayersHideTest
{
    /**
     * These are the four group mappings. With the seven single-part names they make the eleven the
     * registration test counts.
     */
    private static final String ALL = "option.skin-key-all";
    private static final String ALL_NO_CAPE = "option.skin-key-all-no-cape";
    private static final String TOP = "option.skin-key-top";
    private static final String PANTS = "option.skin-key-bottom";
    private static final String HAT = "option.skin-key-hat";
    /**
     * This is the order the options file writes its parts, which is how shown joins them.
     */
    private static final String SHOWN_ALL = "cape jacket left_sleeve right_sleeve left_pants_leg right_pants_leg hat";

    @TempDir
    Path folder;

    /**
     * Runs a static method of a class in a class loader of its own, as a fresh game with fresh mods,
     * since the game's bus and key mappings live as long as their classes.
     */
    private static void fresh(Class<?> type, String method, Class<?> parameter, Object argument) throws Throwable
    {
        // The whole class path goes into the new loader, and its parent is the platform loader.
        // Every application class, such as Example, KeyMapping and NeoForge, is therefore defined
        // again with fresh static fields.
        List<URL> path = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            path.add(new File(entry).toURI().toURL());
        try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // The argument is typed Object, so a String[] reaches main as one argument rather than
            // being spread into invoke's varargs.
            loader.loadClass(type.getName()).getMethod(method, parameter).invoke(null, argument);
        } catch (InvocationTargetException e) {
            // This unwraps the reflective wrapper, so an assertion failing inside the fresh run
            // reports its own message.
            throw e.getCause();
        }
    }

    /**
     * Runs the example in a fresh game and returns what it printed: for each name, "name: " and the
     * parts shown after its press.
     */
    private static List<String> play(String... names) throws Throwable
    {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System lives in the bootstrap loader, so the freshly loaded Example prints into this
        // same stream.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            fresh(Example.class, "main", String[].class, names);
        } finally {
            // The original stream comes back even when main throws, so later tests print normally.
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private static String resource(String name) throws IOException
    {
        try (InputStream in = SkinLayersHide.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loadingRegistersElevenUnboundNamedKeys() throws IOException
    {
        List<KeyMapping> mappings = Example.load(folder).keyMappings;
        String lang = resource("/assets/slh/lang/en_us.json");

        // Four group keys and seven single-part keys make eleven.
        assertEquals(11, mappings.size());
        for (KeyMapping mapping : mappings)
        {
            // No mapping is bound until Example.bind runs, so each must have registered with key
            // code -1.
            assertTrue(mapping.isUnbound(), mapping.getName());
            assertTrue(lang.contains("\"" + mapping.getName() + "\":"), mapping.getName());
            KeyMapping.Category category = mapping.getCategory();
            // Here the title is built from the category id, for example
            // key.category.<namespace>.<path>.
            String title = "key.category." + category.id().namespace() + "." + category.id().path();
            assertTrue(lang.contains("\"" + title + "\":"), title);
        }
        assertTrue(resource("/META-INF/neoforge.mods.toml").contains("modId=\"" + SkinLayersHide.MOD_ID + "\""));
    }

    @Test
    public void allHidesSevenPartsThenShowsThem() throws Throwable
    {
        // The first press hides all seven parts, so nothing follows "name: ". The second press
        // shows them all again.
        assertEquals(List.of(ALL + ": ", ALL + ": " + SHOWN_ALL), play(ALL, ALL));
    }

    @Test
    public void allWithoutCapeLeavesTheCape() throws Throwable
    {
        assertEquals(List.of(ALL_NO_CAPE + ": cape", ALL_NO_CAPE + ": " + SHOWN_ALL), play(ALL_NO_CAPE, ALL_NO_CAPE));
    }

    @Test
    public void allAfterAllWithoutCapeShowsEverything() throws Throwable
    {
        // After the no-cape press, the all key shows every part rather than hiding the remaining
        // cape.
        assertEquals(List.of(ALL_NO_CAPE + ": cape", ALL + ": " + SHOWN_ALL), play(ALL_NO_CAPE, ALL));
    }

    @Test
    public void topHidesJacketAndSleevesThenShowsThem() throws Throwable
    {
        assertEquals(List.of(TOP + ": cape left_pants_leg right_pants_leg hat", TOP + ": " + SHOWN_ALL), play(TOP, TOP));
    }

    @Test
    public void pantsHidesBothLegsThenShowsThem() throws Throwable
    {
        assertEquals(List.of(PANTS + ": cape jacket left_sleeve right_sleeve hat", PANTS + ": " + SHOWN_ALL), play(PANTS, PANTS));
    }

    @Test
    public void topAndPantsKeepFlagsOfTheirOwn() throws Throwable
    {
        // The second top press brings back only the jacket and sleeves while the legs stay hidden,
        // so each group flips its own state.
        assertEquals(List.of(TOP + ": cape left_pants_leg right_pants_leg hat", PANTS + ": cape hat", TOP + ": cape jacket left_sleeve right_sleeve hat"),
                play(TOP, PANTS, TOP));
    }

    @Test
    public void eachSinglePartKeyFlipsItsPart() throws Throwable
    {
        List<String> names = List.of(HAT, "option.skin-key-jacket", "option.skin-key-right-sleeve", "option.skin-key-left-sleeve",
                "option.skin-key-right-pains-leg", "option.skin-key-left-pains-leg", "option.skin-key-cape");
        List<String> parts = List.of("hat", "jacket", "right_sleeve", "left_sleeve", "right_pants_leg", "left_pants_leg", "cape");
        List<String> presses = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < names.size(); i++)
        {
            presses.add(names.get(i));
            presses.add(names.get(i));
            // For jacket, removing the name leaves "cape  left_sleeve ..." with a double space,
            // which is collapsed. For hat, the trailing space is trimmed.
            expected.add(names.get(i) + ": " + SHOWN_ALL.replace(parts.get(i), "").replace("  ", " ").trim());
            expected.add(names.get(i) + ": " + SHOWN_ALL);
        }
        assertEquals(expected, play(presses.toArray(new String[0])));
    }

    @Test
    public void singlePartKeyShowsAPartThatAllHid() throws Throwable
    {
        // The hat key shows just the hat, even though the all key had hidden it.
        assertEquals(List.of(ALL + ": ", HAT + ": hat"), play(ALL, HAT));
    }

    @Test
    public void tickBeforeTheGameHasOptionsLeavesThePressForLater() throws Throwable
    {
        // This needs a game without options, so it runs where no earlier test has made one.
        fresh(SkinLayersHideTest.class, "tickBeforeTheGameHasOptions", Path.class, folder);
    }

    public static void tickBeforeTheGameHasOptions(Path folder) throws IOException
    {
        Minecraft game = new Minecraft();
        Options options = Example.load(folder);
        Example.bind(options);

        // The tick this posts finds the game's options still null. No file is written and the
        // click stays queued.
        Example.press(options, HAT);
        assertFalse(Files.exists(folder.resolve("options.txt")));

        game.options = options;
        // Now that the game has options, this tick takes the queued hat click and saves.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(SHOWN_ALL.replace(" hat", ""), Example.shown(folder));
    }
}
