/*
 * Renders the store's body as one composable that owns no state of its own: every value it reads
 * or changes lives in a MutableState or list passed in by the caller. A single when block shows
 * one screen per composition. An open product comes before the page string, and any page other
 * than "Orders", "Categories", "Cart" or "Account" falls through to the home grid. Cart edits go
 * through addCart and removeCart on the shared SnapshotStateList. Navigation, checkout, sign-in
 * requests and status text are carried only by assignments to the passed-in states.
 */
package com.dravavia.store

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Main body panel that switches between product details, home, orders, categories, cart, and account screens.
@Composable
fun PentaAppContent(
    padding: PaddingValues,
    cart: SnapshotStateList<Pair<Product, Int>>,
    subtotal: Int,
    uniqueCount: Int,
    count: Int,
    visible: List<Product>,
    selectedProductState: MutableState<Product?>,
    messageState: MutableState<String>,
    pageState: MutableState<String>,
    tokenState: MutableState<String>,
    checkoutState: MutableState<Boolean>,
    categoryState: MutableState<String>,
    ordersState: MutableState<List<OrderRow>>,
    prefs: SharedPreferences,
    emailState: MutableState<String>,
    userIdState: MutableState<String>,
    authEmailState: MutableState<String>,
    authPasswordState: MutableState<String>,
    busyState: MutableState<Boolean>,
    searchState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    // These delegated properties read and write the caller's MutableState objects directly, so an
    // assignment here updates the caller's state and recomposes everything that reads it. Orders
    // and loading are val because this body only displays them.
    var selected by selectedProductState
    var message by messageState
    var page by pageState
    var token by tokenState
    var checkout by checkoutState
    var category by categoryState
    val orders by ordersState
    var email by emailState
    var userId by userIdState
    var authEmail by authEmailState
    var authPassword by authPasswordState
    var busy by busyState
    var search by searchState
    val loading by loadingState

    Column(
        Modifier
            .fillMaxSize()
            .padding(padding)
    ) {
        // Branch order decides precedence: with a product selected, the details view replaces
        // whichever page is active, so page "Cart" plus a selection still shows details. Clearing
        // the selection returns to that page.
        when {
            selected != null -> {
                // The !! holds because this branch runs only when selected is non-null. The back
                // callback sets it to null, which sends the next composition to the page branches.
                ProductDetails(
                    selected!!,
                    { selected = null },
                    {
                        // This lambda reads selected when the button is clicked, not when the
                        // screen was composed, then adds that product and sets the confirmation
                        // message.
                        addCart(cart, selected!!)
                        message = "Added to your bag"
                    }
                )
            }
            page == "Orders" -> {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(18.dp)
                ) {
                    Text(
                        "MY ORDERS",
                        color = White,
                        fontSize = 25.sp,
                        fontWeight = FontWeight.Black
                    )
                    // A blank token counts as signed out everywhere in this file, and it is
                    // checked before orders. A signed-out user sees the sign-in prompt even if the
                    // orders list still holds rows.
                    if (token.isBlank()) {
                        EmptyScreen(
                            "SIGN IN REQUIRED",
                            "Sign in to see your order history."
                        )
                    } else if (orders.isEmpty()) {
                        EmptyScreen(
                            "NO ORDERS YET",
                            "Your confirmed orders will appear here."
                        )
                    } else {
                        LazyColumn {
                            items(orders) { order ->
                                Card(
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 6.dp),
                                    colors = CardDefaults
                                        .cardColors(containerColor = Panel),
                                    shape = RoundedCornerShape(18.dp)
                                ) {
                                    Column(Modifier.padding(14.dp)) {
                                        Text(
                                            order.code,
                                            color = White,
                                            fontWeight = FontWeight.Black
                                        )
                                        // Status and total are joined by a bullet, and the
                                        // currency follows the total with no space: total 120 and
                                        // currency "€" gives "PAID  •  120€".
                                        Text(
                                            "${order.status}  •  ${order.total}${order.currency}",
                                            color = Cyan
                                        )
                                        // take(10) keeps at most the first ten characters of
                                        // createdAt; a shorter string is shown whole.
                                        Text(
                                            order.createdAt.take(10),
                                            color = Muted
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            page == "Categories" -> {
                // One handler both sets the category filter and switches back to Home, so the
                // chips there show the chosen category.
                CategoryScreen { category = it; page = "Home" }
            }
            page == "Cart" -> {
                CartScreen(
                    cart,
                    subtotal,
                    uniqueCount,
                    { addCart(cart, it) },
                    { removeCart(cart, it) },
                    {
                        // Checkout is gated on the token: with none, the user is sent to Account
                        // with an explanatory message. Otherwise only the checkout flag is raised,
                        // and nothing in this file reads it back.
                        if (token.isBlank()) {
                            page = "Account"
                            message = "Sign in before checkout"
                        } else {
                            checkout = true
                        }
                    }
                )
            }
            page == "Account" -> {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp)
                ) {
                    Text(
                        "MY ACCOUNT",
                        color = White,
                        fontSize = 25.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.height(12.dp))
                    // The signed-in view shows the stored email rather than authEmail, the form
                    // field's value.
                    if (token.isNotBlank()) {
                        // Signed-in state
                        Text("Signed in as", color = Muted)
                        Text(email, color = Cyan, fontSize = 16.sp)
                        Spacer(Modifier.height(16.dp))
                        // Sign-out blanks token, userId and email, and clear() removes every key
                        // in these preferences, not just the login ones. apply() commits the
                        // change in the background without blocking the click.
                        Button(
                            onClick = {
                                token = ""; userId = ""; email = ""
                                prefs.edit().clear().apply()
                                message = "Signed out"
                            },
                            colors = ButtonDefaults
                                .buttonColors(containerColor = Blue)
                        ) { Text("SIGN OUT") }
                    } else {
                        // Sign-in form
                        Text("Sign in or create your account", color = Muted)
                        Spacer(Modifier.height(12.dp))
                        Field("Email address", authEmail, { authEmail = it })
                        Field("Password", authPassword, { authPassword = it }, true)
                        Spacer(Modifier.height(12.dp))
                        // Both buttons set busy, and enabled = !busy then disables them both.
                        // Nothing in this file sets busy back to false.
                        Button(
                            onClick = {
                                busy = true
                                message = "Connecting..."
                            },
                            Modifier.fillMaxWidth(),
                            enabled = !busy
                        ) { Text("SIGN IN") }
                        Spacer(Modifier.height(8.dp))
                        // Creating an account sets the same busy flag as signing in and differs
                        // only in the status message text.
                        OutlinedButton(
                            onClick = {
                                busy = true
                                message = "Creating account..."
                            },
                            Modifier.fillMaxWidth(),
                            enabled = !busy
                        ) { Text("CREATE ACCOUNT") }
                        Text(
                            "Email confirmation may be required before first login.",
                            color = Muted,
                            fontSize = 11.sp,
                            modifier = Modifier.padding(top = 12.dp)
                        )
                    }
                }
            }
            else -> {
                // ── Home page ──────────────────────────────────────
                Header(count)
                // The query is only stored here; visible arrives already computed from the caller.
                SearchBox(search) { search = it }
                HomeHero()
                CategoryChips(category) { category = it }

                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column {
                        Text(
                            "JUST FOR YOU",
                            color = Cyan,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 2.sp
                        )
                        Text(
                            "Discover the drop",
                            color = White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                    // The item count reflects visible, so it changes with search and category,
                    // while Header receives the separate count parameter.
                    Text(
                        "${visible.size} ITEMS",
                        color = Muted,
                        fontSize = 10.sp
                    )
                }

                // The progress bar sits between the heading and the grid, and the grid still
                // renders whatever visible holds while loading is true.
                if (loading) {
                    LinearProgressIndicator(
                        Modifier.fillMaxWidth(),
                        color = Cyan,
                        trackColor = Panel
                    )
                }

                // Fixed(2) always lays tiles out in two columns, so five products give three rows
                // with one tile in the last.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(
                        horizontal = 12.dp,
                        vertical = 4.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Items are generated by index. Each tile captures its own product as p, so
                    // its click and add handlers refer to that product even after the list
                    // changes.
                    items(visible.size) { i ->
                        val p = visible[i]
                        // Tapping a tile sets selected, which on the next composition switches the
                        // whole body to the details branch. The add button puts the product
                        // straight into the cart without opening it.
                        ProductTile(
                            product = p,
                            onClick = { selected = p },
                            onAdd = {
                                addCart(cart, p)
                                message = "Added to your bag"
                            }
                        )
                    }
                }
            }
        }
    }
}
