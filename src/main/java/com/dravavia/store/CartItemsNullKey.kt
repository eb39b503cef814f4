package com.dravavia.store

// Default item factory for the cart list: yields no value for any item.
internal object CartItemsNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so one shared object serves every list.
     */
    override fun invoke(p1: Any?): Any? = null
}
