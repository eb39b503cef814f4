/*
 * Holds one order as text fields, so total and createdAt are strings rather than numbers or dates.
 */
package com.dravavia.store

data class OrderRow(val code: String, val total: String, val status: String, val createdAt: String, val payment: String, val currency: String)
