/*
 * Describes a function by id and name, with an optional parent function.
 */
package com.prirorix.imoviemaker.module

interface FunctionItem {
    val funcId : String;
    val funcName : String;
    val parentFunc : FunctionItem?
}
