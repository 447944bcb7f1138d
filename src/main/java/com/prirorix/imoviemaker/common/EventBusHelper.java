package com.prirorix.imoviemaker.common;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper class for accessing the EventBus.
 */
public class EventBusHelper {

    /** The default event bus. */
    private static final EventBus bus;
    static {
        // All helpers share the process-wide default bus, so subscribers registered here also
        // receive events posted directly to EventBus.getDefault().
        bus = EventBus.getDefault();
    }

    /**
     * Gets the underlying EventBus.
     *
     * @return The event bus.
     */
    public static EventBus getEventBus() {
        return bus;
    }

    /**
     * Posts {@code event} to the bus.
     */
    public static void post(Object event) {
        bus.post(event);
    }

    /**
     * Register a subscriber with the bus.
     */
    public static void register(Object object) {
        bus.register(object);
    }

    /**
     * Unregister {@code subscriber} from the bus.
     */
    public static void unregister(Object object) {
        // Callers must pair this with register, typically in a release or teardown method, or the
        // bus keeps the subscriber reachable.
        bus.unregister(object);
    }

    /**
     * Returns {@code true} if {@code subscriber} has been registered.
     */
    public static boolean isRegistered(Object object) {
        return bus.isRegistered(object);
    }

}
