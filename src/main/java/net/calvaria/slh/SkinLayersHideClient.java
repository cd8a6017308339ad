/*
 * Lets the player show or hide the outer skin layers and the cape with key mappings, as the
 * client-only entry point for the same mod ID. The constructor adds a key registration listener on
 * the mod bus and a post-tick listener on the game bus. On each tick the handler drains every
 * mapping's queued presses in a fixed order: the two all keys first, then the two groups, then the
 * single parts. Every change goes through two helpers that reach the options' model part set by
 * reflection, edit it in place and save the options after each part. Three boolean flags carry
 * state between presses for the all and group keys.
 */
package net.calvaria.slh;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.util.EnumSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = SkinLayersHide.MOD_ID, dist = Dist.CLIENT)
public class SkinLayersHideClient
{
    /**
     * The three categories group the mappings into all-layer, group and single-part keys, and each
     * one is registered before the mappings that use it.
     */
    private static final KeyMapping.Category CATEGORY_ALL = new KeyMapping.Category(Identifier.fromNamespaceAndPath("slh", "all"));
    private static final KeyMapping.Category CATEGORY_GROUPS = new KeyMapping.Category(Identifier.fromNamespaceAndPath("slh", "groups"));
    private static final KeyMapping.Category CATEGORY_PARTS = new KeyMapping.Category(Identifier.fromNamespaceAndPath("slh", "parts"));

