package com.dravavia.store

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// The start: hoists every state PentaAppContent takes, talks to the server and shows the checkout dialog.
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("store", MODE_PRIVATE)
        setContent {
            val cart = remember { mutableStateListOf<Pair<Product, Int>>() }
            val products = remember { mutableStateOf(listOf<Product>()) }
            val selected = remember { mutableStateOf<Product?>(null) }
            val message = remember { mutableStateOf("") }
            val page = remember { mutableStateOf("Home") }
            val token = remember { mutableStateOf(prefs.getString("token", "")!!) }
            val checkout = remember { mutableStateOf(false) }
            val category = remember { mutableStateOf("All") }
            val orders = remember { mutableStateOf(listOf<OrderRow>()) }
            val email = remember { mutableStateOf(prefs.getString("email", "")!!) }
            val userId = remember { mutableStateOf(prefs.getString("userId", "")!!) }
            val authEmail = remember { mutableStateOf("") }
            val authPassword = remember { mutableStateOf("") }
            val busy = remember { mutableStateOf(false) }
            val search = remember { mutableStateOf("") }
            val loading = remember { mutableStateOf(true) }
            val scope = rememberCoroutineScope()
            val subtotal = cart.sumOf { it.first.price * it.second }
            val visible = products.value.filter {
                (category.value == "All" || it.category == category.value) && it.name.contains(search.value, true)
            }

            LaunchedEffect(Unit) {
                runCatching { products.value = StoreApi.products() }.onFailure { message.value = "${it.message}" }
                loading.value = false
            }
            // The panel's buttons set only busy and their message; the message tells which was tapped,
            // so this effect comes before the one that shows and clears the message.
            LaunchedEffect(busy.value) {
                if (!busy.value) return@LaunchedEffect
                val path = if (message.value == "Creating account...") "/signup" else "/signin"
                runCatching {
                    val r = StoreApi.auth(path, authEmail.value, authPassword.value)
                    token.value = r.getString("token")
                    userId.value = r.getString("userId")
                    email.value = r.getString("email")
                    prefs.edit().putString("token", token.value).putString("userId", userId.value)
                        .putString("email", email.value).apply()
                    message.value = "Signed in"
                }.onFailure { message.value = "${it.message}" }
                busy.value = false
            }
            LaunchedEffect(message.value) {
                if (message.value.isNotEmpty()) Toast.makeText(this@MainActivity, message.value, Toast.LENGTH_LONG).show()
                message.value = ""
            }
            LaunchedEffect(token.value) {
                if (token.value.isNotBlank()) runCatching { orders.value = StoreApi.orders(token.value) }
            }

            MaterialTheme(darkColorScheme(primary = Blue, onPrimary = White)) {
                Scaffold(
                    bottomBar = {
                        NavigationBar(containerColor = Panel) {
                            listOf("Home", "Categories", "Cart", "Orders", "Account").forEach { p ->
                                NavigationBarItem(
                                    page.value == p,
                                    { page.value = p; selected.value = null },
                                    {},
                                    label = { Text(p) },
                                )
                            }
                        }
                    },
                ) { padding ->
                    PentaAppContent(
                        padding, cart, subtotal, cart.size, cart.sumOf { it.second },
                        visible, selected, message, page, token, checkout, category, orders, prefs, email, userId,
                        authEmail, authPassword, busy, search, loading,
                    )
                }
                if (checkout.value) {
                    val paymentStep = remember { mutableStateOf(false) }
                    val name = remember { mutableStateOf("") }
                    val phone = remember { mutableStateOf("") }
                    val address = remember { mutableStateOf("") }
                    val zone = remember { mutableStateOf("inside_dhaka") }
                    val payMethod = remember { mutableStateOf("cash_on_delivery") }
                    val txn = remember { mutableStateOf("") }
                    val delivery = if (zone.value == "inside_dhaka") 80 else 130
                    val toBkash = payMethod.value == "prepaid" && !paymentStep.value
                    AlertDialog(
                        { checkout.value = false },
                        {
                            Button({
                                if (toBkash) paymentStep.value = true
                                else scope.launch {
                                    runCatching {
                                        val items = JSONArray()
                                        cart.forEach { items.put(JSONObject().put("id", it.first.id).put("qty", it.second)) }
                                        val order = JSONObject().put("name", name.value).put("phone", phone.value)
                                            .put("address", address.value).put("zone", zone.value)
                                            .put("payment", payMethod.value).put("txn", txn.value).put("items", items)
                                        val code = StoreApi.placeOrder(token.value, order).getString("code")
                                        cart.clear()
                                        checkout.value = false
                                        message.value = "Order $code placed"
                                        orders.value = StoreApi.orders(token.value)
                                    }.onFailure { message.value = "${it.message}" }
                                }
                            }) { Text(if (toBkash) "NEXT" else "PLACE ORDER") }
                        },
                        dismissButton = { TextButton({ checkout.value = false }) { Text("CANCEL") } },
                        title = { Text("CHECKOUT") },
                        text = { PentaAppPaymentContent(subtotal, delivery, paymentStep, name, phone, address, zone, payMethod, txn) },
                    )
                }
            }
        }
    }
}
