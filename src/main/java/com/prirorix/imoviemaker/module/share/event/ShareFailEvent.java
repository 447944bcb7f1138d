package com.prirorix.imoviemaker.module.share.event;

/**
 * Posted when the exported video could not be written to shared storage.
 */
public class ShareFailEvent {
}
