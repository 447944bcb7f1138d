/*
 * Declares an empty generic interface over a key type and a value type.
 */
package com.prirorix.imoviemaker.module.edit.magic.loader;

public interface KeyValueMap<K,V>
{
}
