// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every data/<ns>/<dir>/**.json on reload and hands them to apply, keyed ns:<path below dir>. */
public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /**
     * Runs at once on the calling thread and gives apply an empty profiler; Minecraft splits this
     * into separate prepare and apply stages of a reload.
     */
    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> parsed = new TreeMap<>();
        resourceManager.listResources(directory, ".json").forEach((id, file) -> {
            String path = id.m_135815_().substring(directory.length() + 1, id.m_135815_().length() - ".json".length());
            try (Reader reader = Files.newBufferedReader(file)) {
                parsed.put(new ResourceLocation(id.m_135827_(), path), gson.fromJson(reader, JsonElement.class));
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        apply(parsed, resourceManager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);
}
