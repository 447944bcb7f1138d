package com.prirorix.imoviemaker.module.edit.model;

/**
 * An export has finished.
 */
public class SaveFinishEvent {
}
