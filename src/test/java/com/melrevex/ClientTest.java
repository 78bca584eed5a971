/*
 * Tests the client features through a test client joined to the server as player Me, ticked and
 * rendered by hand. Results are read back from the world and hand vertex buffers by texture and
 * layer, and from HUD fills, camera angles, overlay messages and model part angles. The server
 * side is driven through the same test world. The cases cover barrel drawing by kind and state,
 * the carry pose and input lock, the shake and flash payloads, the look-at hint, the Beast Titan's
 * rock bones while holding barrels, and saving or closing the settings screen.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.config.MelreVexModMenu;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import daot.BeastTitanEntity;
import daot.BeastTitanRenderer;
import daot.DannysAot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3222;
import net.minecraft.class_4597.class_4598.Vertex;
import net.minecraft.class_465;
import net.minecraft.class_5498;
import net.minecraft.class_572;
import net.minecraft.class_591;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;

/** The client half, driven from a client joined to the test server as the client start does. */
class ClientTest extends ModTestBase {
    private class_310 client;
    private class_3222 me;

    @BeforeEach
    void startClient() {
        // Each test gets a fresh client joined as Me, ticked once before the test body runs.
        me = player("Me", 0.5, 0.5);
        client = new class_310();
        client.join(me);
        client.tick();
    }

    @AfterEach
    void leaveClient() {
        client.leave();
    }

    private static void carry(class_3222 player, TransportBarrelEntity barrel) {
        // The barrel is used while method_5660 is true, then it is reset to false so later steps
        // start from the normal state.
        player.method_5660(true);
        player.useEntity(barrel, class_1268.field_5808);
        player.method_5660(false);
    }

    private static class_2960 tex(String stem) {
        // Barrel textures are keyed by stem under the melrevex namespace, so each kind can be
        // found in the buffers by its stem.
        return class_2960.method_60655("melrevex", "textures/entity/" + stem + ".png");
    }

