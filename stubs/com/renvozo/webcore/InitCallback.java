// Stand-in for the in-house web core switch (com.renvozo.webcore, outside code not available here): with no X5 core
// on this host, every web view runs on the system core.
package com.renvozo.webcore;

/** Told which core the web views will use once the core is ready. */
public interface InitCallback {
    void onInitFinished(MTWebConst.WebType webType);
}
