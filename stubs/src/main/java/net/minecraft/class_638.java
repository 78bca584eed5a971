// Stand-in for Minecraft: ClientWorld (sees the integrated server's world: its blocks and entities).
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public class class_638 extends class_1937 {
    private final class_3218 server;

    public class_638(class_3218 server) {
        super(true, server.method_27983());
        this.server = server;
    }

    /**
     * Hands back the server world's own entity objects, where vanilla's client world holds
     * separate copies kept in step over the network.
     */
    @Override public class_1297 method_8469(int id) { return server.method_8469(id); }

    @Override public Iterable<class_1297> method_27909() { return server.method_27909(); }

    @Override public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) { return server.method_8390(type, box, predicate); }

    @Override public List<class_3222> method_18456() { return server.method_18456(); }

    @Override public class_2680 method_8320(class_2338 pos) { return server.method_8320(pos); }

    @Override public long method_8510() { return server.method_8510(); }
}
