// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
package com.renvozo.countrylocation;

public final class Localizer {

    private Localizer() {
    }

    /** The sources a location can come from. */
    public enum Type {
        GPS, IP, SIM, TIMEZONE
    }
}
