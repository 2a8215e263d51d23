// Part of the stand-in for Minecraft and Forge (stubs/): the host program that loads the mod as
// Forge does and plays one dedicated server and one remote client. Not the game.
package standin.host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Loads the mod found by its META-INF/mods.toml, then plays the console commands of standin.md. */
public final class Host {
    private final Path gameDir;
    private final Path modRoot;
    private final FMLJavaModLoadingContext context;
    private final MinecraftServer server;
    private final Level level = new Level(false);
    private final ServerPlayer player = new ServerPlayer(level, new BlockPos(0, 64, 0));
    private final List<ItemStack> made = new ArrayList<>();
    private List<IGlobalLootModifier> lootModifiers = List.of();
    private boolean client;

    private Host(Path gameDir, Path modRoot, String modId) {
        this.gameDir = gameDir;
        this.modRoot = modRoot;
        this.context = new FMLJavaModLoadingContext(modId);
        this.server = new MinecraftServer(gameDir.toFile());
    }

    public static void main(String[] args) throws Exception {
        Host host = start(Path.of(args.length > 0 ? args[0] : "."));
        System.out.println("Ready. Commands: login, level, biome, dimension, time, hold, craft, anvil, smithing, smelt, fish, kill, chest, break, reload, client");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.print(host.execute(line));
            System.out.flush();
        }
    }

    /** Finds and loads the mod, reads its configs, starts the server and runs the datapack reload. */
    public static Host start(Path gameDir) throws Exception {
        URI uri = Host.class.getClassLoader().getResource("META-INF/mods.toml").toURI();
        Path modsToml = "jar".equals(uri.getScheme())
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/mods.toml")
                : Path.of(uri);
        String modId;
        try (Reader reader = Files.newBufferedReader(modsToml)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // Only the first mod entry of mods.toml is read, while Forge loads every entry that
            // the file lists.
            modId = mods.get(0).get("modId");
        }
        Host host = new Host(gameDir.toAbsolutePath().normalize(), modsToml.getParent().getParent(), modId);
        host.load(modId);
        return host;
    }

    private void load(String modId) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = modRoot.relativize(file).toString().replace('\\', '/').replace("/", ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The subscriber's sides are never checked, so a class marked for the client alone is
            // registered on the dedicated server as well; Forge registers it only when the current
            // side is among them.
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) {
            context.getModEventBus().post(new RegisterEvent(registry));
        }
        for (ModConfig config : context.getConfigs()) {
            // Every config type, SERVER included, is read from the game directory's config folder
            // as soon as the mod loads; Forge reads SERVER configs from the world's serverconfig
            // folder when that world's server starts.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            config.getSpec().load(file);
            context.getModEventBus().post(new ModConfigEvent.Loading(config));
        }
        ServerLifecycleHooks.setCurrentServer(server);
        reload();
    }

    /** The datapack reload: the reload listeners and the global loot modifiers, then the tags update. */
    private void reload() throws IOException {
        List<Path> dataFolders = new ArrayList<>();
        dataFolders.add(modRoot.resolve("data"));
        Path datapacks = gameDir.resolve("world").resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                packs.sorted().map(pack -> pack.resolve("data")).filter(Files::isDirectory).forEach(dataFolders::add);
            }
        }
        ResourceManager resources = new ResourceManager(dataFolders);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) {
            listener.reload(resources);
        }
        lootModifiers = loadLootModifiers(resources);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(true));
    }

    private static List<IGlobalLootModifier> loadLootModifiers(ResourceManager resources) throws IOException {
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        Path list = resources.getResource(new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json")).orElse(null);
        if (list == null) {
            return modifiers;
        }
        for (JsonElement entry : readJson(list).getAsJsonObject().getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            Path file = resources.getResource(new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"))
                    .orElseThrow(() -> new IOException("Missing loot modifier " + id));
            JsonElement json = readJson(file);
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                    .getValue(new ResourceLocation(json.getAsJsonObject().get("type").getAsString()));
            if (codec == null) {
                throw new IOException("Unknown loot modifier type in " + id);
            }
            modifiers.add(codec.decode(json));
        }
        return modifiers;
    }

    private static JsonElement readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader);
        }
    }

    public List<ItemStack> made() {
        return made;
    }

    public ServerPlayer player() {
        return player;
    }

    public FMLJavaModLoadingContext context() {
        return context;
    }

    /** Runs one console line and gives what it prints. */
    public String execute(String line) {
        String[] words = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return "";
        }
        try {
            int before = made.size();
            if (words[0].equals("client")) {
                client(out);
                return out.toString();
            }
            if (client) {
                return "The server has stopped; only 'client' works now.\n";
            }
            command(words);
            for (ItemStack stack : made.subList(before, made.size())) {
                out.append("  ").append(stack).append('\n');
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            out.append("Bad command: ").append(line.trim()).append('\n');
        } catch (IllegalArgumentException | IOException e) {
            out.append(e.getMessage()).append('\n');
        }
        return out.toString();
    }

    private void command(String[] words) throws IOException {
        List<String> items = Arrays.asList(words).subList(1, words.length);
        switch (words[0]) {
            case "login" -> {
                if (!server.m_6846_().m_11314_().contains(player)) {
                    server.m_6846_().m_11314_().add(player);
                }
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "level" -> player.f_36078_ = Integer.parseInt(words[1]);
            case "biome" -> {
                Holder<Biome> biome = Biome.get(id(words[1]));
                if (biome == null) {
                    throw new IllegalArgumentException("Unknown biome: " + words[1]);
                }
                level.setBiome(biome);
            }
            case "dimension" -> {
                if (!Level.DIMENSIONS.contains(id(words[1]))) {
                    throw new IllegalArgumentException("Unknown dimension: " + words[1]);
                }
                level.setDimension(id(words[1]));
            }
            case "time" -> level.setDayTime(Long.parseLong(words[1]));
            case "hold" -> player.setMainHand(make(words[1]));
            case "craft" -> craft(new CraftingMenu(), words[1]);
            case "anvil" -> craft(new AnvilMenu(), words[1]);
            case "smithing" -> craft(new SmithingMenu(), words[1]);
            case "smelt" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, make(words[1])));
            case "fish" -> {
                List<ItemStack> catches = loot(items, Map.of(LootContextParams.f_81463_, new ItemStack(item("minecraft:fishing_rod")),
                        LootContextParams.f_81455_, player));
                MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(catches, player));
            }
            case "kill" -> {
                LivingEntity mob = new LivingEntity(level, player.m_20183_());
                id(words[1]);
                List<ItemEntity> drops = loot(items.subList(1, items.size()),
                        Map.of(LootContextParams.f_81455_, mob, LootContextParams.f_81458_, player)).stream()
                        .map(stack -> new ItemEntity(level, mob.m_20183_(), stack)).toList();
                MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob, new DamageSource(player), new ArrayList<>(drops)));
            }
            case "chest" -> loot(items, Map.of(LootContextParams.f_81455_, player));
            case "break" -> {
                Map<LootContextParam<?>, Object> params = Map.of(LootContextParams.f_81461_, new BlockState(id(words[1])),
                        LootContextParams.f_81463_, new ItemStack(item(words[2])), LootContextParams.f_81455_, player);
                loot(items.subList(2, items.size()), params);
            }
            case "reload" -> reload();
            default -> throw new IllegalArgumentException("Unknown command: " + words[0]);
        }
    }

    private void craft(AbstractContainerMenu menu, String item) {
        player.f_36096_ = menu;
        try {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, make(item)));
        } finally {
            player.f_36096_ = null;
        }
    }

    /** Runs the loot through every global loot modifier, with the origin at the player. */
    private List<ItemStack> loot(List<String> items, Map<LootContextParam<?>, Object> params) {
        ObjectArrayList<ItemStack> generated = new ObjectArrayList<>();
        for (String item : items) {
            generated.add(make(item));
        }
        Map<LootContextParam<?>, Object> all = new HashMap<>(params);
        BlockPos pos = player.m_20183_();
        all.put(LootContextParams.f_81460_, new Vec3(pos.x() + 0.5, pos.y(), pos.z() + 0.5));
        LootContext lootContext = new LootContext(level, player.m_217043_(), all);
        for (IGlobalLootModifier modifier : lootModifiers) {
            generated = modifier.apply(generated, lootContext);
        }
        return generated;
    }

    /** The server stops; packets sent to the player reach this process as a remote client, then tooltips are shown. */
    private void client(StringBuilder out) {
        client = true;
        ServerLifecycleHooks.setCurrentServer(null);
        FMLEnvironment.dist = Dist.CLIENT;
        int delivered = NetworkRegistry.channels().values().stream().mapToInt(channel -> channel.deliver(player)).sum();
        out.append("Client: ").append(delivered).append(" packet(s) received\n");
        for (ItemStack stack : made) {
            List<Component> lines = new ArrayList<>(List.of(Component.m_237113_(String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())))));
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
            for (Component tooltipLine : lines) {
                Integer color = tooltipLine.getStyle().color();
                out.append("  ").append(tooltipLine.getString())
                        .append(color == null ? "" : String.format("  [#%06X]", color)).append('\n');
            }
        }
    }

    /** A new stack of the item, or a copy of the last stack made; recorded as made. */
    private ItemStack make(String item) {
        ItemStack stack = item.equals("last")
                ? made.get(made.size() - 1).copy()
                : new ItemStack(item(item));
        made.add(stack);
        return stack;
    }

    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        return item;
    }

    private static ResourceLocation id(String raw) {
        ResourceLocation id = ResourceLocation.m_135820_(raw);
        if (id == null) {
            throw new IllegalArgumentException("Bad id: " + raw);
        }
        return id;
    }
}
