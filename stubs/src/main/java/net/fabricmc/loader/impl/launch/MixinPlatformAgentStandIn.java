// Stand-in for Fabric Loader's launch: the mixin platform agent that reports the side.
package net.fabricmc.loader.impl.launch;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public class MixinPlatformAgentStandIn extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    /** "CLIENT" or "SERVER", from the system property fabric.side that the agent sets. */
    @Override
    public String getSideName() {
        return System.getProperty("fabric.side", "client").toUpperCase(Locale.ROOT);
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }
}
