// Stand-in for Fabric Loader's launch: a Java agent that boots the real sponge-mixin and applies mixins as classes load.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class MixinAgent {
    private static final String[] SKIPPED = {"java.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.",
            "com.google.", "org.slf4j.", "org.junit.", "net.fabricmc.loader."};

    private MixinAgent() {
    }

    /** -javaagent:stubs.jar[=client|server]; the side defaults to client. */
    /** Classes whose mixins failed to apply; they load without them, so a run or test checks this. */
    public static final java.util.List<String> FAILURES = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        String side = args == null || args.isBlank() ? "client" : args.trim();
        if (!side.equals("client") && !side.equals("server")) {
            throw new IllegalArgumentException("Mixin agent side must be client or server, not " + side);
        }
        System.setProperty("fabric.side", side);
        // Name the service directly too: mixin's own service list fails when its jar comes first on the class path.
        System.setProperty("mixin.service", MixinServiceStandIn.class.getName());

        MixinBootstrap.init();
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        for (String config : loader.mixinConfigs(loader.getEnvironmentType())) {
            Mixins.addConfiguration(config);
        }
        // As Fabric does: leave the pre-init phase for good, so that every config belongs to the default phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinServiceStandIn.getTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String internalName, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                // Fabric Loader applies mixins in its own class loader, but this agent transforms
                // only classes that the system loader defines, and never one being redefined.
                if (internalName == null || redefined != null || classLoader != ClassLoader.getSystemClassLoader()) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    FAILURES.add(name);
                    System.err.println("!!! MIXIN FAILED while loading " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
