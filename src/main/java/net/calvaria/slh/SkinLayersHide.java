/*
 * Declares the common entry point for the mod ID slh. Its constructor takes the mod event bus but
 * registers nothing on it.
 */
package net.calvaria.slh;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(SkinLayersHide.MOD_ID)
public class SkinLayersHide
{
    public static final String MOD_ID = "slh";

    private static final Logger LOGGER = LogUtils.getLogger();

    public SkinLayersHide(IEventBus modEventBus) {}
}
