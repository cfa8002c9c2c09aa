/*
 * A process-wide holder of the event sender, built lazily.
 */
package sdk.internal.core;

import ads.mediation.core.EventSender;
import ads.mediation.core.SdkEnvironment;

/**
 * The SDK's shared services: the EventSender, made when first asked for.
 */
public class SdkServices {
    public static final SdkServices instance = new SdkServices();

    private EventSender eventSender;

    public synchronized EventSender eventSender() {
        if (eventSender == null) {
            // The context is read once, at the first call. The method is synchronized, so
            // concurrent first calls build only one sender.
            eventSender = new EventSender(SdkEnvironment.INSTANCE.getContext());
        }
        return eventSender;
    }
}
