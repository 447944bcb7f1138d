/*
 * Declares an empty class with no members, state or behavior.
 */
package com.prirorix.imoviemaker.tools.gpuimage.common

class FilterPlaceholder
