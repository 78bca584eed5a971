// Stand-in for Fabric API: creates events backed by an array of listeners.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /** The invoker factory gets the listeners in registration order and returns the combined callback. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayEvent<>(type, invokerFactory);
    }

    /** As above, but with no listeners the given empty invoker is used. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        // With one listener Fabric API's invoker is that listener itself; this stub still calls
        // the factory.
        return createArrayBacked(type, listeners -> listeners.length == 0 ? emptyInvoker : invokerFactory.apply(listeners));
    }

    private static final class ArrayEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private T[] listeners;

        @SuppressWarnings("unchecked")
        ArrayEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            this.listeners = (T[]) Array.newInstance(type, 0);
            this.invoker = invokerFactory.apply(listeners);
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized void register(T listener) {
            if (listener == null) {
                throw new NullPointerException("listener");
            }
            T[] grown = (T[]) Array.newInstance(type, listeners.length + 1);
            System.arraycopy(listeners, 0, grown, 0, listeners.length);
            grown[listeners.length] = listener;
            listeners = grown;
            invoker = invokerFactory.apply(grown.clone());
        }
    }
}
