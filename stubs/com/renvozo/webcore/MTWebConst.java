// Stand-in for the in-house web core switch (com.renvozo.webcore, outside code not available here): with no X5 core
// on this host, every web view runs on the system core.
package com.renvozo.webcore;

public final class MTWebConst {

    private MTWebConst() {
    }

    public enum WebType {
        SYSTEM,
        X5
    }
}
