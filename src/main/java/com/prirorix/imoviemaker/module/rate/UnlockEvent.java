package com.prirorix.imoviemaker.module.rate;

/**
 * Posted once the user has rated the app and the rate-locked content is unlocked; lists holding
 * lock badges refresh on it.
 */
public class UnlockEvent {
}
