// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
// Tries the sources in the order given, on a worker thread: SIM (the SIM card's country), TIMEZONE (the region of
// the device's time zone), GPS (the last known position, reported as coordinates; no country is derived from it
// here) and IP (there is no location service on this host, so it gives nothing). The first country found is
// reported with its English and local names (the continent is unknown here: code 0). Callbacks come on the main
// thread, later than start(); timeout when the time allowed passes first.
package com.renvozo.countrylocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.countrylocation.util.GeoLocationProvider;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalizerTask {
    private final Context context;
    private final LocalizerConfig config;
    private final Localizer.Type[] types;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private LocationCallback callback;

    public LocalizerTask(Context context, LocalizerConfig config, Localizer.Type... types) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.types = types;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (config.getTimeout() > 0) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished.compareAndSet(false, true) && callback != null) {
                        callback.onTimeout();
                    }
                }
            }, config.getTimeout());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        }, "LocalizerTask").start();
    }

    private void locate() {
        for (Localizer.Type type : types) {
            String code = null;
            switch (type) {
                case SIM:
                    code = GeoLocationProvider.getSimCountryCode(context);
                    break;
                case TIMEZONE:
                    code = regionOf(TimeZone.getDefault().getID());
                    break;
                case GPS:
                    reportCoordinates();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(code) && code.length() == 2 && Character.isLetter(code.charAt(0))) {
                String upper = code.toUpperCase(Locale.US);
                Locale country = new Locale("", upper);
                final LocationBean bean = new LocationBean(0, "", "", upper, country.getDisplayCountry(Locale.ENGLISH),
                        country.getDisplayCountry(), "");
                final Localizer.Type found = type;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(found, upper, bean);
                    }
                });
                return;
            }
        }
        finish(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    private static String regionOf(String timeZoneId) {
        try {
            return android.icu.util.TimeZone.getRegion(timeZoneId);
        } catch (Exception e) {
            return null;
        }
    }

    private void reportCoordinates() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null && callback != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCoordinates(location.getLatitude(), location.getLongitude());
                    }
                });
            }
        } catch (SecurityException ignored) {
        }
    }

    private void finish(final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true) && callback != null) {
                    main.removeCallbacksAndMessages(null);
                    report.run();
                }
            }
        });
    }
}
