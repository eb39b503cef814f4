/*
 * Models a catalog product with whole-number prices and a fixed default description when none is
 * passed.
 */
package com.dravavia.store

data class Product(val id: String, val name: String, val category: String, val price: Int, val oldPrice: Int, val image: String, val description: String = "ACME original clothing.")
