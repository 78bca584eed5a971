// Stand-in for Fabric Loader: finds the mods on the class path, their mixin configs and entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads every fabric.mod.json that the system class loader finds, once, when INSTANCE is built.
 * Each file gives a mod's entrypoint class names and mixin configs, and each mod's id is marked as
 * loaded along with a fixed list of built-in ids. Unlike Fabric Loader, it scans no mods folder,
 * reads no dependencies, and takes the side from a system property.
 */
public final class FabricLoaderImpl implements FabricLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static final String[] BUILT_IN = {"minecraft", "java", "fabricloader", "fabric-api", "dannysaot",
            "carryon", "modmenu", "cloth-config", "geckolib"};
    // After the constants above, which the constructor uses.
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** A mixin config named in a fabric.mod.json; environment is "client", "server" or "*". */
    private record MixinConfigEntry(String config, String environment) {
    }

    private record Mod(String id, String name, String version, Map<String, List<String>> entrypoints,
            List<MixinConfigEntry> mixins) {
    }

    private final List<Mod> mods = new ArrayList<>();
    private final Set<String> loaded = new LinkedHashSet<>();
    private final Map<String, List<Object>> entrypointCache = new HashMap<>();
    private boolean initialized;

    private FabricLoaderImpl() {
        try {
            Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(parse(JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (RuntimeException e) {
                    throw new IllegalStateException("Bad fabric.mod.json at " + url, e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> described = new ArrayList<>();
        for (String id : BUILT_IN) {
            loaded.add(id);
            described.add(id + " " + builtInVersion(id));
        }
        for (Mod mod : mods) {
            loaded.add(mod.id());
            described.add(mod.id() + " " + mod.version());
        }
        LOGGER.info("Loading {} mods: {}", described.size(), String.join(", ", described));
    }

    private static String builtInVersion(String id) {
        return switch (id) {
            case "minecraft" -> "1.21.1";
            case "java" -> String.valueOf(Runtime.version().feature());
            default -> "stand-in";
        };
    }

    private static Mod parse(JsonObject json) {
        String id = json.get("id").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : id;
        String version = json.has("version") ? json.get("version").getAsString() : "0";
        Map<String, List<String>> entrypoints = new HashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement value : e.getValue().getAsJsonArray()) {
                    classes.add(value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString()
                            : value.getAsString());
                }
                entrypoints.put(e.getKey(), classes);
            }
        }
        List<MixinConfigEntry> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement value : json.getAsJsonArray("mixins")) {
                if (value.isJsonObject()) {
                    JsonObject o = value.getAsJsonObject();
                    String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                    mixins.add(new MixinConfigEntry(o.get("config").getAsString(), env));
                } else {
                    mixins.add(new MixinConfigEntry(value.getAsString(), "*"));
                }
            }
        }
        return new Mod(id, name, version, entrypoints, mixins);
    }

    @Override
    public Path getConfigDir() {
        // Fabric Loader puts the config folder inside the game directory. Here it is the
        // fabric.configDir property, or "config", resolved against the working directory.
        return Path.of(System.getProperty("fabric.configDir", "config")).toAbsolutePath();
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        return loaded.contains(id);
    }

    /** Driving method: adds or removes a mod id, e.g. to run without "carryon". */
    public synchronized void setModLoaded(String id, boolean isLoaded) {
        if (isLoaded) {
            loaded.add(id);
        } else {
            loaded.remove(id);
        }
    }

    @Override
    public EnvType getEnvironmentType() {
        // Fabric Loader knows the side from how the game was launched. Here it comes from
        // fabric.side, which MixinAgent sets, and any value but "server", unset included, gives
        // CLIENT.
        return "server".equalsIgnoreCase(System.getProperty("fabric.side", "client")) ? EnvType.SERVER : EnvType.CLIENT;
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> instances = entrypointCache.get(key);
        if (instances == null) {
            instances = new ArrayList<>();
            for (Mod mod : mods) {
                for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                    try {
                        // Each entrypoint must name a class with a no-argument constructor. Fabric
                        // Loader also accepts Class::member references and language adapters, and
                        // a reference like that fails here as a missing class.
                        Class<?> c = Class.forName(className, true, ClassLoader.getSystemClassLoader());
                        instances.add(c.getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not create entrypoint " + className + " ('" + key
                                + "') of mod " + mod.id(), e);
                    }
                }
            }
            entrypointCache.put(key, instances);
        }
        List<T> result = new ArrayList<>();
        for (Object instance : instances) {
            result.add(type.cast(instance));
        }
        return result;
    }

    /** The mixin configs of every mod that apply on the given side. */
    public List<String> mixinConfigs(EnvType side) {
        List<String> configs = new ArrayList<>();
        for (Mod mod : mods) {
            for (MixinConfigEntry entry : mod.mixins()) {
                String env = entry.environment();
                if (env.equals("*") || env.equals(side.name().toLowerCase(Locale.ROOT))) {
                    configs.add(entry.config());
                }
            }
        }
        return configs;
    }

    /** Calls every "main" entrypoint, then on the client every "client" entrypoint; only the first call does anything. */
    public void initializeMods() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        for (ModInitializer initializer : getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        if (getEnvironmentType() == EnvType.CLIENT) {
            for (ClientModInitializer initializer : getEntrypoints("client", ClientModInitializer.class)) {
                initializer.onInitializeClient();
            }
        }
    }
}
