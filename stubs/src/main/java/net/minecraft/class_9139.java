// Stand-in for Minecraft: PacketCodec (encode a value into a buffer, decode it back).
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(class_9141<B, V> encoder, class_9140<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }

            @Override public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }

    @FunctionalInterface
    interface class_9141<B, V> {
        void encode(V value, B buf);
    }

    @FunctionalInterface
    interface class_9140<B, V> {
        V decode(B buf);
    }
}
