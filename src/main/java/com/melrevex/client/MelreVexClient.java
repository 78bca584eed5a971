/*
 * Wires up the client once at start. It registers renderers for every barrel type and shifter
 * villager type, and adds receivers that feed the shake and flash payloads into BarrelImpactShake
 * and BarrelFlash. A client-tick hook ages both effects and checks the look-at hint, and a HUD
 * hook draws the flash each frame with that frame's partial tick.
 */
package com.melrevex.client;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.ModEntities;
import com.melrevex.entity.PoweredVillagerMarkerEntity;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1299;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_953;

/** Client entrypoint: barrel renderers, the shake and flash payloads, and the look-at kind hint. */
public final class MelreVexClient implements ClientModInitializer {
    /**
     * The entity looked at on the last tick; a hint is sent only when the looked-at barrel differs
     * from it, so staring at one barrel hints once.
     */
    private static class_1297 lastHinted;

    @Override
    public void onInitializeClient() {
        for (class_1299<TransportBarrelEntity> type : ModEntities.BARREL_TYPES) {
            EntityRendererRegistry.register(type, TransportBarrelRenderer::new);
        }
        for (class_1299<PoweredVillagerMarkerEntity> type : ModEntities.SHIFTER_VILLAGERS.values()) {
            EntityRendererRegistry.register(type, class_953::new);
        }
        ClientPlayNetworking.registerGlobalReceiver(BarrelShakePayload.ID,
                (payload, context) -> BarrelImpactShake.start(payload.intensity()));
        ClientPlayNetworking.registerGlobalReceiver(BarrelSmokeFogPayload.ID,
                (payload, context) -> BarrelFlash.start(payload.intensity(), payload.durationTicks()));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            BarrelImpactShake.tick();
            BarrelFlash.tick();
            showKindHint(client);
        });
        // method_60637(true) supplies the partial tick that BarrelFlash.alpha subtracts from
        // ticksLeft.
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> BarrelFlash.render(drawContext, tickCounter.method_60637(true)));
    }

    private static void showKindHint(class_310 client) {
        // With the setting off the target is null, which also resets lastHinted, so turning the
        // setting back on hints the current barrel again.
        class_1297 target = MelreVexConfig.get().lookAtKindHint ? client.field_1692 : null;
        // A local player is required to send the hint, but lastHinted is updated below even when
        // there is none.
        if (target instanceof TransportBarrelEntity barrel && target != lastHinted && client.field_1724 != null) {
            client.field_1724.method_7353(barrel.getKindHintText(), true);
        }
        lastHinted = target;
    }
}
