// Stands in for the loader's handle on one loaded mod; the mod calls nothing on it.
package net.neoforged.fml;

/**
 * Concrete and empty here; NeoForge's ModContainer is abstract and holds the mod's details.
 */
public class ModContainer {}
