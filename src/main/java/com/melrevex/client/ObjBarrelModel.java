/*
 * Parses an OBJ mesh and its companion MTL file from the classpath into flat-shaded triangles,
 * groups them by texture, and writes them into vertex buffers. load reads the MTL first, so each
 * usemtl name can be turned into a texture identifier. Every f line is fan-triangulated by
 * addFace, and parseVertex resolves 1-based or negative indices. The constructor buckets triangles
 * by texture in first-seen order, and both render methods walk those buckets, fetching one buffer
 * per texture and sending each vertex through put. A missing or unparsable OBJ yields an empty
 * model whose render calls return at once.
 */
package com.melrevex.client;

import com.melrevex.MelreVexMod;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Loads barrel OBJ meshes with per-material textures from MTL and renders triangles.
 */
public final class ObjBarrelModel {
    private static final class_2960 FALLBACK_TEXTURE =
            class_2960.method_60655("melrevex", "textures/entity/barrel.png");

    /**
     * Used only to test for an empty mesh; drawing goes through byTexture.
     */
    private final List<Tri> tris;
    private final Map<class_2960, List<Tri>> byTexture;

    private ObjBarrelModel(List<Tri> tris) {
        this.tris = tris;
        // Insertion order keeps the texture groups, and so the buffer requests, in the order
        // textures first appear in the OBJ on every frame.
        this.byTexture = new LinkedHashMap<>();
        for (Tri tri : tris) {
            byTexture.computeIfAbsent(tri.texture, t -> new ArrayList<>()).add(tri);
        }
    }

    /**
     * The stem names both resource files; for example "gas_barrel" reads gas_barrel.obj and
     * gas_barrel.mtl from the models/entity folder. Never returns null. If any line throws, every
     * triangle read so far is dropped and an empty model is returned.
     */
    public static ObjBarrelModel load(String stem) {
        String objPath = "/assets/melrevex/models/entity/" + stem + ".obj";
        String mtlPath = "/assets/melrevex/models/entity/" + stem + ".mtl";
        MtlData mtl = loadMtl(mtlPath, stem);
        List<float[]> positions = new ArrayList<>();
        List<float[]> texCoords = new ArrayList<>();
        List<Tri> tris = new ArrayList<>();

        // Faces that come before any usemtl line take the default material chosen in loadMtl.
        String currentMat = mtl.defaultMaterial;

        try (InputStream in = ObjBarrelModel.class.getResourceAsStream(objPath)) {
            if (in == null) {
                MelreVexMod.LOGGER.error("Missing {}", objPath);
                return new ObjBarrelModel(List.of());
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // After trimming, bits[0] is the keyword and the rest are its arguments.
                    String[] bits = line.split("\\s+");
                    switch (bits[0]) {
                        case "v" -> positions.add(new float[]{
                                Float.parseFloat(bits[1]),
                                Float.parseFloat(bits[2]),
                                Float.parseFloat(bits[3])
                        });
                        case "vt" -> texCoords.add(new float[]{
                                Float.parseFloat(bits[1]),
                                bits.length > 2 ? Float.parseFloat(bits[2]) : 0f
                        });
                        case "usemtl" -> currentMat = bits[1];
                        // The texture is resolved per face, so an unknown material name falls back
                        // to the stem texture instead of failing.
                        case "f" -> addFace(tris, bits, positions, texCoords, mtl.textureOf(currentMat));
                        // Other keywords, including vn, o, g and mtllib, are ignored. Normals are
                        // recomputed per face instead.
                        default -> {
                        }
                    }
                }
            }
        } catch (Exception e) {
            MelreVexMod.LOGGER.error("Failed to load barrel OBJ {}", stem, e);
            return new ObjBarrelModel(List.of());
        }

