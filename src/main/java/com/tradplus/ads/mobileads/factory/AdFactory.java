/*
 * Creates ad adapters through a static entry point that forwards to a shared factory object, so
 * replacing that object changes what create returns.
 */
package com.tradplus.ads.mobileads.factory;

import androidx.annotation.NonNull;

import com.tradplus.ads.common.FSAdReport;
import com.tradplus.ads.mobileads.AdAdapter;
import com.tradplus.ads.mobileads.TradPlusView;

import java.util.Map;

public class AdFactory {
    /**
     * Protected and non-final, so subclasses or same-package code can swap in another factory.
     */
    protected static AdFactory instance = new AdFactory();

    public static AdAdapter create(@NonNull TradPlusView view, @NonNull String adapterClassName, @NonNull Map<String, String> adUnitParam, long timeoutDelay, @NonNull FSAdReport report) {
        return instance.createAdapter(view, adapterClassName, adUnitParam, timeoutDelay, report);
    }

    /**
     * The default passes every argument unchanged to a new AdAdapter.
     */
    protected AdAdapter createAdapter(@NonNull TradPlusView view, @NonNull String adapterClassName,
                                      @NonNull Map<String, String> adUnitParam, long timeoutDelay,
                                      @NonNull FSAdReport report) {
        return new AdAdapter(view, adapterClassName, adUnitParam, timeoutDelay, report);
    }
}
