// Stand-in for Fabric API: the client's receivers of play payloads sent by the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    /**
     * Registers the receiver for a server-to-client payload type, whose codec must be registered first.
     * Returns false if the type already has a receiver.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
            PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().contains(id.id())) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is not registered for play S2C");
        }
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }

    /**
     * Hands a payload that arrived from the server to its receiver, with the running client as context.
     * Returns false (and does nothing) when no client or client player exists or no receiver is registered.
     */
    @SuppressWarnings("unchecked")
    public static boolean deliver(class_8710 payload) {
        // Fabric API has no such method; here the receiver runs at once on the calling thread.
        PlayPayloadHandler<class_8710> handler =
                (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        class_310 client = class_310.method_1551();
        if (handler == null || client == null || client.field_1724 == null) {
            return false;
        }
        class_746 player = client.field_1724;
        handler.receive(payload, new Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return player;
            }
        });
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }
}
