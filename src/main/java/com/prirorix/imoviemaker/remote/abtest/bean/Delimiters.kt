/*
 * Separator strings used to split the subscription goods and description lists.
 */
package com.prirorix.imoviemaker.remote.abtest.bean

object Delimiters {
    val goodsSeparator="#"// idList，product_button_list之间的分隔符
    val descSeparator="@"// 一个产品的desc1, desc2之间的分隔符
}