        // The texture count includes the fallback entry when the MTL supplied none.
        MelreVexMod.LOGGER.info("Loaded {} OBJ: {} triangles, {} textures", stem, tris.size(), mtl.textures.size());
        return new ObjBarrelModel(tris);
    }

    public static ObjBarrelModel load() {
        return load("barrel");
    }

    private static void addFace(List<Tri> out,
            String[] bits,
            List<float[]> positions,
            List<float[]> texCoords,
            class_2960 texture) {
        // bits[0] is "f", so each remaining token is one corner.
        List<Vertex> corners = new ArrayList<>(bits.length - 1);
        for (int i = 1; i < bits.length; i++) {
            corners.add(parseVertex(bits[i], positions, texCoords));
        }
        // Fan triangulation: a quad with corners 0,1,2,3 gives triangles (0,1,2) and (0,2,3). A
        // face with fewer than three corners gives none.
        for (int i = 1; i + 1 < corners.size(); i++) {
            Vertex a = corners.get(0);
            Vertex b = corners.get(i);
            Vertex c = corners.get(i + 1);
            Vector3f ab = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
            Vector3f ac = new Vector3f(c.x - a.x, c.y - a.y, c.z - a.z);
            // By the right-hand rule, corners listed counter-clockwise when seen from the front
            // give a normal pointing toward the viewer.
            Vector3f n = ab.cross(ac);
            // Collinear or repeated corners give a near-zero cross product. Normalizing it would
            // produce NaN, so an up normal is used instead.
            if (n.lengthSquared() < 1.0e-10f) {
                n.set(0f, 1f, 0f);
            } else {
                n.normalize();
            }
            // All three corners carry the same face normal, so the mesh is flat-shaded.
            out.add(new Tri(withNormal(a, n), withNormal(b, n), withNormal(c, n), texture));
        }
    }

    private static Vertex withNormal(Vertex v, Vector3f n) {
        return new Vertex(v.x, v.y, v.z, v.u, v.v, n.x, n.y, n.z);
    }

    /**
     * Accepts v, v/vt, v//vn and v/vt/vn tokens. The normal index is never read.
     */
    private static Vertex parseVertex(String token, List<float[]> positions, List<float[]> texCoords) {
        String[] idx = token.split("/");
        int vi = Integer.parseInt(idx[0]);
        // Positive indices are 1-based. Negative indices count back from the latest vertex, so -1
        // with 8 positions read picks list index 7. Index 0 or an out-of-range index throws, which
        // aborts the whole load.
        float[] p = positions.get(vi > 0 ? vi - 1 : positions.size() + vi);
        // Without a usable vt index, the corner samples the centre of the texture.
        float u = 0.5f;
        float v = 0.5f;
        if (idx.length > 1 && !idx[1].isEmpty() && !texCoords.isEmpty()) {
            int ti = Integer.parseInt(idx[1]);
            float[] t = texCoords.get(ti > 0 ? ti - 1 : texCoords.size() + ti);
            u = t[0];
            // OBJ texture coordinates start at the bottom of the image, while these UVs count from
            // the top. For example, vt 0.25 0.8 becomes (0.25, 0.2).
            v = 1f - t[1];
        }
        // The up normal is a placeholder that withNormal replaces in addFace.
        return new Vertex(p[0], p[1], p[2], u, v, 0f, 1f, 0f);
    }

    /**
     * Maps each newmtl name to the texture from its map_Kd line. A material with no map_Kd gets no
     * entry and resolves to the stem texture through textureOf.
     */
    private static MtlData loadMtl(String mtlPath, String stem) {
        Map<String, class_2960> textures = new HashMap<>();
        String defaultMaterial = stem;
        class_2960 fallback = class_2960.method_60655("melrevex", "textures/entity/" + stem + ".png");

        try (InputStream in = ObjBarrelModel.class.getResourceAsStream(mtlPath)) {
            // Without an MTL, the only material is the stem itself, so every face uses the stem's
            // png.
            if (in == null) {
                textures.put(stem, fallback);
                return new MtlData(textures, stem, fallback);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String current = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // newmtl is matched case-sensitively, while map_Kd is matched ignoring case.
                    // substring(7) works for both because each prefix, with its space, is seven
                    // characters long.
                    if (line.startsWith("newmtl ")) {
                        current = line.substring(7).trim();
                        // Each newmtl replaces the default until the first map_Kd is stored, or
                        // while the default still equals the stem. For example, newmtl A, map_Kd
                        // a.png, newmtl B leaves A as the default.
                        if (defaultMaterial.equals(stem) || textures.isEmpty()) {
                            defaultMaterial = current;
                        }
                    } else if (current != null && line.toLowerCase(Locale.ROOT).startsWith("map_kd ")) {
                        // Backslashes become forward slashes so the path checks in
                        // mapKdToIdentifier also match Windows-style paths.
                        String path = line.substring(7).trim().replace('\\', '/');
                        textures.put(current, mapKdToIdentifier(path, stem));
                    }
                }
            }
        } catch (Exception e) {
            // Entries read before the failure are kept, along with the default chosen so far.
            MelreVexMod.LOGGER.warn("Failed to parse MTL {}, using fallback texture", mtlPath, e);
        }

        // This guarantees at least one texture, so the loaded-texture count is never zero.
        if (textures.isEmpty()) {
            textures.put(stem, fallback);
        }
        return new MtlData(textures, defaultMaterial, fallback);
    }

    /**
     * Reduces a map_Kd path to a path inside the melrevex namespace.
     * "C:/art/textures/entity/gas.png" becomes "textures/entity/gas.png",
     * "assets/melrevex/models/x.png" becomes "models/x.png", and a bare "gas.png" becomes
     * "textures/entity/gas.png".
     */
    private static class_2960 mapKdToIdentifier(String mapKd, String stem) {
        String path = mapKd;
        int idx = path.indexOf("textures/");
        if (idx >= 0) {
            path = path.substring(idx);
        } else if (path.startsWith("assets/melrevex/")) {
            path = path.substring("assets/melrevex/".length());
        } else if (!path.contains("/")) {
            path = "textures/entity/" + path;
        }
        // .png is appended only when the path has no dot at all, so "textures/entity/gas" gains it
        // while "wood.jpg" is left unchanged.
        if (!path.endsWith(".png") && !path.contains(".")) {
            path = path + ".png";
        }
        try {
            // If building the identifier throws, the stem texture is used instead of failing the
            // whole MTL.
            return class_2960.method_60655("melrevex", path);
        } catch (Exception e) {
            return class_2960.method_60655("melrevex", "textures/entity/" + stem + ".png");
        }
    }

    public void render(class_4587 matrices, class_4597 vertexConsumers, int light) {
        // An untinted white colour leaves the texture colours as they are.
        render(matrices, vertexConsumers, light, 1f, 1f, 1f);
    }

    public void render(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            float red,
            float green,
            float blue
    ) {
        if (tris.isEmpty()) {
            return;
        }

        // The position and normal matrices are read once and shared by every vertex in this call.
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f pose = entry.method_23761();
        Matrix3f normalMat = entry.method_23762();

        for (Map.Entry<class_2960, List<Tri>> group : byTexture.entrySet()) {
            // Null keys fall back to the shared barrel texture.
            class_2960 texture = group.getKey() != null ? group.getKey() : FALLBACK_TEXTURE;
            // One buffer is requested per texture group rather than per triangle.
            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23578(texture));
            for (Tri tri : group.getValue()) {
                // Each triangle is sent as four vertices with the last corner repeated. A buffer
                // that groups vertices in fours then draws a quad collapsed into that triangle.
                put(buffer, pose, normalMat, tri.a, red, green, blue, 1f, light);
                put(buffer, pose, normalMat, tri.b, red, green, blue, 1f, light);
                put(buffer, pose, normalMat, tri.c, red, green, blue, 1f, light);
                put(buffer, pose, normalMat, tri.c, red, green, blue, 1f, light);
            }
        }
    }

    /** Renders the mesh as a full-bright glow pass with the given tint and alpha. */
    public void renderGlow(
            class_4587 matrices,
            class_4597 vertexConsumers,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // A near-invisible glow is skipped entirely.
        if (tris.isEmpty() || alpha <= 0.01f) {
            return;
        }

        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f pose = entry.method_23761();
        Matrix3f normalMat = entry.method_23762();
        // Full brightness
        int light = 15728880;

        for (Map.Entry<class_2960, List<Tri>> group : byTexture.entrySet()) {
            class_2960 texture = group.getKey() != null ? group.getKey() : FALLBACK_TEXTURE;
            // This uses a different render-layer factory from render and writes the caller's alpha
            // into every vertex.
            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23026(texture));
            for (Tri tri : group.getValue()) {
                put(buffer, pose, normalMat, tri.a, red, green, blue, alpha, light);
                put(buffer, pose, normalMat, tri.b, red, green, blue, alpha, light);
                put(buffer, pose, normalMat, tri.c, red, green, blue, alpha, light);
                put(buffer, pose, normalMat, tri.c, red, green, blue, alpha, light);
            }
        }
    }

    /**
     * Writes one vertex. The position goes through pose, and the normal goes through normalMat and
     * is renormalized, because a scaled matrix stack changes the normal's length.
     */
    private static void put(
            class_4588 buffer,
            Matrix4f pose,
            Matrix3f normalMat,
            Vertex vert,
            float red,
            float green,
            float blue,
            float alpha,
            int light
    ) {
        Vector3f n = new Vector3f(vert.nx, vert.ny, vert.nz);
        n.mul(normalMat);
        // A zero-length normal after transformation falls back to up to avoid NaN.
        if (n.lengthSquared() > 1.0e-8f) {
            n.normalize();
        } else {
            n.set(0f, 1f, 0f);
        }
        buffer.method_22918(pose, vert.x, vert.y, vert.z)
                .method_22915(red, green, blue, alpha)
                .method_22913(vert.u, vert.v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_22914(n.x, n.y, n.z);
    }

    /**
     * u and v are already flipped to count from the top. nx, ny and nz hold the face normal.
     */
    private record Vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
    }

    /**
     * Each triangle carries its own texture, which the constructor uses as the grouping key.
     */
    private record Tri(Vertex a, Vertex b, Vertex c, class_2960 texture) {
    }

    private static final class MtlData {
        final Map<String, class_2960> textures;
        final String defaultMaterial;
        final class_2960 fallback;

        MtlData(Map<String, class_2960> textures, String defaultMaterial, class_2960 fallback) {
            this.textures = textures;
            this.defaultMaterial = defaultMaterial;
            this.fallback = fallback;
        }

        /**
         * A material with no map_Kd, or a name absent from the MTL, resolves to the stem texture.
         */
        class_2960 textureOf(String material) {
            class_2960 id = textures.get(material);
            return id != null ? id : fallback;
        }
    }
}
