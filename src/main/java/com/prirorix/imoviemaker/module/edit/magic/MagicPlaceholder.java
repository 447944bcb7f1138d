/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.prirorix.imoviemaker.module.edit.magic;

class MagicPlaceholder {
}
