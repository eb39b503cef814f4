/*
 * Renders a scrollable checkout body whose content comes entirely from MutableState holders owned
 * by the caller. Each input writes straight back into its holder, so the caller reads the
 * collected values and decides when to flip paymentStep. While paymentStep is false, the form
 * gathers name, phone, address, delivery zone and payment method, and shows the total. Once
 * paymentStep is true, it shows the amount to send and a transaction ID field instead. Because the
 * state lives with the caller, entered values persist when the view switches between the two
 * branches.
 */
package com.dravavia.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Checkout form: delivery details and payment option, or the bKash transaction entry once the payment step is reached.
@Composable
fun PentaAppPaymentContent(
    subtotal: Int,
    delivery: Int,
    paymentStep: MutableState<Boolean>,
    customerName: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    zone: MutableState<String>,
    payMethod: MutableState<String>,
    txn: MutableState<String>,
) {
    // The 480dp height cap plus vertical scrolling keeps the long first-step form from growing
    // past that height.
    Column(
        modifier =
            Modifier
                .heightIn(max = 480.dp)
                .verticalScroll(rememberScrollState()),
    ) {
        if (!paymentStep.value) {
            Field(
                "Full name",
                customerName.value,
                { customerName.value = it },
            )
            Field(
                "Phone number",
                phone.value,
                { phone.value = it },
            )
            Field(
                "Delivery address",
                address.value,
                { address.value = it },
            )
            Text("Delivery area", color = Cyan)
            Row {
                // Zone is stored as a key string, so if it holds anything other than these two
                // keys, such as an empty value, neither button appears selected.
                RadioButton(
                    selected = zone.value == "inside_dhaka",
                    onClick = { zone.value = "inside_dhaka" },
                )
                Text("Dhaka \u09f380", color = White)
                RadioButton(
                    selected = zone.value == "outside_dhaka",
                    onClick = { zone.value = "outside_dhaka" },
                )
                Text("Outside \u09f3130", color = White)
            }
            Text("Payment option", color = Cyan)
            // Each key serves both as the stored value and as the selection test; only "prepaid"
            // gets the bKash label, and every other key shows Cash on Delivery.
            listOf("cash_on_delivery", "prepaid").forEach { method ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = payMethod.value == method,
                        onClick = { payMethod.value = method },
                    )
                    Text(
                        if (method == "prepaid") "Prepaid \u00b7 bKash" else "Cash on Delivery",
                        color = White,
                    )
                }
            }
            // The total adds the delivery argument rather than reading zone, so 500 plus 80 shows
            // 580 whatever zone is selected here.
            Text(
                "Total: \u09f3${subtotal + delivery}",
                color = Cyan,
                fontWeight = FontWeight.Bold,
            )
        } else {
            // This repeats the first step's sum, so the amount to send matches the total shown
            // earlier.
            Text(
                "Send \u09f3${subtotal + delivery} to 01700000000 using bKash.",
                color = White,
            )
            // The transaction ID is stored exactly as typed; nothing here checks its format.
            Field(
                "bKash Transaction ID",
                txn.value,
                { txn.value = it },
            )
        }
    }
}
