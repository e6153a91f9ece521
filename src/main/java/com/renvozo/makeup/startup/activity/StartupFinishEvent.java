package com.renvozo.makeup.startup.activity;

/**
 * Posted to close the startup screens.
 */
public class StartupFinishEvent {
}
