package com.prirorix.imoviemaker.application.event;

/**
 * Posted once when the application has finished its start-up (AppHolder.isInitialized() is then
 * true).
 */
public class AppReadyEvent {
}
