// Stand-in for the app's backend API: in-memory HTTP server on 127.0.0.1 seeded from seed.json (run alone: java ApiServer [port] [seed.json]).
package com.app.rudrapayment.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class ApiServer {
    static final String SEED = "com/app/rudrapayment/stub/seed.json";
    private static final String[] REPORTS = {"rechargeStatement", "billPayStatement", "payoutStatement", "aepsStatement",
            "aepsWalletStatement", "matmStatement", "mainWalletStatement", "commissionWalletStatement", "loadWalletRequest"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final java.util.regex.Pattern PUBLIC = java.util.regex.Pattern.compile(
            "api/android/(banklist|user/(services|affiliate/department|recharge/(type|operator/.*|plan/.*)|billpayment/provider))");

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> remitters = new LinkedHashMap<>();
    private final Map<String, JsonArray> txns = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    private ApiServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u.getAsJsonObject(), "id"), u.getAsJsonObject());
        for (JsonElement r : seed.getAsJsonArray("remitters")) remitters.put(str(r.getAsJsonObject(), "mobile"), r.getAsJsonObject());
        for (String r : REPORTS) txns.put(r, new JsonArray());
        JsonObject history = seed.getAsJsonObject("transactions");
        for (String k : history.keySet()) txns.get(k).addAll(history.getAsJsonArray(k));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a fresh server on 127.0.0.1:port seeded from seed.json on the class path (or stubs/... in the working directory). */
    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    public static ApiServer start(int port, Path seedFile) throws IOException {
        String text;
        InputStream in = ApiServer.class.getClassLoader().getResourceAsStream(SEED);
        if (seedFile != null) text = Files.readString(seedFile);
        else if (in != null) try (in) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        else text = Files.readString(Path.of("stubs", SEED));
        return new ApiServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP issued to a mobile number (the stand-in also prints it and puts it in the reply message). */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        String path;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;

        String p(String key) {
            if (body.has(key) && body.get(key).isJsonPrimitive()) return body.get(key).getAsString().trim();
            return query.getOrDefault(key, "").trim();
        }
    }

    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        int code = 200;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                r.user = findUser(ex.getRequestHeaders().getFirst("user-id"), r);
                reply = route(r);
            }
            if (reply == null) {
                code = 404;
                reply = envelope("failed", "No such API: " + r.path, null);
            }
        } catch (Fail f) {
            reply = envelope("failed", f.getMessage(), null);
        } catch (RuntimeException e) {
            reply = envelope("failed", "Bad request: " + e.getMessage(), null);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject findUser(String header, Req r) {
        String id = header != null && !header.isBlank() ? header.trim() : r.p("userId");
        if (!id.isEmpty()) return users.get(id);
        for (JsonObject u : users.values()) if (str(u, "mobile").equals(r.p("mobile"))) return u;
        return null;
    }

    private JsonObject route(Req r) {
        String p = r.path;
        if (p.equals("api/android/auth/login")) return login(r);
        if (!p.startsWith("api/android/")) return null;
        if (r.user == null && !PUBLIC.matcher(p).matches()) throw new Fail("Session expired, please login again");
        switch (p) {
            case "api/android/banklist": return ok("Bank list", copy(seed.get("banks")));
            case "api/android/user/services": return ok("Services", copy(seed.get("services")));
            case "api/android/user/affiliate/department": return ok("Departments", copy(seed.get("affiliate")));
            case "api/android/user/affiliate/list/product": return products(r);
            case "api/android/user/affiliate/list/productById": return productById(r);
            case "api/android/user/wallet/balance": return ok("Wallet balance", walletData(r.user));
            case "api/android/user/fund/banks": return fundBanks();
            case "api/android/user/fund/request": return fundRequest(r);
            case "api/android/user/aeps/initiate": return initiate(r, "aepsStatement");
            case "api/android/user/matm/initiate": return initiate(r, "matmStatement");
            case "api/android/user/aeps/save": return saveAeps(r);
            case "api/android/user/matm/save": return saveMatm(r);
            case "api/android/user/payout/transaction": return payout(r);
            case "api/android/user/billpayment/provider": return providers(r);
            case "api/android/user/billpayment": return billPayment(r);
            case "api/android/user/recharge/type": return ok("Recharge types", copy(seed.get("rechargeTypes")));
            case "api/android/user/recharge/operator/list": return ok("Operators", copy(seed.getAsJsonObject("operators").get(r.p("type").toLowerCase()), new JsonArray()));
            case "api/android/user/recharge/operator/circle": return ok("Circles", copy(seed.get("circles")));
            case "api/android/user/recharge/plan/mobile": return plans(r, "mobile");
            case "api/android/user/recharge/plan/dth": return plans(r, "dth");
            case "api/android/user/recharge/transaction": return recharge(r);
            case "api/android/user/recharge/status": return status(r, r.p("txnid"), REPORTS);
            case "api/android/user/status/matmStatus": return status(r, r.p("txnId"), "matmStatement");
            case "api/android/user/status/payoutStatus": return status(r, r.p("txnid"), "payoutStatement");
            case "api/android/user/status/aepsStatus": return status(r, r.p("txnId"), "aepsStatement");
            case "api/android/user/reports": return reports(r);
            case "api/android/user/password/change": return changePassword(r);
            case "api/android/user/tpin/sendotp": return sendOtp(str(r.user, "mobile"), "tpin");
            case "api/android/user/tpin/verify": return verifyTpin(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(Req r) {
        String mobile = r.p("mobile"), password = r.p("password");
        if (mobile.isEmpty() || password.isEmpty()) throw new Fail("Mobile and password are required");
        JsonObject u = null;
        for (JsonObject x : users.values()) if (str(x, "mobile").equals(mobile)) u = x;
        if (u == null) throw new Fail("Mobile number is not registered");
        if (!str(u, "password").equals(password)) throw new Fail("Invalid password");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "mobile", "name", "address"}) d.addProperty(k, str(u, k));
        return ok("Login successful", d);
    }

    private JsonObject changePassword(Req r) {
        String old = r.p("oldpassword"), pw = r.p("password");
        if (!str(r.user, "password").equals(old)) throw new Fail("Old password is incorrect");
        if (pw.length() < 6) throw new Fail("New password must have at least 6 characters");
        if (pw.equals(old)) throw new Fail("New password must differ from the old one");
        r.user.addProperty("password", pw);
        return ok("Password changed successfully, please login again", null);
    }

    private JsonObject sendOtp(String mobile, String purpose) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        otps.put(purpose + ":" + mobile, otp);
        System.out.println("[api stand-in] OTP for " + mobile + " (" + purpose + "): " + otp);
        return ok("OTP " + otp + " sent to " + mobile, null);
    }

    private void checkOtp(String purpose, String mobile, String otp) {
        String expected = otps.get(purpose + ":" + mobile);
        if (expected == null) throw new Fail("Please request an OTP first");
        if (!expected.equals(otp)) throw new Fail("Invalid OTP");
        otps.remove(purpose + ":" + mobile);
    }

    private JsonObject verifyTpin(Req r) {
        String tpin = r.p("tpin");
        if (!tpin.matches("\\d{4}")) throw new Fail("TPIN must be 4 digits");
        if (!tpin.equals(r.p("tpin_confirmation"))) throw new Fail("TPIN and confirmation do not match");
        checkOtp("tpin", str(r.user, "mobile"), r.p("otp"));
        r.user.addProperty("tpin", tpin);
        return ok("TPIN updated successfully", null);
    }

    private void checkTpin(Req r) {
        if (r.body.has("tpin") && !r.p("tpin").equals(str(r.user, "tpin"))) throw new Fail("Invalid TPIN");
    }

    // ---------------------------------------------------------------- wallets

    private JsonObject walletData(JsonObject user) {
        JsonObject w = user.getAsJsonObject("wallets"), d = new JsonObject();
        for (String k : w.keySet()) d.addProperty(k, money(w.get(k).getAsBigDecimal()));
        return d;
    }

    private BigDecimal balance(JsonObject user, String wallet) {
        return user.getAsJsonObject("wallets").get(wallet).getAsBigDecimal();
    }

    /** Moves money on the main (mainWallet) or commission wallet and writes that wallet's statement row. */
    private BigDecimal post(JsonObject user, String wallet, BigDecimal delta, JsonObject from, String product, String description) {
        BigDecimal after = balance(user, wallet).add(delta);
        if (after.signum() < 0) throw new Fail("Insufficient wallet balance");
        user.getAsJsonObject("wallets").addProperty(wallet, after);
        String report = wallet.equals("mainWallet") ? "mainWalletStatement" : wallet.equals("commissionWallet") ? "commissionWalletStatement" : null;
        if (report != null) {
            JsonObject row = row(user, report, "WT");
            row.addProperty("txnid", str(from, "txnid"));
            row.addProperty("refno", str(from, "refno"));
            row.addProperty("number", str(from, "number"));
            row.addProperty("providerId", str(from, "providerId"));
            row.addProperty("product", product);
            row.addProperty("amount", money(delta.abs()));
            row.addProperty("balance", money(after));
            row.addProperty("profit", str(from, "profit").isEmpty() ? "0" : str(from, "profit"));
            row.addProperty("transType", delta.signum() < 0 ? "debit" : "credit");
            row.addProperty("status", "success");
            row.addProperty("description", description);
        }
        return after;
    }

    private BigDecimal commission(JsonObject user, String product, BigDecimal amount, JsonObject from) {
        JsonElement pct = seed.getAsJsonObject("rates").getAsJsonObject("commissionPercent").get(product);
        BigDecimal c = pct == null ? BigDecimal.ZERO : amount.multiply(pct.getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        from.addProperty("profit", money(c));
        if (c.signum() > 0) post(user, "commissionWallet", c, from, product, "Commission on " + product + " " + str(from, "txnid"));
        return c;
    }

    private JsonObject fundBanks() {
        JsonObject d = new JsonObject();
        d.add("banks", copy(seed.get("fundBanks")));
        d.add("modes", copy(seed.get("transferModes")));
        return ok("Fund banks", d);
    }

    private JsonObject fundRequest(Req r) {
        JsonObject bank = byId(seed.getAsJsonArray("fundBanks"), "id", r.p("fundBankId"));
        if (bank == null) throw new Fail("Please select a valid bank");
        BigDecimal amount = amount(r.p("amount"));
        if (r.p("refNo").isEmpty()) throw new Fail("Reference number is required");
        for (JsonElement e : txns.get("loadWalletRequest"))
            if (str(e.getAsJsonObject(), "refNo").equalsIgnoreCase(r.p("refNo"))) throw new Fail("This reference number is already used");
        JsonObject row = row(r.user, "loadWalletRequest", "FR");
        row.addProperty("id", str(row, "txnid"));
        row.add("fundbank", bank.deepCopy());
        row.addProperty("refNo", r.p("refNo"));
        row.addProperty("paymode", r.p("payMode"));
        row.addProperty("amount", money(amount));
        row.addProperty("payDate", r.p("payDate"));
        row.addProperty("remark", r.p("remarks"));
        row.addProperty("status", "pending");
        return ok("Fund request of Rs " + money(amount) + " submitted, ref " + str(row, "id") + " is pending approval", null);
    }

    // ---------------------------------------------------------------- AEPS / micro ATM

    private JsonObject initiate(Req r, String report) {
        boolean matm = report.equals("matmStatement");
        JsonObject row = row(r.user, report, matm ? "MA" : "AE");
        String id = str(row, "txnid");
        row.addProperty("status", "initiate");
        if (matm) {
            String type = r.p("txnType").isEmpty() ? "BE" : r.p("txnType");
            if (!type.equals("BE") && !type.equals("CW")) throw new Fail("Invalid transaction type");
            BigDecimal amt = type.equals("CW") ? amount(r.p("amount")) : BigDecimal.ZERO;
            if (type.equals("CW") && amt.compareTo(BigDecimal.TEN) < 0) throw new Fail("Minimum withdrawal amount is Rs 10");
            row.addProperty("mytxnid", id);
            row.addProperty("mobile", str(r.user, "mobile"));
            row.addProperty("matmtype", type);
            row.addProperty("amount", money(amt));
        } else {
            row.addProperty("txnId", id);
            row.addProperty("mobileNo", str(r.user, "mobile"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("mobileNo", str(r.user, "mobile"));
        d.addProperty("appId", str(seed.getAsJsonObject("sdk"), "appId"));
        d.addProperty("appSecret", str(seed.getAsJsonObject("sdk"), "appSecret"));
        d.addProperty("clientRefId", id);
        if (matm) d.addProperty("merchantCode", str(r.user, "merchantCode"));
        return ok("Transaction initiated", d);
    }

    private JsonObject pending(Req r, String report) {
        JsonObject row = find(r.user, report, r.p("clientRefId"));
        if (row == null) throw new Fail("Transaction not found");
        if (!str(row, "status").equals("initiate")) throw new Fail("Transaction already updated");
        return row;
    }

    private JsonObject saveAeps(Req r) {
        JsonObject row = pending(r, "aepsStatement");
        String status = normalize(r.p("status")), type = r.p("transactionType");
        // A zero amount is taken only where no money moves (a balance enquiry), as the micro-ATM save does.
        BigDecimal amt = r.p("transactionAmount").isEmpty() || !type.equals("CW") && !type.equals("M")
                && amount0(r.p("transactionAmount")).signum() == 0 ? BigDecimal.ZERO : amount(r.p("transactionAmount"));
        row.addProperty("status", status);
        row.addProperty("message", r.p("message"));
        row.addProperty("txnType", type);
        row.addProperty("txnAmount", money(amt));
        row.addProperty("accountBalance", r.p("bankAccountBalance"));
        row.addProperty("rrn", r.p("rrn"));
        row.addProperty("operatorRefId", r.p("orderRefId"));
        row.addProperty("txnDateTime", now());
        if (status.equals("success") && (type.equals("CW") || type.equals("M")) && amt.signum() > 0)
            creditAepsWallet(r, row, type, amt, r.p("aadhaarNo"), r.p("rrn"), "aeps");
        return ok("AEPS transaction saved as " + status, null);
    }

    private JsonObject saveMatm(Req r) {
        JsonObject row = pending(r, "matmStatement");
        String status = normalize(r.p("status")), type = r.p("transType").isEmpty() ? str(row, "matmtype") : r.p("transType");
        BigDecimal amt = type.equals("CW") ? amount(r.p("txnAmount")) : BigDecimal.ZERO;
        row.addProperty("status", status);
        row.addProperty("matmtype", type);
        row.addProperty("amount", money(amt));
        row.addProperty("balance", r.p("bankamount"));
        row.addProperty("payid", r.p("rrnno"));
        row.addProperty("bank", r.p("bankname"));
        row.addProperty("authcode", r.p("cardno"));
        row.addProperty("remark", r.p("bankmessage").isEmpty() ? r.p("message") : r.p("bankmessage"));
        if (status.equals("success") && type.equals("CW") && amt.signum() > 0) creditAepsWallet(r, row, type, amt, "", r.p("rrnno"), "matm");
        return ok("Micro ATM transaction saved as " + status, null);
    }

    /** A cash withdrawal paid out by the agent is credited to the agent's AEPS wallet, with commission. */
    private void creditAepsWallet(Req r, JsonObject from, String type, BigDecimal amt, String aadhaar, String rrn, String product) {
        BigDecimal after = balance(r.user, "aepsBalance").add(amt);
        r.user.getAsJsonObject("wallets").addProperty("aepsBalance", after);
        JsonObject w = row(r.user, "aepsWalletStatement", "AW");
        w.addProperty("aepstype", type);
        w.addProperty("amount", money(amt));
        w.addProperty("balance", money(after));
        w.addProperty("charge", "0");
        w.addProperty("aadhar", aadhaar);
        w.addProperty("mobile", str(r.user, "mobile"));
        w.addProperty("payid", rrn);
        w.addProperty("refno", str(from, "txnid"));
        w.addProperty("status", "success");
        w.addProperty("remark", product.toUpperCase() + " cash withdrawal");
        w.addProperty("description", "Credit for " + str(from, "txnid"));
        w.addProperty("updatedAt", now());
        commission(r.user, product, amt, w);
    }

    // ---------------------------------------------------------------- payout

    private JsonObject payout(Req r) {
        String type = r.p("type"), mobile = r.p("mobile");
        JsonObject rem = remitters.get(mobile);
        switch (type) {
            case "remitterdetails": {
                if (mobile.length() != 10) throw new Fail("Please enter a valid mobile number");
                if (rem != null) return ok("Remitter found", benList(rem));
                JsonObject d = new JsonObject();
                d.addProperty("mobile", mobile);
                d.addProperty("isRegistered", false);
                String otp = str(sendOtp(mobile, "remitter"), "message");
                return ok("Remitter not registered. " + otp, d);
            }
            case "remitterregistration": {
                if (rem != null) throw new Fail("Remitter already registered");
                if (r.p("fName").isEmpty() || r.p("lName").isEmpty()) throw new Fail("First and last name are required");
                checkOtp("remitter", mobile, r.p("otp"));
                rem = new JsonObject();
                rem.addProperty("mobile", mobile);
                rem.addProperty("fName", r.p("fName"));
                rem.addProperty("lName", r.p("lName"));
                rem.addProperty("limit", "25000");
                rem.add("beneficiaries", new JsonArray());
                remitters.put(mobile, rem);
                return ok("Remitter registered successfully", benList(rem));
            }
            case "fetchbeneficiary":
                if (rem == null) throw new Fail("Remitter not registered");
                return ok("Beneficiary list", benList(rem));
            case "accountverification": {
                JsonObject acc = byId(seed.getAsJsonArray("bankAccounts"), "account", account(r));
                if (acc == null) throw new Fail("Account not found, please check the account number");
                if (!r.p("ifsc").isEmpty() && !str(acc, "ifsc").equalsIgnoreCase(r.p("ifsc"))) throw new Fail("IFSC does not match the account");
                JsonObject d = new JsonObject();
                d.addProperty("nameInBank", str(acc, "name"));
                d.addProperty("account", str(acc, "account"));
                d.addProperty("ifsc", str(acc, "ifsc"));
                return ok("Account verified: " + str(acc, "name"), d);
            }
            case "addbeneficiary": {
                if (rem == null) throw new Fail("Remitter not registered");
                if (r.p("name").isEmpty() || account(r).isEmpty() || r.p("ifsc").isEmpty()) throw new Fail("Name, account number and IFSC are required");
                JsonArray list = rem.getAsJsonArray("beneficiaries");
                if (byId(list, "account", account(r)) != null) throw new Fail("Beneficiary already added");
                JsonObject b = new JsonObject();
                b.addProperty("id", String.valueOf(++seq));
                b.addProperty("name", r.p("name"));
                b.addProperty("account", account(r));
                b.addProperty("ifsc", r.p("ifsc").toUpperCase());
                b.addProperty("bankId", r.p("bankId"));
                JsonObject bank = byId(seed.getAsJsonArray("banks"), "id", r.p("bankId"));
                b.addProperty("bankName", !r.p("bankName").isEmpty() ? r.p("bankName") : bank == null ? "" : str(bank, "bankName"));
                list.add(b);
                return ok("Beneficiary " + r.p("name") + " added", b.deepCopy());
            }
            case "deletebeneficiary": {
                if (rem == null) throw new Fail("Remitter not registered");
                JsonObject b = byId(rem.getAsJsonArray("beneficiaries"), "id", r.p("beneId"));
                if (b == null) throw new Fail("Beneficiary not found");
                rem.getAsJsonArray("beneficiaries").remove(b);
                return ok("Beneficiary deleted", null);
            }
            case "transfer":
                return transfer(r, rem);
            default:
                throw new Fail("Unknown payout request type: " + type);
        }
    }

    private static String account(Req r) {
        return !r.p("account").isEmpty() ? r.p("account") : r.p("accountNumber");
    }

    private JsonObject benList(JsonObject rem) {
        JsonObject d = rem.deepCopy();
        d.addProperty("name", str(rem, "fName") + " " + str(rem, "lName"));
        d.addProperty("isRegistered", true);
        return d;
    }

    private JsonObject transfer(Req r, JsonObject rem) {
        if (rem == null) throw new Fail("Remitter not registered");
        JsonObject b = byId(rem.getAsJsonArray("beneficiaries"), "id", r.p("beneId"));
        if (b == null) throw new Fail("Beneficiary not found");
        checkTpin(r);
        BigDecimal amt = amount(r.p("amount"));
        if (amt.compareTo(new BigDecimal(str(rem, "limit"))) > 0) throw new Fail("Amount exceeds the remitter's limit of Rs " + str(rem, "limit"));
        BigDecimal charge = seed.getAsJsonObject("rates").get("payoutCharge").getAsBigDecimal();
        if (balance(r.user, "mainWallet").compareTo(amt.add(charge)) < 0) throw new Fail("Insufficient wallet balance");
        String mode = r.p("mode").isEmpty() ? "IMPS" : r.p("mode").toUpperCase();
        JsonObject row = row(r.user, "payoutStatement", "PO");
        row.addProperty("apitxnid", "API" + str(row, "txnid"));
        row.addProperty("number", str(b, "account"));
        row.addProperty("refno", utr());
        row.addProperty("product", "payout " + mode.toLowerCase());
        row.addProperty("providerId", mode);
        row.addProperty("option1", rem.get("mobile").getAsString());
        row.addProperty("option2", str(b, "name"));
        row.addProperty("option3", str(b, "ifsc"));
        row.addProperty("option4", str(b, "bankName"));
        row.addProperty("amount", money(amt));
        row.addProperty("charge", money(charge));
        BigDecimal after = post(r.user, "mainWallet", amt.add(charge).negate(), row, "payout", "Payout to " + str(b, "name") + " a/c " + str(b, "account"));
        row.addProperty("balance", money(after));
        row.addProperty("status", "success");
        row.addProperty("description", "Transferred via " + mode);
        row.addProperty("remark", "Rs " + money(amt) + " credited to " + str(b, "name"));
        return ok("Transfer successful", txnData(row, after));
    }

    // ---------------------------------------------------------------- recharge and bills

    private JsonObject plans(Req r, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonObject("plans").getAsJsonArray(kind)) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "operatorId").equals(r.p("operatorId"))) continue;
            if (kind.equals("mobile") && !r.p("rechargeTypeId").isEmpty() && !str(p, "rechargeTypeId").equals(r.p("rechargeTypeId"))) continue;
            if (p.has("circleId") && !str(p, "circleId").equals(r.p("circleId"))) continue;
            out.add(p.deepCopy());
        }
        return ok(out.size() + " plans", out);
    }

    private JsonObject recharge(Req r) {
        String opId = !r.p("operatorId").isEmpty() ? r.p("operatorId") : r.p("operator"), number = !r.p("number").isEmpty() ? r.p("number") : r.p("mobile");
        String kind = "dth".equalsIgnoreCase(r.p("type")) ? "dth" : "mobile";
        JsonObject op = byId(seed.getAsJsonObject("operators").getAsJsonArray(kind), "id", opId);
        if (op == null) {
            kind = kind.equals("dth") ? "mobile" : "dth";
            op = byId(seed.getAsJsonObject("operators").getAsJsonArray(kind), "id", opId);
        }
        if (op == null) throw new Fail("Please select an operator");
        if (kind.equals("mobile") ? !number.matches("[6-9]\\d{9}") : !number.matches("\\d{6,14}"))
            throw new Fail(kind.equals("mobile") ? "Please enter a valid mobile number" : "Please enter a valid subscriber id");
        checkTpin(r);
        BigDecimal amt = amount(r.p("amount"));
        if (balance(r.user, "mainWallet").compareTo(amt) < 0) throw new Fail("Insufficient wallet balance");
        JsonObject row = row(r.user, "rechargeStatement", "RC");
        row.addProperty("number", number);
        row.addProperty("providerId", opId);
        row.addProperty("providername", str(op, "name"));
        row.addProperty("product", kind);
        row.addProperty("amount", money(amt));
        row.addProperty("refno", utr());
        commission(r.user, kind, amt, row);
        BigDecimal after = post(r.user, "mainWallet", amt.negate(), row, kind, str(op, "name") + " recharge of " + number);
        row.addProperty("balance", money(after));
        row.addProperty("status", "success");
        row.addProperty("description", "Recharge successful, operator ref " + str(row, "refno"));
        return ok("Recharge successful", txnData(row, after));
    }

    private JsonObject providers(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("bbpsProviders"))
            if (str(e.getAsJsonObject(), "type").equalsIgnoreCase(r.p("type"))) out.add(e.deepCopy());
        return ok(out.size() + " providers", out);
    }

    private JsonObject billPayment(Req r) {
        JsonObject prov = byId(seed.getAsJsonArray("bbpsProviders"), "id", r.p("providerId"));
        if (prov == null) throw new Fail("Please select a biller");
        String number = r.p("number");
        if (number.isEmpty()) throw new Fail("Please enter the " + str(prov, "paramName"));
        JsonObject bill = null;
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "providerId").equals(str(prov, "id")) && str(b, "number").equals(number)) bill = b;
        }
        boolean pay = r.p("type").equalsIgnoreCase("paybill") || (r.p("type").isEmpty() && r.body.has("amount"));
        if (!pay) {
            if (bill == null) throw new Fail("No bill found for " + str(prov, "paramName") + " " + number);
            if (amount0(str(bill, "amount")).signum() == 0) throw new Fail("No bill is due for " + number);
            JsonObject d = bill.deepCopy();
            d.addProperty("providerName", str(prov, "name"));
            return ok("Bill fetched", d);
        }
        checkTpin(r);
        BigDecimal amt = amount(r.p("amount"));
        if (balance(r.user, "mainWallet").compareTo(amt) < 0) throw new Fail("Insufficient wallet balance");
        JsonObject row = row(r.user, "billPayStatement", "BP");
        row.addProperty("mobile", r.p("mobile").isEmpty() ? number : r.p("mobile"));
        row.addProperty("number", number);
        row.addProperty("providerId", str(prov, "id"));
        row.addProperty("providername", str(prov, "name"));
        row.addProperty("product", str(prov, "type"));
        row.addProperty("amount", money(amt));
        row.addProperty("refno", utr());
        row.addProperty("option1", bill == null ? "" : str(bill, "billNumber"));
        row.addProperty("option3", bill == null ? "" : str(bill, "dueDate"));
        row.addProperty("option4", bill == null ? r.p("customerName") : str(bill, "customerName"));
        commission(r.user, "bbps", amt, row);
        BigDecimal after = post(r.user, "mainWallet", amt.negate(), row, "bbps", str(prov, "name") + " bill of " + number);
        if (bill != null) bill.addProperty("amount", money(amount0(str(bill, "amount")).subtract(amt).max(BigDecimal.ZERO)));
        row.addProperty("balance", money(after));
        row.addProperty("status", "success");
        row.addProperty("description", "Bill paid, biller ref " + str(row, "refno"));
        return ok("Bill payment successful", txnData(row, after));
    }

    private JsonObject txnData(JsonObject row, BigDecimal after) {
        JsonObject d = row.deepCopy();
        d.remove("userId");
        d.addProperty("txnId", str(row, "txnid"));
        d.addProperty("message", str(row, "description"));
        d.addProperty("balance", money(after));
        return d;
    }

    // ---------------------------------------------------------------- reports and status

    private JsonObject reports(Req r) {
        String type = r.p("type");
        if (!txns.containsKey(type)) throw new Fail("Unknown report type: " + type);
        JsonArray out = new JsonArray();
        JsonArray all = txns.get(type);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (str(t, "userId").equals(str(r.user, "id"))) out.add(strip(t));
        }
        JsonObject d = new JsonObject();
        d.add("txnData", out);
        return ok(out.size() + " transactions", d);
    }

    private JsonObject status(Req r, String id, String... reports) {
        if (id.isEmpty()) throw new Fail("Transaction id is required");
        for (String report : reports) {
            JsonObject t = find(r.user, report, id);
            if (t == null) continue;
            JsonObject d = strip(t);
            d.addProperty("txnStatus", str(t, "status"));
            return ok("Transaction " + id + " is " + str(t, "status"), d);
        }
        throw new Fail("Transaction " + id + " not found");
    }

    private JsonObject find(JsonObject user, String report, String id) {
        for (JsonElement e : txns.get(report)) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "userId").equals(str(user, "id"))) continue;
            for (String k : new String[]{"txnid", "txnId", "mytxnid", "apitxnid", "id", "refNo", "refno", "udf6"})
                if (id.equals(str(t, k))) return t;
        }
        return null;
    }

    // ---------------------------------------------------------------- affiliate

    private JsonObject products(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("products"))
            if (str(e.getAsJsonObject(), "categoryId").equals(r.p("categoryId"))) out.add(product(e.getAsJsonObject(), r.user));
        return ok(out.size() + " products", out);
    }

    private JsonObject productById(Req r) {
        JsonObject p = byId(seed.getAsJsonArray("products"), "id", r.p("productId"));
        if (p == null) throw new Fail("Product not found");
        return ok("Product details", product(p, r.user));
    }

    /** Product with the agent's own referral link. */
    private static JsonObject product(JsonObject p, JsonObject user) {
        JsonObject d = p.deepCopy();
        d.addProperty("link", str(p, "link") + "?ref=" + str(user, "merchantCode"));
        return d;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject row(JsonObject user, String report, String prefix) {
        JsonObject t = new JsonObject();
        t.addProperty("userId", str(user, "id"));
        t.addProperty("txnid", prefix + (++seq));
        t.addProperty("createdAt", now());
        txns.get(report).add(t);
        return t;
    }

    private static JsonObject strip(JsonObject t) {
        JsonObject d = t.deepCopy();
        d.remove("userId");
        return d;
    }

    private String utr() {
        return String.valueOf(400000000000L + random.nextInt(Integer.MAX_VALUE));
    }

    private static String normalize(String status) {
        String s = status.toLowerCase();
        if (s.equals("success") || s.equals("successful") || s.equals("00") || s.equals("0") || s.equals("true")) return "success";
        return s.equals("pending") ? "pending" : "failed";
    }

    private static BigDecimal amount(String s) {
        BigDecimal a = amount0(s);
        if (a.signum() <= 0) throw new Fail("Please enter a valid amount");
        return a;
    }

    private static BigDecimal amount0(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Please enter a valid amount");
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject byId(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonElement copy(JsonElement e, JsonElement... fallback) {
        return e == null ? fallback[0] : e.deepCopy();
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return envelope("success", message, data);
    }

    private static JsonObject envelope(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }
}
