/*
 * Declares three boolean options on a ForgeConfigSpec and copies their current values into public
 * static fields whenever this mod receives a ModConfigEvent on the mod bus. Other code reads those
 * plain fields, not the spec values. Until onLoad first runs, each field holds Java's default of
 * false, so createDefaultsOnFirstRun reads false even though its spec default is true. After
 * copying, onLoad calls ClientHooks.onConfigReload.
 */
package com.rallarel.config;

import com.rallarel.TierMod;
import com.rallarel.util.ClientHooks;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TierConfig {

    public static final String VERSION = "1.0.0";

    /**
     * The single builder collects every define call in the static block; the built spec contains
     * only the entries defined before build runs.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING;
    private static final ForgeConfigSpec.BooleanValue CREATE_DEFAULTS;
    private static final ForgeConfigSpec.BooleanValue KEEP_EXISTING_TIER;

    public static final ForgeConfigSpec SPEC;

    public static boolean debugLogging;
    public static boolean createDefaultsOnFirstRun;
    public static boolean keepExistingTierOnRoll;

    static {
        DEBUG_LOGGING = BUILDER
                .comment("Log tier roll and load details")
                .define("debugLogging", false);

        CREATE_DEFAULTS = BUILDER
                .comment("Create default config/tiermod/ JSON files on first run if missing")
                .define("createDefaultsOnFirstRun", true);

        KEEP_EXISTING_TIER = BUILDER
                .comment("When true, rollTier skips items that already have a tier (stable default since 1.0.0)")
                .define("keepExistingTierOnRoll", true);

        // Must run after all three define calls, since an entry defined after build would be left
        // out of SPEC.
        SPEC = BUILDER.build();
    }

    private TierConfig() {
    }

    /**
     * Copies all three values before calling the hook, so ClientHooks.onConfigReload sees the
     * updated fields; the event is not filtered by which config fired it.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        debugLogging = DEBUG_LOGGING.get();
        createDefaultsOnFirstRun = CREATE_DEFAULTS.get();
        keepExistingTierOnRoll = KEEP_EXISTING_TIER.get();
        ClientHooks.onConfigReload();
    }
}
