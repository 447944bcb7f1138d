/*
 * Abstract base type with no members, so subclasses share only the type.
 */
package com.prirorix.imoviemaker.common.ui;

public abstract class ListItemBase {

}
