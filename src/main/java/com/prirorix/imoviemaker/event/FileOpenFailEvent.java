package com.prirorix.imoviemaker.event;

/**
 * Posted when the video the editor was asked to open cannot be opened; the editor then shows a
 * message and closes.
 */
public class FileOpenFailEvent {
}
