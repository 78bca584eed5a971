// Stand-in for Fabric Loader: the loader's public interface.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/**
 * Fabric Loader's interface, trimmed to five of its methods.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Path getConfigDir();

    boolean isModLoaded(String id);

    EnvType getEnvironmentType();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
