/*
 * Plain FunctionItem that stores the id, name and VideoFunction parent it is built with.
 */
package com.prirorix.imoviemaker.module

class SimpleFunction(
    override val funcId : String,
    override val funcName : String,
    override val parentFunc: VideoFunction?
) : FunctionItem {

}
