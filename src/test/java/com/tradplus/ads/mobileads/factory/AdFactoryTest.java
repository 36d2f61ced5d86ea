/*
 * Checks that AdFactory.create builds a distinct AdAdapter on every call, and that create hands
 * its work to whatever object sits in the static AdFactory.instance field, so a subclass placed
 * there decides what every caller gets. The second test swaps that field for an anonymous subclass
 * and puts the saved one back afterwards.
 */
package com.tradplus.ads.mobileads.factory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.tradplus.ads.common.FSAdReport;
import com.tradplus.ads.mobileads.AdAdapter;
import com.tradplus.ads.mobileads.TradPlusView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class AdFactoryTest {
    private final TradPlusView view = new TradPlusView();
    private final Map<String, String> adUnitParam = new HashMap<>();
    private final FSAdReport report = new FSAdReport();

    @Test
    public void createBuildsANewAdapterOnEachCall() {
        AdAdapter first = AdFactory.create(view, "Adapter", adUnitParam, 1000, report);
        assertNotNull(first);
        assertNotSame(first, AdFactory.create(view, "Adapter", adUnitParam, 1000, report));
    }

    @Test
    public void aReplacementInstanceTakesEveryCall() {
        AdAdapter made = new AdAdapter(view, "Adapter", adUnitParam, 1000, report);
        // instance is static and shared by every test in the JVM; the finally block restores this
        // saved value, so a failed assertion cannot leave the replacement factory in place for
        // later tests.
        AdFactory original = AdFactory.instance;
        AdFactory.instance = new AdFactory() {
            @Override
            protected AdAdapter createAdapter(TradPlusView view, String adapterClassName,
                                              Map<String, String> adUnitParam, long timeoutDelay, FSAdReport report) {
                return made;
            }
        };
        try {
            assertSame(made, AdFactory.create(view, "Adapter", adUnitParam, 1000, report));
        } finally {
            AdFactory.instance = original;
        }
    }
}
