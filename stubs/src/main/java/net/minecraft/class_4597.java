// Stand-in for Minecraft: VertexConsumerProvider, and its Immediate (here it records what was drawn, to be read back).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: every vertex drawn through it is kept with its layer (and texture), transformed position, color and light. */
    class class_4598 implements class_4597 {
        public static final class Vertex {
            public final class_1921 layer;
            public final Vector3f pos;
            public float alpha;
            public int light;

            Vertex(class_1921 layer, Vector3f pos) {
                this.layer = layer;
                this.pos = pos;
            }
        }

        public final List<Vertex> vertices = new ArrayList<>();

        /** The vertices drawn with this texture, in any layer. */
        public List<Vertex> drawn(class_2960 texture) {
            return vertices.stream().filter(v -> v.layer.texture().equals(texture)).toList();
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new class_4588() {
                private Vertex last;

                @Override public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
                    vertices.add(last = new Vertex(layer, pose.transformPosition(x, y, z, new Vector3f())));
                    return this;
                }

                // Keeps only alpha; color, UV, overlay and normal are dropped.
                @Override public class_4588 method_22915(float red, float green, float blue, float alpha) { last.alpha = alpha; return this; }

                @Override public class_4588 method_22913(float u, float v) { return this; }

                @Override public class_4588 method_22922(int overlay) { return this; }

                @Override public class_4588 method_60803(int light) { last.light = light; return this; }

                @Override public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }
    }
}
