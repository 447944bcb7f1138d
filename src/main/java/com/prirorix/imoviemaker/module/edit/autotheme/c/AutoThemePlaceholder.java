/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.c;

public class AutoThemePlaceholder {
}
