/*
 * Event with no fields; subscribers react to its type alone.
 */
package com.renvozo.makeup.beauty.trymakeup.event;

public class TryMakeupEvent {
}
