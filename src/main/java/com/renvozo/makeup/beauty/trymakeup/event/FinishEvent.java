package com.renvozo.makeup.beauty.trymakeup.event;

/**
 * Asks the try-makeup screens to close.
 */
public class FinishEvent {
}
