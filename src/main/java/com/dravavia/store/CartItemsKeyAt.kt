package com.dravavia.store

// Maps a list index to the key of the item at that position.
internal class CartItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie in 0 until items.size, or items[index] throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
