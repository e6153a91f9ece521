// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
// The same device facts, under the package other callers import.
package com.renvozo.countrylocation.provider;

public class GeoLocationProvider extends com.renvozo.countrylocation.util.GeoLocationProvider {
}
