/*
 * Forge constructs this class with the mod loading context. The constructor registers the instance
 * on the event bus, registers the common config spec and sets up the network channel, then logs
 * the config version at startup.
 */
package com.rallarel;

import com.mojang.logging.LogUtils;
import com.rallarel.config.TierConfig;
import com.rallarel.network.TierNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Forge entrypoint. Registers the common config and the network channel.
 */
@Mod(TierMod.MODID)
public class TierMod {
    public static final String MODID = "tiermod";
    private static final Logger LOGGER = LogUtils.getLogger();

    public TierMod(FMLJavaModLoadingContext context) {
        MinecraftForge.EVENT_BUS.register(this);
        context.registerConfig(ModConfig.Type.COMMON, TierConfig.SPEC);
        TierNetwork.register();
        LOGGER.info("Tier Mod For Devs {} initializing", TierConfig.VERSION);
    }

    /**
     * Returns the one static logger, which is created when the class loads.
     */
    public static Logger logger() {
        return LOGGER;
    }
}
