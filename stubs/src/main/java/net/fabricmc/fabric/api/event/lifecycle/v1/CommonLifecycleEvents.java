// Stand-in for Fabric API: lifecycle events common to client and server.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_5455;

public final class CommonLifecycleEvents {
    private CommonLifecycleEvents() {}

    /** Fired after tags were (re)loaded; {@code client} tells whether the client side loaded them. */
    public static final Event<TagsLoaded> TAGS_LOADED = EventFactory.createArrayBacked(TagsLoaded.class,
            listeners -> (registries, client) -> {
                for (TagsLoaded listener : listeners) {
                    listener.onTagsLoaded(registries, client);
                }
            });

    @FunctionalInterface
    public interface TagsLoaded {
        void onTagsLoaded(class_5455 registries, boolean client);
    }
}
