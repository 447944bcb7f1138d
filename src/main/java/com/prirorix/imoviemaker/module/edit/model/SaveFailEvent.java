package com.prirorix.imoviemaker.module.edit.model;

/**
 * An export has failed.
 */
public class SaveFailEvent {
}
