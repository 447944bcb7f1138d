/*
 * Declares an empty helper class with no fields or methods.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.edit;

public class AutoThemeToolHelper {
}
