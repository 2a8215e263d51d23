// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Files under data/ folders; a later folder overrides an earlier one with the same id. */
public class ResourceManager {
    private final List<Path> dataFolders;

    public ResourceManager(List<Path> dataFolders) {
        this.dataFolders = List.copyOf(dataFolders);
    }

    /** Every file under data/<ns>/<dir>/ with the suffix, keyed ns:<dir>/<rest>. */
    public Map<ResourceLocation, Path> listResources(String dir, String suffix) {
        Map<ResourceLocation, Path> found = new TreeMap<>();
        for (Path data : dataFolders) {
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path root = namespace.resolve(dir);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(file -> file.toString().endsWith(suffix) && Files.isRegularFile(file)).forEach(file -> {
                            String path = dir + "/" + root.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_135820_(namespace.getFileName().toString().replace("/", "") + ":" + path);
                            if (id != null) {
                                found.put(id, file);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** The file with this id (ns:path below data/ns/), from the last folder that has it. */
    public Optional<Path> getResource(ResourceLocation id) {
        Optional<Path> found = Optional.empty();
        for (Path data : dataFolders) {
            Path file = data.resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) {
                found = Optional.of(file);
            }
        }
        return found;
    }
}
