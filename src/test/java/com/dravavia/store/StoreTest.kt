package com.dravavia.store

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.net.ServerSocket
import java.net.Socket
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Each test runs MainActivity against the stand-in server, started once for the class.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h891dp")
class StoreTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty() }
    private fun toast(text: String) =
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith(text) == true }
    private fun has(text: String) = rule.onNodeWithText(text).assertExists()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)
    private fun addTile(i: Int) = rule.onAllNodesWithText("ADD")[i].performClick()

    private fun signUp(email: String) {
        tap("Account")
        type("Email address", email)
        type("Password", "secret")
        tap("CREATE ACCOUNT")
        waitFor("Signed in as")
    }

    @Test fun homeShowsTheServersProductsAndEachPageOpens() {
        waitFor("6 ITEMS")
        has("Classic Logo Tee")
        has("BAG 0")
        tap("Categories"); has("CATEGORIES")
        tap("Cart"); has("YOUR BAG IS EMPTY")
        tap("Orders"); has("SIGN IN REQUIRED")
        tap("Account"); has("MY ACCOUNT")
    }

    @Test fun searchAndChipsNarrowTheGrid() {
        waitFor("6 ITEMS")
        tap("Hoodies"); has("2 ITEMS")
        type("Search products", "zip"); has("1 ITEMS"); has("Zip Hoodie")
        tap("T-Shirts"); has("0 ITEMS")
        rule.onNodeWithText("Search products").performTextClearance()
        tap("All"); has("6 ITEMS")
    }

    @Test fun categoriesPageOpensHomeWithTheCategoryChosen() {
        waitFor("6 ITEMS")
        tap("Categories"); tap("Jeans")
        has("1 ITEMS"); has("Slim Denim Jeans")
    }

    @Test fun detailsShowTheProductAndAddIt() {
        waitFor("6 ITEMS")
        tap("Striped Pocket Tee")
        has("\u09f3700"); has("\u09f3900"); has("T-Shirts"); has("ACME original clothing.")
        tap("ADD TO BAG"); toast("Added to your bag")
        tap("BACK"); has("BAG 1"); has("6 ITEMS")
    }

    @Test fun tileAddRaisesTheBagCount() {
        waitFor("6 ITEMS")
        addTile(0); addTile(0)
        has("BAG 2"); toast("Added to your bag")
    }

    @Test fun bagChangesQuantitiesAndRemovesRows() {
        waitFor("6 ITEMS")
        addTile(0); addTile(1)
        tap("Cart"); has("2 PRODUCTS"); has("Subtotal: \u09f31350")
        rule.onAllNodesWithText("+")[0].performClick(); has("2"); has("Subtotal: \u09f32000")
        rule.onAllNodesWithText("-")[0].performClick(); has("Subtotal: \u09f31350")
        rule.onAllNodesWithText("-")[0].performClick()
        has("1 PRODUCTS"); rule.onNodeWithText("Classic Logo Tee").assertDoesNotExist()
        tap("-"); has("YOUR BAG IS EMPTY")
    }

    @Test fun checkoutSignedOutAsksForSignIn() {
        waitFor("6 ITEMS")
        addTile(0)
        tap("Cart"); tap("CHECKOUT")
        toast("Sign in before checkout"); has("MY ACCOUNT")
        tap("Cart"); has("1 PRODUCTS")
    }

    @Test fun accountSignsUpSurvivesRestartSignsOutAndIn() {
        signUp("ann@example.com")
        has("ann@example.com")
        tap("Orders"); has("NO ORDERS YET")
        rule.activityRule.scenario.recreate()
        tap("Account"); has("Signed in as")
        tap("SIGN OUT"); has("SIGN IN")
        type("Email address", "ann@example.com"); type("Password", "secret")
        tap("SIGN IN"); waitFor("Signed in as")
    }

    @Test fun refusedSignInShowsTheReasonAndFreesTheButtons() {
        tap("Account")
        type("Email address", "nobody@example.com"); type("Password", "secret")
        tap("SIGN IN")
        toast("No account for this email")
        rule.onNodeWithText("SIGN IN").assertIsEnabled()
    }

    @Test fun bothPaymentOptionsPlaceOrdersThatTheOrdersPageLists() {
        signUp("bob@example.com")
        tap("Home"); waitFor("6 ITEMS")
        addTile(0); addTile(1)
        tap("Cart"); tap("CHECKOUT")
        type("Full name", "Bob"); type("Phone number", "01711111111"); type("Delivery address", "Road 1, Dhaka")
        tap("PLACE ORDER"); toast("Order PS-"); has("YOUR BAG IS EMPTY")
        tap("Home"); addTile(0)
        tap("Cart"); tap("CHECKOUT")
        type("Full name", "Bob"); type("Phone number", "01711111111"); type("Delivery address", "Sylhet")
        rule.onAllNodes(isSelectable() and hasAnyAncestor(isDialog()))[1].performClick()
        rule.onAllNodes(isSelectable() and hasAnyAncestor(isDialog()))[3].performClick()
        tap("NEXT"); has("Send \u09f3780 to 01700000000 using bKash.")
        type("bKash Transaction ID", "TX42")
        tap("PLACE ORDER"); toast("Order PS-")
        tap("Orders")
        waitFor("Payment check  \u2022  780BDT"); has("Pending  \u2022  1430BDT")
        rule.onAllNodesWithText(LocalDate.now(ZoneOffset.UTC).toString())[1].assertExists()
        rule.onAllNodesWithText("PS-", substring = true).assertCountEquals(2)
    }

    @Test fun refusedOrderShowsTheReasonAndKeepsTheDialog() {
        signUp("cy@example.com")
        tap("Home"); waitFor("6 ITEMS"); addTile(0)
        tap("Cart"); tap("CHECKOUT"); tap("PLACE ORDER")
        toast("Enter your name"); has("PLACE ORDER"); has("1 PRODUCTS")
    }

    companion object {
        private lateinit var server: Process

        @BeforeClass @JvmStatic fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            server = ProcessBuilder("python3", "stubs/store_server.py", "$port")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            StoreApi.baseUrl = "http://localhost:$port"
            repeat(100) { if (runCatching { Socket("localhost", port).close() }.isSuccess) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic fun stopServer() = server.destroy()
    }
}
