/*
 * Function object, private to this file, that formats an item through its str() label.
 */
package com.prirorix.imoviemaker.module

private object UsingFuncFormatter : (FunctionItem) -> String {
    override fun invoke(f: FunctionItem): String {
        return f.str()
    }
}
