package com.dravavia.store

// Click adapter that passes the cart row's product to the minus handler.
internal class CartMinusAction(
    private val onMinus: (Product) -> Unit,
    private val p: Product
) : () -> Unit {
    /**
     * Always passes the product fixed at construction, so each instance serves exactly one row.
     */
    override fun invoke() = onMinus(p)
}
