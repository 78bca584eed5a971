// Stand-in for Minecraft: RegistryByteBuf (a growable byte buffer, written then read from the start).
package net.minecraft;

import java.nio.ByteBuffer;

public class class_9129 {
    private ByteBuffer buf = ByteBuffer.allocate(64);
    private int readIndex;

    private void ensure(int more) {
        if (buf.remaining() >= more) return;
        ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + more));
        buf.flip();
        bigger.put(buf);
        buf = bigger;
    }

    public class_9129 method_52941(float v) { ensure(4); buf.putFloat(v); return this; }

    public class_9129 writeDouble(double v) { ensure(8); buf.putDouble(v); return this; }

    public class_9129 writeInt(int v) { ensure(4); buf.putInt(v); return this; }

    public class_9129 writeBoolean(boolean v) { ensure(1); buf.put((byte) (v ? 1 : 0)); return this; }

    public class_9129 method_10804(int v) {
        while ((v & -128) != 0) {
            ensure(1);
            buf.put((byte) (v & 127 | 128));
            v >>>= 7;
        }
        ensure(1);
        buf.put((byte) v);
        return this;
    }

    /**
     * Reading past the written bytes gives zeros up to capacity here, where Netty throws
     * IndexOutOfBoundsException.
     */
    public float readFloat() { float v = buf.getFloat(readIndex); readIndex += 4; return v; }

    public double readDouble() { double v = buf.getDouble(readIndex); readIndex += 8; return v; }

    public int readInt() { int v = buf.getInt(readIndex); readIndex += 4; return v; }

    public boolean readBoolean() { return buf.get(readIndex++) != 0; }

    /**
     * No length limit here; Minecraft throws on a VarInt longer than five bytes.
     */
    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = buf.get(readIndex++);
            value |= (b & 127) << shift;
            shift += 7;
        } while ((b & 128) != 0);
        return value;
    }

    public int readableBytes() { return buf.position() - readIndex; }
}