    /**
     * Key code -1 gives each mapping no default key, so none does anything until the player binds
     * it.
     */
    private static final KeyMapping skin_key_all = new KeyMapping("option.skin-key-all", InputConstants.Type.KEYSYM, -1, CATEGORY_ALL);
    private static final KeyMapping skin_key_all_no_cape = new KeyMapping("option.skin-key-all-no-cape", InputConstants.Type.KEYSYM, -1, CATEGORY_ALL);
    private static final KeyMapping skin_key_top = new KeyMapping("option.skin-key-top", InputConstants.Type.KEYSYM, -1, CATEGORY_GROUPS);
    private static final KeyMapping skin_key_pants = new KeyMapping("option.skin-key-bottom", InputConstants.Type.KEYSYM, -1, CATEGORY_GROUPS);
    private static final KeyMapping skin_key_hat = new KeyMapping("option.skin-key-hat", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_jacket = new KeyMapping("option.skin-key-jacket", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_right_sleeve = new KeyMapping("option.skin-key-right-sleeve", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_left_sleeve = new KeyMapping("option.skin-key-left-sleeve", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_right_pants_leg = new KeyMapping("option.skin-key-right-pains-leg", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_left_pants_leg = new KeyMapping("option.skin-key-left-pains-leg", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);
    private static final KeyMapping skin_key_cape = new KeyMapping("option.skin-key-cape", InputConstants.Type.KEYSYM, -1, CATEGORY_PARTS);

    /**
     * Both all keys share this flag, and a press of either one flips it. Trace: with the flag
     * false, a no-cape press hides six layers and sets it true, so the next full-all press shows
     * all seven, cape included, instead of hiding them.
     */
    private boolean skinLayersHideAll = false;
    /**
     * The top and pants group keys each keep a flag of their own, so a press on one never changes
     * what the next press of the other does.
     */
    private boolean skinLayersHideTop = false;
    private boolean skinLayersHidePants = false;

    public SkinLayersHideClient(IEventBus modEventBus, ModContainer container)
    {
        // Key registration is an event on the mod bus and ticks are events on the game bus, which
        // is why the two listeners go to different buses.
        modEventBus.addListener(this::registerKeyMappings);

        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    /**
     * Registers the categories first, then the eleven mappings, which are the same eleven that
     * onClientTick drains.
     */
    private void registerKeyMappings(RegisterKeyMappingsEvent event)
    {
        event.registerCategory(CATEGORY_ALL);
        event.registerCategory(CATEGORY_GROUPS);
        event.registerCategory(CATEGORY_PARTS);

        event.register(skin_key_all);
        event.register(skin_key_all_no_cape);
        event.register(skin_key_top);
        event.register(skin_key_pants);
        event.register(skin_key_hat);
        event.register(skin_key_jacket);
        event.register(skin_key_right_sleeve);
        event.register(skin_key_left_sleeve);
        event.register(skin_key_right_pants_leg);
        event.register(skin_key_left_pants_leg);
        event.register(skin_key_cape);
    }

    /**
     * Runs after every client tick. Each while loop calls consumeClick until that mapping has no
     * queued presses left, so two presses of one key within a single tick are both applied and
     * leave the layers as they were.
     */
    private void onClientTick(ClientTickEvent.Post event)
    {
        Minecraft mc = Minecraft.getInstance();
        // Without options there is no model part set to edit. Returning before any consumeClick
        // call leaves queued presses waiting for a later tick.
        if (mc.options == null)
            return;

        // Logic for hide/reveal all skin parts except the cape
        while (skin_key_all_no_cape.consumeClick())
        {
            // The flag is read before it is flipped. False removes each part, which hides it, and
            // true adds it back, which shows it. The cape is not touched, so it keeps whatever
            // state it had.
            toggle(mc, PlayerModelPart.JACKET, skinLayersHideAll);
            toggle(mc, PlayerModelPart.LEFT_SLEEVE, skinLayersHideAll);
            toggle(mc, PlayerModelPart.RIGHT_SLEEVE, skinLayersHideAll);
            toggle(mc, PlayerModelPart.LEFT_PANTS_LEG, skinLayersHideAll);
            toggle(mc, PlayerModelPart.RIGHT_PANTS_LEG, skinLayersHideAll);
            toggle(mc, PlayerModelPart.HAT, skinLayersHideAll);
            skinLayersHideAll = !skinLayersHideAll;
        }

        // Logic for hide/reveal all skin parts
        while (skin_key_all.consumeClick())
        {
            // Works like the no-cape loop but includes the cape. This loop runs second and shares
            // the flag, so a no-cape press and an all press in the same tick first hide six layers
            // and then show all seven.
            toggle(mc, PlayerModelPart.CAPE, skinLayersHideAll);
            toggle(mc, PlayerModelPart.JACKET, skinLayersHideAll);
            toggle(mc, PlayerModelPart.LEFT_SLEEVE, skinLayersHideAll);
            toggle(mc, PlayerModelPart.RIGHT_SLEEVE, skinLayersHideAll);
            toggle(mc, PlayerModelPart.LEFT_PANTS_LEG, skinLayersHideAll);
            toggle(mc, PlayerModelPart.RIGHT_PANTS_LEG, skinLayersHideAll);
            toggle(mc, PlayerModelPart.HAT, skinLayersHideAll);
            skinLayersHideAll = !skinLayersHideAll;
        }

        // Logic for hide/reveal T-shirt layers
        while (skin_key_top.consumeClick()) {
            // With its own flag false, the first press hides the jacket and both sleeves.
            toggle(mc, PlayerModelPart.JACKET, skinLayersHideTop);
            toggle(mc, PlayerModelPart.LEFT_SLEEVE, skinLayersHideTop);
            toggle(mc, PlayerModelPart.RIGHT_SLEEVE, skinLayersHideTop);
            // The flag flips after the toggles so that the next press does the opposite. It never
            // checks the real set. If another key has already hidden the jacket, the first top
            // press removes parts that are already gone and nothing visible changes, and the
            // second press shows them.
            skinLayersHideTop = !skinLayersHideTop;
        }

        // Logic for hide/reveal pants layers
        while (skin_key_pants.consumeClick()) {
            // With its own flag false, the first press hides both legs, whatever the top key did.
            toggle(mc, PlayerModelPart.LEFT_PANTS_LEG, skinLayersHidePants);
            toggle(mc, PlayerModelPart.RIGHT_PANTS_LEG, skinLayersHidePants);
            // Like the top flag, this one counts only its own presses and does not look at what
            // the set currently holds.
            skinLayersHidePants = !skinLayersHidePants;
        }

        // Logic for hide/reveal hat
        while (skin_key_hat.consumeClick())
        {
            // toggleCurrent reads the set on every call, so single-part keys need no flag and flip
            // the part from whatever state it is in. After the hat, any other part is flipped in
            // the same press when this mapping equals that part's mapping.
            toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_hat.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_hat.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_hat.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_hat.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_hat.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_hat.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal jacket
        while (skin_key_jacket.consumeClick())
        {
            // Follows the hat loop's pattern. Parts are checked in the order hat, jacket, sleeves,
            // legs, cape, and this key's own part is flipped unconditionally at its place in that
            // order.
            if (skin_key_jacket.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_jacket.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_jacket.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_jacket.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_jacket.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_jacket.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal rsleeve
        while (skin_key_right_sleeve.consumeClick())
        {
            if (skin_key_right_sleeve.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_right_sleeve.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            // The right sleeve is flipped at its own place in the fixed order, between the jacket
            // check and the left sleeve check.
            toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_right_sleeve.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_right_sleeve.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_right_sleeve.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_right_sleeve.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal lsleeve
        while (skin_key_left_sleeve.consumeClick())
        {
            if (skin_key_left_sleeve.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_left_sleeve.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_left_sleeve.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_left_sleeve.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_left_sleeve.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_left_sleeve.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal rpants leg
        while (skin_key_right_pants_leg.consumeClick())
        {
            if (skin_key_right_pants_leg.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_right_pants_leg.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_right_pants_leg.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_right_pants_leg.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            // The right leg is flipped unconditionally after the sleeve checks and before the left
            // leg and cape checks.
            toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_right_pants_leg.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_right_pants_leg.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal lpants leg
        while (skin_key_left_pants_leg.consumeClick())
        {
            if (skin_key_left_pants_leg.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_left_pants_leg.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_left_pants_leg.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_left_pants_leg.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_left_pants_leg.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            if (skin_key_left_pants_leg.equals(skin_key_cape))
                toggleCurrent(mc, PlayerModelPart.CAPE);
        }

        // Logic for hide/reveal the cape
        while (skin_key_cape.consumeClick())
        {
            if (skin_key_cape.equals(skin_key_hat))
                toggleCurrent(mc, PlayerModelPart.HAT);
            if (skin_key_cape.equals(skin_key_jacket))
                toggleCurrent(mc, PlayerModelPart.JACKET);
            if (skin_key_cape.equals(skin_key_right_sleeve))
                toggleCurrent(mc, PlayerModelPart.RIGHT_SLEEVE);
            if (skin_key_cape.equals(skin_key_left_sleeve))
                toggleCurrent(mc, PlayerModelPart.LEFT_SLEEVE);
            if (skin_key_cape.equals(skin_key_right_pants_leg))
                toggleCurrent(mc, PlayerModelPart.RIGHT_PANTS_LEG);
            if (skin_key_cape.equals(skin_key_left_pants_leg))
                toggleCurrent(mc, PlayerModelPart.LEFT_PANTS_LEG);
            // The cape comes last in the fixed order, so any parts that match the cape mapping are
            // flipped before the cape itself.
            toggleCurrent(mc, PlayerModelPart.CAPE);
        }

    }

    /**
     * Flips one part against the set's current contents: a part that is present is shown and gets
     * removed, and a part that is absent gets added. A failed field lookup or cast is caught and
     * printed before the set is touched, so the part stays as it was.
     */
    private void toggleCurrent(Minecraft mc, PlayerModelPart part)
    {
        try {
            Field field = mc.options.getClass().getDeclaredField("modelParts");
            // setAccessible lets get read the field even when it is not public. getDeclaredField
            // searches only the options object's own class.
            field.setAccessible(true);

            @SuppressWarnings("unchecked")
            EnumSet<PlayerModelPart> parts = (EnumSet<PlayerModelPart>) field.get(mc.options);

            if (parts.contains(part))
                parts.remove(part);
            else parts.add(part);

            // Saving after each change writes the options once per part, so one full-all press
            // saves seven times.
            mc.options.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a part into a given state instead of flipping it: true adds the part (shown) and false
     * removes it (hidden). EnumSet ignores adding a part that is already present or removing one
     * that is absent, so repeating a call changes nothing.
     */
    private void toggle(Minecraft mc, PlayerModelPart part, boolean enabled) {
        try {
            Field field = mc.options.getClass().getDeclaredField("modelParts");
            field.setAccessible(true);

            @SuppressWarnings("unchecked")
            EnumSet<PlayerModelPart> parts = (EnumSet<PlayerModelPart>) field.get(mc.options);

            if (enabled) {
                parts.add(part);
            } else {
                parts.remove(part);
            }

            // Like toggleCurrent, this saves after each part and repeats the reflective lookup on
            // every call.
            mc.options.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
