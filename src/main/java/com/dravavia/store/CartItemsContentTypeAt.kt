package com.dravavia.store

// Maps a list index to the content type of the item at that position.
internal class CartItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Any index outside 0 until items.size throws, so an empty list accepts none.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
