// Stand-in for Fabric API's Event (host, not served): listeners kept in order, called through the
// invoker. A new game start clears them, as a fresh game process would.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public static synchronized <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        Event<T> event = new Event<>(invokerFactory);
        ALL.add(event);
        return event;
    }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }

    public static synchronized void resetAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
