/*
 * Holds two global directory paths as mutable statics, null until some code assigns them.
 */
package com.renvozo.makeup.settings;

public class PathConfig {
    public static String rootDirectory;

    public static String dataDirectory;

}
