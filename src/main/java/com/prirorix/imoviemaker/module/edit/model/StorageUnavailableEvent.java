package com.prirorix.imoviemaker.module.edit.model;

/**
 * An export found no writable storage for the video.
 */
public class StorageUnavailableEvent {
}
