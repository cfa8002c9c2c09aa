/*
 * Checks the ad wrappers as the app meets them: an InMobi wrapper puts its own listener on the ad,
 * builds a handler from the bid's buyer, forwards every event to the app's listener after logging
 * its own, and restores the app's listener on release, while an ironSource wrapper builds its
 * handler on open once an impression has named the network. Other tests cover how verifyAd follows
 * the per-network enabled flag, how showing and hiding toggle URL checks, how a lifecycle observer
 * releases the wrappers of its format, and that a wrapper does not keep a dropped ad alive. setUp
 * configures one blocked domain and clears the shared observer registry.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdLifecycleObserver;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.ironsource.interstitial.IronsourceInterstitialAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.internal.core.AdObserverRegistry;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest extends TestSupport {
    /**
     * One ordered log shared by the app listener and the recording verifiers, so tests can assert
     * how events and verifier calls interleave.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Meta info with no JSON and so no buyer; no handler is built for it.
     */
    private final AdMetaInfo noBid = new AdMetaInfo("creative", null);
    private final AdMetaInfo facebookBid = bid("Facebook");

    /** The app's listener: it records each event and whether the SDK sent it first. */
    private final InterstitialAdEventListener appListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
            record("loaded", info);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
            record("loadFailed", status);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
            // Also records whether the wrapper's own log line was already written, showing the SDK
            // handled the event before the app got it.
            record("displayed", info, logged("Event onAdDisplayed"));
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            record("dismissed", logged("Event onAdClosed"));
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
            record("fetched", info);
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
            record("clicked", params, logged("Event onAdClicked"));
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            record("willDisplay");
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            record("displayFailed");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial ad) {
            record("left");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
            record("rewards", rewards);
        }
    };

    /**
     * The wrapper is built right after the ad, so in each test the ad's listener is already the
     * wrapper's, as the first test asserts.
     */
    private final InMobiInterstitial ad = new InMobiInterstitial(appListener);
    private final InMobiInterstitialWrapper wrapper = new InMobiInterstitialWrapper(new AdContext() { }, null, ad);

    /** A lifecycle an app's screen would give. */
    static class ScreenLifecycle extends Lifecycle {
        /**
         * Kept so tests can see which observers were added and whether they were removed.
         */
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            // Fixed at RESUMED; the tests call onResume and onDestroy on the observer directly.
            return State.RESUMED;
        }
    }

    @Before
    public void setUp() {
        config("{\"blockedDomains\":\"bad.example\"}");
        // The registry is a static singleton, so observers left by earlier tests would break the
        // size checks.
        AdObserverRegistry.instance.observers.clear();
    }

    /** A verifier that records each call it gets, under its name. */
    private AdVerifier recorder(String name) {
        // A dynamic proxy answers every AdVerifier method by appending the name, the method and
        // any arguments to calls; a call with no arguments adds no brackets, as in "disabled
        // release".
        return (AdVerifier) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AdVerifier.class},
                (proxy, method, arguments) -> {
                    String argumentsText = arguments == null ? "" : " " + Arrays.toString(arguments);
                    return calls.add(name + " " + method.getName() + argumentsText);
                });
    }

    private void record(Object... values) {
        calls.addAll(Arrays.asList(values));
    }

    private static boolean blocks(AdTracker tracker) {
        // Asks the handler's monitor whether a set holding only the configured bad domain is
        // blocked, so true means URL checks are active.
        return ((AdNetworkAdapter) tracker).webViewListener.checkUrls(Set.of("https://bad.example"));
    }

    private InterstitialAdEventListener listenerOnAd() {
        // Reads back, through ListenerFactory and the InMobi listener config id, the listener
        // currently set on the ad.
        return ListenerFactory.find(AdConfigId.INMOBI_INTERSTITIAL_LISTENER, InterstitialAdEventListener.class, ad, 1);
    }

    @Test
    public void inMobiWrapperTracksLoadsAndForwardsEvents() {
        InterstitialAdEventListener listener = listenerOnAd();
        assertSame(wrapper.adEventListener, listener);
        Map<Object, Object> params = Map.of();
        InMobiAdRequestStatus status = new InMobiAdRequestStatus();
        // A bid with no buyer logs the InMobi fallback and leaves the tracker null.
        listener.onAdLoadSucceeded(ad, noBid);
        assertTrue(logged("Handler for InMobi through INMOBI"));
        assertNull(wrapper.tracker);
        listener.onAdLoadSucceeded(ad, facebookBid);
        assertTrue(wrapper.tracker instanceof FacebookInterstitialHandler);
        assertTrue(logged("FacebookInterstitialHandler loaded " + ad));
        listener.onAdLoadFailed(ad, status);
        listener.onAdDisplayed(ad, facebookBid);
        listener.onAdDismissed(ad);
        // After dismissal, checks are off even though bad.example is configured.
        assertFalse(blocks(wrapper.tracker));
        listener.onAdFetchSuccessful(ad, noBid);
        listener.onAdClicked(ad, params);
        listener.onAdWillDisplay(ad);
        listener.onAdDisplayFailed(ad);
        listener.onUserLeftApplication(ad);
        listener.onRewardsUnlocked(ad, params);
        // Every event reached the app in order with its own arguments, and each true shows the
        // SDK's log line came first.
        assertEquals(List.of("loaded", noBid, "loaded", facebookBid, "loadFailed", status, "displayed", facebookBid, true,
                "dismissed", true, "fetched", noBid, "clicked", params, true, "willDisplay", "displayFailed", "left",
                "rewards", params), calls);
        // Release puts the app's listener back on the ad.
        wrapper.release();
        assertSame(appListener, listenerOnAd());
    }

    @Test
    public void ironSourceWrapperBuildsHandlerOfTheImpressionsNetworkOnOpen() {
        InterstitialListener appIronSourceListener = (InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialListener.class}, (proxy, method, arguments) -> {
                    // Records each callback without its onInterstitialAd prefix, so
                    // onInterstitialAdOpened is stored as Opened.
                    calls.add(method.getName().substring("onInterstitialAd".length()));
                    return null;
                });
        IronsourceInterstitialWrapper ironSource = new IronsourceInterstitialWrapper(new AdContext() { }, null,
                appIronSourceListener, new IronsourceInterstitialAd("placement"));
        InterstitialListener listener = ironSource.adListener;
        // An open before any impression leaves the tracker null, since no network is known yet.
        listener.onInterstitialAdOpened();
        assertNull(ironSource.tracker);
        // The impression names the network, and the next open builds that network's handler.
        ironSource.impressionListener.onImpressionSuccess(new ImpressionData(new JSONObject(Map.of("adNetwork", "Facebook"))));
        listener.onInterstitialAdReady();
        listener.onInterstitialAdLoadFailed(null);
        listener.onInterstitialAdOpened();
        assertTrue(ironSource.tracker instanceof FacebookInterstitialHandler);
        listener.onInterstitialAdShowSucceeded();
        listener.onInterstitialAdShowFailed(null);
        listener.onInterstitialAdClosed();
        listener.onInterstitialAdClicked();
        assertTrue(logged("Event onAdClosed") && logged("Event onAdClicked"));
        // Every callback, including both opens and the failures with null arguments, still reaches
        // the app's listener in order.
        assertEquals(List.of("Opened", "Ready", "LoadFailed", "Opened", "ShowSucceeded", "ShowFailed", "Closed", "Clicked"), calls);
    }

    @Test
    public void verificationFollowsTheConfigAndShowingFollowsTheApp() {
        assertEquals(AdStateResult.UNKNOWN, wrapper.getState());
        wrapper.adEventListener.onAdLoadSucceeded(ad, facebookBid);
        AdTracker tracker = wrapper.tracker;
        // The configured domain is blocked as soon as a handler exists.
        assertTrue(blocks(tracker));
        assertEquals(AdStateResult.BLOCKED, wrapper.getState());
        // Hiding turns checks off and showing turns them back on, on the same tracker.
        wrapper.onAdHidden();
        assertFalse(blocks(tracker));
        wrapper.onAdShown();
        assertTrue(blocks(tracker));
        wrapper.onAdClosed(ad, AdFormat.INTERSTITIAL);
        wrapper.onAdClicked(ad, AdFormat.INTERSTITIAL);
        assertTrue(logged("Event onAdClosed: " + ad) && logged("Event onAdClicked: " + ad));
        // With INMOBI disabled, verifyAd returns DO_NOT_WAIT, releases its verifier at once and
        // stops URL checks.
        config("{\"INMOBI\":{\"enabled\":false}}");
        VerificationStatus status = wrapper.verifyAd("P", null, AdSdk.INMOBI, null, null, null, null, null, recorder("disabled"));
        assertEquals(VerificationStatus.DO_NOT_WAIT, status);
        assertFalse(blocks(tracker));
        // An empty config enables verification again: the verifier gets start with the placement,
        // format, 4 and network name, then the quality listener call, and destroy leads to the two
        // release calls in the expected list.
        config("{}");
        wrapper.verifyAd("P", null, AdSdk.INMOBI, null, null, null, null, null, recorder("enabled"));
        wrapper.attachQualityListener("Q", null, AdSdk.INMOBI, null, null, null, null, null, null);
        wrapper.destroy();
        assertEquals(List.of("loaded", facebookBid, "disabled release", "enabled start [P, INTERSTITIAL, 4, InMobi]",
                "enabled attachQualityListener [Q, null]", "enabled release", "enabled release"), calls);
        assertNull(wrapper.adRef.get());
    }

    @Test
    public void lifecycleObserverReleasesTheWrapperOfItsFormatOnDestroy() {
        ScreenLifecycle first = new ScreenLifecycle();
        ScreenLifecycle second = new ScreenLifecycle();
        // For each format, one wrapper of every format is built around the same ad object, so the
        // test sees that only the observed format's wrapper is released.
        for (AdFormat format : AdFormat.values()) {
            Object formatAd = new Object();
            List<AdAdapterBase<?>> wrappers = new ArrayList<>();
            for (AdFormat wrapperFormat : AdFormat.values()) {
                wrappers.add(new AdAdapterBase<>(new AdContext() { }, null, formatAd, wrapperFormat) { });
            }
            AdLifecycleObserver.Companion.addAd(formatAd, format, first);
            // Adding the same ad with a second lifecycle moves it: the first lifecycle loses its
            // observer and the registry still holds one entry.
            AdLifecycleObserver.Companion.addAd(formatAd, format, second);
            assertTrue(first.observers.isEmpty());
            assertEquals(1, AdObserverRegistry.instance.observers.size());
            DefaultLifecycleObserver observer = (DefaultLifecycleObserver) second.observers.get(0);
            // onResume logs the ad as consumed; onDestroy then empties both the registry and the
            // lifecycle's observers.
            observer.onResume(() -> second);
            assertTrue(logged("Event onUserConsumed: " + formatAd));
            observer.onDestroy(() -> second);
            assertTrue(AdObserverRegistry.instance.observers.isEmpty());
            assertTrue(second.observers.isEmpty());
            for (AdAdapterBase<?> formatWrapper : wrappers) {
                // Only the wrapper whose format matches is released, and never for NATIVE, whose
                // wrapper keeps its ad.
                boolean released = formatWrapper.adFormat == format && format != AdFormat.NATIVE;
                assertEquals(released, formatWrapper.adRef.get() == null);
            }
        }
    }

    @Test
    public void wrappedAdIsCollectedOnceTheAppDropsIt() {
        // loadAndDrop is a separate method so that no local in this frame holds the ad; only the
        // weak reference is left.
        WeakReference<Object> droppedAd = loadAndDrop();
        await(() -> {
            // Garbage collection is requested on each pass, since one call need not collect; await
            // allows five seconds for it.
            System.gc();
            return droppedAd.get() == null;
        });
    }

    private static WeakReference<Object> loadAndDrop() {
        HoldingInterstitial facebookAd = new HoldingInterstitial(null);
        // A handler is built and the wrapper is not kept, so only a strong reference in SDK state
        // could keep the ad alive.
        assertTrue(loadWon(facebookAd, "Facebook").tracker instanceof FacebookInterstitialHandler);
        return new WeakReference<>(facebookAd);
    }
}
