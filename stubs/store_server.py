#!/usr/bin/env python3
"""Stand-in for the shop's server and its sign-in service, not the real ones: one process,
Python standard library only, everything in memory. Run: python3 stubs/store_server.py PORT"""
import itertools, json, secrets, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PRODUCTS = [
    {"id": "p1", "name": "Classic Logo Tee", "category": "T-Shirts", "price": 650, "oldPrice": 850},
    {"id": "p2", "name": "Striped Pocket Tee", "category": "T-Shirts", "price": 700, "oldPrice": 900},
    {"id": "p3", "name": "Zip Hoodie", "category": "Hoodies", "price": 1800, "oldPrice": 2200},
    {"id": "p4", "name": "Fleece Pullover Hoodie", "category": "Hoodies", "price": 1650, "oldPrice": 2000},
    {"id": "p5", "name": "Slim Denim Jeans", "category": "Jeans", "price": 1500, "oldPrice": 1900},
    {"id": "p6", "name": "Canvas Cap", "category": "Caps", "price": 450, "oldPrice": 600},
]
for p in PRODUCTS:
    p["image"] = "/images/%s.png" % p["id"]
PRICES = {p["id"]: p["price"] for p in PRODUCTS}
DELIVERY = {"inside_dhaka": 80, "outside_dhaka": 130}
ACCOUNTS, TOKENS, ORDERS = {}, {}, {}  # email -> account, token -> email, email -> orders
CODES = itertools.count(1001)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, data):
        body = json.dumps(data).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def user(self):
        auth = self.headers.get("Authorization", "")
        return TOKENS.get(auth[7:]) if auth.startswith("Bearer ") else None

    def do_GET(self):
        if self.path == "/products":
            return self.reply(200, PRODUCTS)
        if self.path != "/orders":
            return self.reply(404, {"error": "Not found"})
        user = self.user()
        if not user:
            return self.reply(401, {"error": "Sign in first"})
        self.reply(200, ORDERS.get(user, [])[::-1])

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.reply(400, {"error": "Bad request"})
        if self.path in ("/signup", "/signin"):
            return self.auth(body)
        if self.path != "/orders":
            return self.reply(404, {"error": "Not found"})
        user = self.user()
        if not user:
            return self.reply(401, {"error": "Sign in first"})
        for field in ("name", "phone", "address"):
            if not str(body.get(field, "")).strip():
                return self.reply(400, {"error": "Enter your %s" % field})
        items, zone, payment = body.get("items") or [], body.get("zone"), body.get("payment")
        if not items:
            return self.reply(400, {"error": "Your bag is empty"})
        if zone not in DELIVERY or payment not in ("cash_on_delivery", "prepaid"):
            return self.reply(400, {"error": "Choose a delivery area and a payment option"})
        if payment == "prepaid" and not str(body.get("txn", "")).strip():
            return self.reply(400, {"error": "Enter the bKash transaction ID"})
        if any(i.get("id") not in PRICES or not isinstance(i.get("qty"), int) or i["qty"] < 1 for i in items):
            return self.reply(400, {"error": "Unknown product or quantity"})
        total = sum(PRICES[i["id"]] * i["qty"] for i in items) + DELIVERY[zone]
        order = {"code": "PS-%d" % next(CODES), "total": str(total), "currency": "BDT",
                 "status": "Payment check" if payment == "prepaid" else "Pending",
                 "createdAt": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime()), "payment": payment}
        ORDERS.setdefault(user, []).append(order)
        self.reply(200, order)

    def auth(self, body):
        email, password = str(body.get("email", "")).strip().lower(), str(body.get("password", ""))
        if not email or not password:
            return self.reply(400, {"error": "Enter your email and password"})
        account = ACCOUNTS.get(email)
        if self.path == "/signup":
            if account:
                return self.reply(409, {"error": "This email already has an account"})
            account = ACCOUNTS[email] = {"password": password, "userId": str(len(ACCOUNTS) + 1)}
        elif not account:
            return self.reply(401, {"error": "No account for this email"})
        elif account["password"] != password:
            return self.reply(401, {"error": "Wrong password"})
        token = secrets.token_hex(16)
        TOKENS[token] = email
        self.reply(200, {"token": token, "userId": account["userId"], "email": email})


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
