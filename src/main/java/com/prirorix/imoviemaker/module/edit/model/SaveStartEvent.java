package com.prirorix.imoviemaker.module.edit.model;

/**
 * An export has started.
 */
public class SaveStartEvent {
}
