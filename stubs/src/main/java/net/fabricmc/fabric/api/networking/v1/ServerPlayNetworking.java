// Stand-in for Fabric API: sends play payloads from the server to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * sentTo and clearSent have no counterpart in Fabric API, whose send writes to the player's
 * connection and keeps nothing.
 */
public final class ServerPlayNetworking {
    /** Payloads that reached no client, kept per player (by UUID) in the order they were sent. */
    private static final Map<UUID, List<class_8710>> SENT = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /**
     * Encodes the payload with its registered codec and decodes it again, as the wire would. If the
     * player is the running client's own player and the client registered a receiver for the type, the
     * decoded payload goes to that receiver; otherwise it is kept for the player (see {@link #sentTo}).
     */
    public static void send(class_3222 player, class_8710 payload) {
        if (player == null || payload == null) {
            throw new NullPointerException("player and payload are required");
        }
        class_8710 decoded = roundTrip(payload);
        if (isClientPlayer(player) && ClientPlayNetworking.deliver(decoded)) {
            return;
        }
        List<class_8710> sent = SENT.computeIfAbsent(player.method_5667(), k -> new ArrayList<>());
        synchronized (sent) {
            sent.add(decoded);
        }
    }

    /** A sender that sends to the given player. */
    public static PacketSender getSender(class_3222 player) {
        return payload -> send(player, payload);
    }

    /** The payloads kept for the player (those no client received), oldest first. */
    public static List<class_8710> sentTo(class_3222 player) {
        List<class_8710> sent = SENT.get(player.method_5667());
        if (sent == null) {
            return List.of();
        }
        synchronized (sent) {
            return List.copyOf(sent);
        }
    }

    /** The kept payloads of one type, oldest first. */
    public static <T extends class_8710> List<T> sentTo(class_3222 player, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (class_8710 payload : sentTo(player)) {
            if (type.isInstance(payload)) {
                out.add(type.cast(payload));
            }
        }
        return out;
    }

    public static void clearSent(class_3222 player) {
        SENT.remove(player.method_5667());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_8710 roundTrip(class_8710 payload) {
        class_8710.class_9154<?> type = payload.method_56479();
        class_9139<? super class_9129, ? extends class_8710> codec = PayloadTypeRegistry.playS2C().get(type.id());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered for play S2C");
        }
        class_9129 buf = new class_9129();
        ((class_9139) codec).encode(buf, payload);
        return codec.decode(buf);
    }

    private static boolean isClientPlayer(class_3222 player) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return false;
        }
        class_746 own = client.field_1724;
        return own != null && own.serverPlayer == player;
    }
}
