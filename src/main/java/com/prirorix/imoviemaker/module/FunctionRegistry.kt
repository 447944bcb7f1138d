/*
 * Keeps one process-wide, insertion-ordered table of function items keyed by funcId. Items are
 * added singly or in bulk, optionally after clearing the parent group they belong to. Removal by
 * id also drops items whose parent has that id. Mutating calls return the registry so calls can be
 * chained.
 */
package com.prirorix.imoviemaker.module

object FunctionRegistry {

    private val registry = LinkedHashMap<String,FunctionItem>()

    @JvmStatic
    fun register(function : FunctionItem,clearSameParent : Boolean = false) : FunctionRegistry {
        if (clearSameParent) {
            // Removes the parent and every sibling under it; a null parent instead removes all
            // parentless items.
            remove(function.parentFunc)
        }
        // A repeated funcId replaces the old item but keeps its original position in iteration
        // order.
        registry[function.funcId] = function
        return this;
    }

    @JvmStatic
    fun contains(function : FunctionItem) : Boolean {
        return registry.containsKey(function.funcId)
    }

    @JvmStatic
    fun hasFunctions() = registry.isNotEmpty()

    @JvmStatic
    fun add(function : FunctionItem) : FunctionRegistry = register(function)

    @JvmStatic
    fun addAll(functions: Iterable<FunctionItem>, clearSameParent: Boolean) {
        if (clearSameParent) {
            // Only the first item's parent is cleared, so a mixed-parent list leaves other groups
            // in place.
            remove(functions.firstOrNull()?.parentFunc)
        }
        functions.forEach {
            register(it)
        }
    }

    @JvmStatic
    fun remove(function : FunctionItem?) : FunctionRegistry = removeMatching(function?.funcId)

    // a null id removes every function that has no parent
    @JvmStatic
    fun removeMatching(id : String?) : FunctionRegistry {
        // An empty id removes nothing.
        if (id == null || id.isNotEmpty()) {
            val removeFuncs = mutableListOf<FunctionItem>()
            val iterator = registry.entries.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val key = item.key
                val value = item.value
                // The cascade reaches one level only: id "a" removes "a" and items whose direct
                // parent is "a", but not their children.
                if (id.equals(key) || id.equals(value.parentFunc?.funcId)) {
                    iterator.remove()
                    removeFuncs.add(value)
                }
            }
        }
        return this
    }

    @JvmStatic
    fun clear() : FunctionRegistry {
        registry.clear()
        return this
    }
}