    /** {min, max} of the drawn vertices along an axis (0 x, 1 y, 2 z). */
    private static float[] span(List<Vertex> drawn, int axis) {
        // Starting from the extreme floats means an empty list gives min MAX_VALUE and max
        // -MAX_VALUE, so height on an empty list overflows to negative infinity.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Vertex v : drawn) {
            min = Math.min(min, v.pos.get(axis));
            max = Math.max(max, v.pos.get(axis));
        }
        return new float[]{min, max};
    }

    private static float height(List<Vertex> drawn) {
        float[] s = span(drawn, 1);
        return s[1] - s[0];
    }

    private static List<Vertex> layer(List<Vertex> drawn, String name) {
        // Filters by render layer name, such as entity_cutout_no_cull or eyes.
        return drawn.stream().filter(v -> v.layer.name().equals(name)).toList();
    }

    private boolean hinted(String key) {
        // Only overlay messages count as hints, which matches the send with true in
        // MelreVexClient.
        return client.field_1724.messages.stream().anyMatch(m -> m.overlay() && m.text().getKey().equals(key));
    }

    @Test
    void barrelsDrawnByKindAndState() {
        String[] stems = {"barrel", "explosive_barrel", "gas_barrel", "smoke_barrel", "cluster_barrel"};
        TransportBarrelEntity[] barrels = new TransportBarrelEntity[5];
        // Kinds 0 to 4 are placed 3 blocks apart along x at z 6.5 so each one draws under its own
        // texture.
        for (int kind = 0; kind < 5; kind++) barrels[kind] = barrel(kind, -5.5 + 3 * kind, 6.5);
        client.render(0.0F);
        for (String stem : stems) assertFalse(layer(client.worldBuffers.drawn(tex(stem)), "entity_cutout_no_cull").isEmpty(), stem);
        // Grounded barrels draw no eyes-layer vertices at all.
        assertTrue(layer(client.worldBuffers.vertices, "eyes").isEmpty());
        float grounded = height(client.worldBuffers.drawn(tex("barrel")));
        // A grounded barrel is 1.45 scaled by 1.05, about 1.52 tall.
        assertEquals(1.45F * 1.05F, grounded, 0.01F);

        class_3222 other = player("Other", -5.5, 3.5);
        // Three states in one frame: Other carries kind 0, kind 1 is set flying, and Me carries
        // kind 2.
        carry(other, barrels[0]);
        barrels[1].setBarrelState(TransportBarrelEntity.STATE_FLYING);
        carry(me, barrels[2]);
        client.tick();
        client.render(0.0F);
        List<Vertex> carried = client.worldBuffers.drawn(tex("barrel"));
        // A carried barrel is scaled by 0.62: 1.45 × 0.62 ≈ 0.90 tall.
        assertEquals(1.45F * 0.62F, height(carried), 0.01F);
        // Drawn vertices are relative to the camera, so the hold position minus the camera
        // position must give the carried barrel's bottom y and its x and z centre.
        class_243 chest = BarrelPlayerCarry.holdPosition(other, 0.0F).method_1020(client.camera().method_19326());
        assertEquals(chest.field_1351, span(carried, 1)[0], 0.01);
        assertEquals(chest.field_1352, (span(carried, 0)[0] + span(carried, 0)[1]) / 2, 0.05);
        assertEquals(chest.field_1350, (span(carried, 2)[0] + span(carried, 2)[1]) / 2, 0.05);
        List<Vertex> flying = client.worldBuffers.drawn(tex("explosive_barrel"));
        // Only the flying explosive barrel draws the eyes layer; the grounded smoke barrel still
        // draws none.
        assertFalse(layer(flying, "eyes").isEmpty());
        assertTrue(layer(client.worldBuffers.drawn(tex("smoke_barrel")), "eyes").isEmpty());
        float upright = height(layer(flying, "entity_cutout_no_cull"));
        client.render(1.0F);
        // Rendering with a different partial tick must change the flying barrel's height, so its
        // pose depends on tickDelta.
        assertNotEquals(upright, height(layer(client.worldBuffers.drawn(tex("explosive_barrel")), "entity_cutout_no_cull")), 0.05F);

        // The local carrier's own barrel: in the first-person view, not in the world; in third person the other way round.
        assertTrue(client.worldBuffers.drawn(tex("gas_barrel")).isEmpty());
        assertFalse(client.handBuffers.drawn(tex("gas_barrel")).isEmpty());
        // After the perspective is switched to class_5498.field_26665, the local carry moves to
        // the world buffers and the hand buffers stay empty.
        client.field_1690.method_31043(class_5498.field_26665);
        client.render(0.0F);
        assertFalse(client.worldBuffers.drawn(tex("gas_barrel")).isEmpty());
        assertTrue(client.handBuffers.vertices.isEmpty());
    }

    @Test
    void carryPoseRaisesArms() {
        TransportBarrelEntity barrel = barrel(0, 0.5, 2.5);
        // Each pass runs on a class_572 and on a class_591, which is also a class_572, with the
        // same barrel carried and then set down.
        for (class_572<class_1309> model : List.<class_572<class_1309>>of(new class_572<>(), new class_591<>())) {
            model.method_17087(client.field_1724, 0, 0, 0, 0, 0);
            assertEquals(0.0F, model.field_3401.field_3654, 1e-6F);
            carry(me, barrel);
            client.tick();
            model.method_17087(client.field_1724, 0, 0, 0, 0, 0);
            assertEquals(-1.0F, model.field_3401.field_3654);
            assertEquals(-1.0F, model.field_27433.field_3654);
            assertEquals(0.08F, model.field_3401.field_3675);
            me.method_5660(true);
            client.tick();
            model.method_17087(client.field_1724, 0, 0, 0, 0, 0);
            // Setting method_5660 while carrying lowers field_27433 further, to -1.2.
            assertEquals(-1.2F, model.field_27433.field_3654, 1e-6F);
            client.field_1724.method_5796(true);
            // With method_5796 true the carry pose isn't applied, so field_3401 is back to 0.
            model.method_17087(client.field_1724, 0, 0, 0, 0, 0);
            assertEquals(0.0F, model.field_3401.field_3654, 1e-6F);
            client.field_1724.method_5796(false);
            // Using the main hand while method_5660 is true sets the barrel down, so the next pass
            // of the loop starts with no carry.
            me.useItem(class_1268.field_5808);
            me.method_5660(false);
            client.tick();
            assertFalse(BarrelPlayerCarry.isCarrying(me));
        }
    }

    @Test
    void carryingLocksClientInput() {
        TransportBarrelEntity barrel = barrel(0, 0.5, 2.5);
        carry(me, barrel);
        client.tick();
        class_315 keys = client.field_1690;
        // Records the selected slot, then presses five keys together, one of them the hotbar key
        // three slots on, wrapping within 0 to 8.
        int slot = me.method_31548().field_7545;
        keys.field_1822.press();
        keys.field_1852[(slot + 3) % 9].press();
        keys.field_1831.press();
        keys.field_1869.press();
        keys.field_1871.press();
        client.tick();
        // While carrying, no screen opens, the slot stays, no item pick is counted, and the
        // inventory_locked hint is shown.
        assertNull(client.field_1755);
        assertEquals(slot, me.method_31548().field_7545);
        assertEquals(0, client.itemPicks);
        assertTrue(hinted("message.melrevex.inventory_locked"));
        // Even a screen opened directly through method_1507 is refused while carrying.
        client.method_1507(new class_465<>(me.field_7498, class_2561.method_43471("container.chest")));
        assertNull(client.field_1755);

        // After the barrel is set down the same keys work again: a screen opens and one item pick
        // is counted.
        me.method_5660(true);
        me.useItem(class_1268.field_5808);
        me.method_5660(false);
        client.tick();
        keys.field_1822.press();
        keys.field_1871.press();
        client.tick();
        assertInstanceOf(class_465.class, client.field_1755);
        assertEquals(1, client.itemPicks);
    }

    @Test
    void shakePayloadJittersCameraThenDiesAway() {
        client.render(0.0F);
        assertEquals(0.0F, client.camera().method_19330());
        assertEquals(0.0F, client.camera().method_19329());
        // Intensity 1.0 caps each axis at BarrelImpactShake's MAX_DEGREES, 2.5 degrees.
        BarrelShakePayload.sendToNearby(world, 0.5, 64, 0.5, 1.0F, 8.0);
        client.render(0.0F);
        float yaw = client.camera().method_19330(), pitch = client.camera().method_19329();
        assertTrue(yaw != 0.0F || pitch != 0.0F);
        assertTrue(Math.abs(yaw) <= 2.5F && Math.abs(pitch) <= 2.5F);
        // 12 ticks equal DURATION_TICKS; the last one zeroes the intensity, so the camera is level
        // again.
        for (int i = 0; i < 12; i++) client.tick();
        client.render(0.0F);
        assertEquals(0.0F, client.camera().method_19330());
        assertEquals(0.0F, client.camera().method_19329());
    }

    @Test
    void flashPayloadWhitensScreenThenFades() {
        client.render(0.0F);
        assertTrue(client.hud.fills.isEmpty());
        BarrelSmokeFogPayload.send(me, 0.8F, 40);
        client.render(0.0F);
        // Intensity 0.8 over 40 ticks: at ticksLeft 40 and tickDelta 0, alpha is 0.8 and 0.8 × 255
        // = 204, filled over the whole 854 × 480 screen.
        assertEquals(List.of(new net.minecraft.class_332.Fill(0, 0, 854, 480, 204 << 24 | 0xFFFFFF)), client.hud.fills);
        for (int i = 0; i < 20; i++) client.tick();
        client.render(0.5F);
        // After 20 ticks with tickDelta 0.5: 0.8 × 19.5 / 40 = 0.39, and 0.39 × 255 = 99.45, which
        // rounds to 99.
        assertEquals(99, client.hud.fills.getFirst().argb() >>> 24);
        for (int i = 0; i < 20; i++) client.tick();
        client.render(0.0F);
        // After 40 ticks ticksLeft is 0, so alpha is 0 and no fill is drawn.
        assertTrue(client.hud.fills.isEmpty());
    }

    @Test
    void lookingAtBarrelHintsItsKind() {
        TransportBarrelEntity gas = barrel(TransportBarrelEntity.KIND_GAS, 0.5, 2.5);
        // A filled gas barrel hints with the gas_filled key, and its argument carries the filler's
        // name.
        gas.fillGas("Eren", false);
        barrel(TransportBarrelEntity.KIND_EXPLOSIVE, 0.5, -1.5);
        // Pitch 30 at yaw 0 aims at the gas barrel ahead at z 2.5; yaw 180 later faces the
        // explosive barrel at z -1.5.
        me.method_5808(0.5, 64, 0.5, 0, 30);
        MelreVexConfig.get().lookAtKindHint = false;
        client.tick();
        // With the hint off, nothing is sent even while looking at a barrel.
        assertTrue(client.field_1724.messages.isEmpty());
        MelreVexConfig.get().lookAtKindHint = true;
        // Turning the hint on shows it on the very next tick, because the tick with the hint off
        // set lastHinted to null.
        client.tick();
        class_1657.Message hint = client.field_1724.messages.getLast();
        assertEquals("hint.melrevex.kind.gas_filled", hint.text().getKey());
        assertEquals(List.of("Eren's Spinal Fluid"), hint.text().getArgs());
        me.method_5808(0.5, 64, 0.5, 180, 30);
        client.tick();
        assertTrue(hinted("hint.melrevex.kind.explosive"));
    }

    @Test
    void beastTitanHidesRocksWhileHoldingBarrels() {
        BeastTitanEntity beast = new BeastTitanEntity(DannysAot.BEAST_TITAN, world);
        beast.method_5808(25, 64, 25, 0, 0);
        world.method_8649(beast);
        BeastTitanRenderer renderer = (BeastTitanRenderer) client.method_1561().method_3953(beast);
        beast.triggerBigRockGrab();
        client.render(0.0F);
        // With no barrel near, the grab draws the rock bones.
        assertTrue(renderer.lastRenderedBones.contains("rock"));
        beast.cancelRockThrow();
        client.render(0.0F);

        // A kind-0 barrel 5 blocks in front of the beast makes the grab hold it instead. The rock
        // bones are then left out of the render, yet no registered bone is flagged hidden.
        barrel(0, 25, 30);
        beast.triggerBigRockGrab();
        client.render(0.0F);
        assertTrue(renderer.lastRenderedBones.contains("body"));
        assertTrue(renderer.lastRenderedBones.stream().noneMatch(bone -> bone.startsWith("rock")));
        assertTrue(renderer.getGeoModel().getAnimationProcessor().getRegisteredBones().stream().noneMatch(GeoBone::isHidden));
        beast.cancelRockThrow();
    }

    /**
     * Sets the entry keyed config.melrevex.<field> directly, unchecked, as if the user had typed
     * the value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void edit(ClothConfigScreen screen, String field, Object value) {
        ((AbstractConfigListEntry) screen.getEntry("config.melrevex." + field)).setValue(value);
    }

    @Test
    void settingsScreenSavesIntoRangeOrLeavesUnchanged() throws Exception {
        ClothConfigScreen screen = (ClothConfigScreen) new MelreVexModMenu().getModConfigScreenFactory().create(null);
        // The categories must appear in this order, read from the suffixes of their title keys.
        assertEquals(List.of("rules", "qol", "throw", "explosive", "gas"),
                screen.getCategoryTitles().stream().map(t -> t.getKey().substring("config.melrevex.category.".length())).toList());
        // Out-of-range throwSpeed 50 and flashRadius 2 must be saved clamped to 20 and 8, while
        // in-range values are saved as entered.
        edit(screen, "throwSpeed", 50.0F);
        edit(screen, "flashRadius", 2.0);
        edit(screen, "lookAtKindHint", false);
        edit(screen, "clusterTntCount", 7);
        screen.save();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("melrevex.json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(20.0F, json.get("throwSpeed").getAsFloat());
        assertEquals(8.0, json.get("flashRadius").getAsDouble());
        assertFalse(json.get("lookAtKindHint").getAsBoolean());
        assertEquals(7, json.get("clusterTntCount").getAsInt());
        // Saving also updates the live MelreVexConfig, not only the file.
        assertEquals(20.0F, MelreVexConfig.get().throwSpeed);

        // Editing and then closing without saving must leave the file unchanged byte for byte and
        // the live settings as they were.
        String saved = Files.readString(file);
        ClothConfigScreen left = (ClothConfigScreen) new MelreVexModMenu().getModConfigScreenFactory().create(null);
        edit(left, "throwSpeed", 3.0F);
        edit(left, "autoShift", true);
        left.close();
        assertEquals(saved, Files.readString(file));
        assertEquals(20.0F, MelreVexConfig.get().throwSpeed);
        assertFalse(MelreVexConfig.get().autoShift);
    }
}
