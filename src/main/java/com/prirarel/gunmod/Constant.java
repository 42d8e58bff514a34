/*
 * Fixed texts of the instructions screen, held as static constants so any screen can read them
 * without an instance.
 */
package com.prirarel.gunmod;

/**
 * Texts of the instructions screen.
 */
public class Constant {

    /**
     * The steps are separated by newline characters, so they show as four lines.
     */
    public static final String INSTRUCTIONS = "1. Install BlockLauncher with the button below and open it once.\n"
            + "2. Download the mod script from this app; it is imported into BlockLauncher.\n"
            + "3. In BlockLauncher open Manage ModPE Scripts and make sure the script is enabled.\n"
            + "4. Start a world: the new items are in the creative inventory and can be crafted.";

    public static final String INSTRUCTIONS_NOTE = "Note: the mod works only when Minecraft PE is started from BlockLauncher.";
}
