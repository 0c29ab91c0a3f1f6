package com.lannelin.gif.production.ads;

/**
 * EventBus event posted when the gated ad flow ends, allowing the waiting
 * activity to proceed.
 */
public class AdCloseEvent {
}
