package com.dravavia.store

/**
 * All fields are strings, so total must be parsed before any arithmetic.
 */
data class OrderRow(val id: String, val total: String, val status: String, val created: String, val payment: String)
