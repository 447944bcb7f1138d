/*
 * Renders any FunctionItem as a short label holding its id and name.
 */
package com.prirorix.imoviemaker.module

fun FunctionItem.str() : String = "Function[$funcId, $funcName]"
