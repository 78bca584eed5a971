// Stand-in for Minecraft: MatrixStack.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() { stack.pop(); }

    public int depth() { return stack.size(); }

    public class_4665 method_23760() { return stack.peek(); }

    public void method_22904(double x, double y, double z) { stack.peek().position.translate((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
        // Leaves normals alone on any uniform scale, even a negative one, which vanilla flips by
        // the signs.
        if (x != y || y != z) stack.peek().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.peek().position.rotate(rotation);
        stack.peek().normal.rotate(rotation);
    }

    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() { return position; }

        public Matrix3f method_23762() { return normal; }
    }
}
