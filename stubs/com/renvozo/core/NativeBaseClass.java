package com.renvozo.core;

/**
 * Stand-in for the native image SDK's base class of its Java wrappers (NativeBaseClass of the
 * native libraries). The native libraries can't be had here, so there is nothing for it to load.
 */
public class NativeBaseClass {
}
