package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * The commerce server stand-in's routes for accounts, sign in and the inbox.
 *
 * <p>Accounts are those of the data "account" (its "accounts") and those registered since, kept in
 * the server by lower-case e-mail; each session keeps the e-mail of its signed-in account under
 * {@link #SESSION_ACCOUNT}. The app encrypts the e-mail and password it sends with the
 * certificate served at {@link #CERTIFICATE_PATH} (RSA/ECB/PKCS1Padding, Base64), and the routes
 * decrypt them with that certificate's private key (data "account_certificate": a PKCS12 key store
 * made once with keytool). Inbox messages come from the data "inbox" ("messages"; a message with
 * an "email" is only for that account), and geocoding answers from the data "account"
 * ("geocode": postal code, city, county, state), served at {@link #GEOCODE_PATH} in the geocoding
 * service's own answer form.
 *
 * <p>Point the app at it with the system properties {@code welsavel.login.cert.url} =
 * {@link #certificateUrl()} and {@code welsavel.geocode.url} = {@link #geocodeUrl()}.
 */
public class AccountRoutes {
    /** The session value holding the signed-in account's lower-case e-mail. */
    public static final String SESSION_ACCOUNT = "account.email";
    public static final String CERTIFICATE_PATH = "/certs/";
    public static final String CERTIFICATE_FILE = "tipf.cer";
    public static final String GEOCODE_PATH = "/maps/api/geocode/";

    static final String WRONG_CREDENTIALS = "The email address or password you entered is incorrect.";
    static final String ACCOUNT_EXISTS = "An account already exists for this email address.";
    static final String NOT_SIGNED_IN = "Please sign in.";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final CommerceServer server;
    /** Registered accounts, and the data's once read, by lower-case e-mail. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private PrivateKey privateKey;
    private byte[] certificate;

    AccountRoutes(CommerceServer server) {
        this.server = server;

        server.raw(CERTIFICATE_PATH, "application/pkix-cert", call ->
                call.type.endsWith("/" + CERTIFICATE_FILE) ? certificate() : null);
        server.raw(GEOCODE_PATH, "application/json; charset=utf-8", call ->
                geocode(call.query).toString().getBytes(StandardCharsets.UTF_8));

        server.route("register", this::register);
        server.route("login", call -> signIn(call, call.param("username"), call.param("password")));
        server.route("logout", call -> {
            call.session.values.remove(SESSION_ACCOUNT);
            return CommerceServer.success();
        });
        server.route("device_session", call -> {
            // A device session is a guest's: no one is signed in on it.
            call.session.values.remove(SESSION_ACCOUNT);
            JsonObject reply = CommerceServer.success();
            reply.addProperty("session_id", call.session.id);
            return reply;
        });
        server.route("session", this::session);
        server.route("profile", call -> {
            JsonObject account = signedIn(call);
            if (account == null) {
                throw new CommerceServer.Failure(401, NOT_SIGNED_IN);
            }
            return profile(account);
        });
        server.route("fetch_inbox_messages", this::inbox);
    }

    /** Where LoginManager downloads the certificate (the setting welsavel.login.cert.url). */
    public String certificateUrl() {
        return server.url() + CERTIFICATE_PATH + CERTIFICATE_FILE;
    }

    /** The geocoding URL's stand-in (the setting welsavel.geocode.url). */
    public String geocodeUrl() {
        return server.url() + GEOCODE_PATH + "json?";
    }

    /** The signed-in account of the call's session (its stored object), null for a guest. */
    public JsonObject signedIn(CommerceServer.Call call) {
        Object email = call.session.values.get(SESSION_ACCOUNT);
        return email == null ? null : account(email.toString());
    }

    /** An account by e-mail (any case), or null. */
    public synchronized JsonObject account(String email) {
        if (email == null) {
            return null;
        }
        String key = email.trim().toLowerCase(Locale.US);
        if (!accounts.containsKey(key)) {
            for (JsonElement element : server.dataObject("account").has("accounts")
                    ? server.dataObject("account").getAsJsonArray("accounts") : new JsonArray()) {
                JsonObject account = element.getAsJsonObject();
                if (key.equals(string(account, "email").toLowerCase(Locale.US))) {
                    accounts.put(key, account.deepCopy());
                    break;
                }
            }
        }
        return accounts.get(key);
    }

    /**
     * Signs the call's session in with the encrypted username (e-mail) and password the app sends:
     * the account's profile with "success" when they match, else an answer with the error (no
     * "success", as the app's account callback reads it). Also for the checkout's own sign in.
     */
    public JsonObject signIn(CommerceServer.Call call, String encryptedUsername, String encryptedPassword) {
        String email = decrypt(encryptedUsername);
        String password = decrypt(encryptedPassword);
        if (email == null || password == null) {
            return refusal("unreadable_credentials", "Unable to sign in at this time. Please try again.");
        }
        JsonObject account = account(email);
        if (account == null || !password.equals(string(account, "password"))) {
            return refusal("invalid_credentials", WRONG_CREDENTIALS);
        }
        call.session.values.put(SESSION_ACCOUNT, string(account, "email").toLowerCase(Locale.US));
        return profile(account);
    }

    private JsonElement register(CommerceServer.Call call) {
        String email = decrypt(call.param("username"));
        String password = decrypt(call.param("password"));
        JsonObject profile = call.body.has("profile") && call.body.get("profile").isJsonObject()
                ? call.body.getAsJsonObject("profile") : new JsonObject();
        if (email == null || password == null) {
            return refusal("unreadable_credentials", "Unable to create an account at this time.");
        }
        email = email.trim();
        if (!EMAIL.matcher(email).matches()) {
            return refusal("invalid_email", "Please enter a valid email address.");
        }
        if (password.length() < 8 || password.length() > 20 || !password.matches(".*\\d.*")) {
            return refusal("invalid_password", "Passwords must be 8 to 20 characters and contain a number.");
        }
        if (string(profile, "first_name").isEmpty() || string(profile, "last_name").isEmpty()) {
            return refusal("missing_name", "Please enter your first and last name.");
        }
        synchronized (this) {
            if (account(email) != null) {
                return refusal("account_exists", ACCOUNT_EXISTS);
            }
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("password", password);
            account.addProperty("first_name", string(profile, "first_name"));
            account.addProperty("last_name", string(profile, "last_name"));
            account.addProperty("member_number", String.valueOf(nextMemberNumber()));
            for (String field : new String[]{"phone_number", "gender", "birthday_day", "birthday_month"}) {
                if (profile.has(field)) {
                    account.add(field, profile.get(field));
                }
            }
            account.addProperty("sendLatestPromoInfo",
                    profile.has("sendLatestPromoInfo") && profile.get("sendLatestPromoInfo").getAsBoolean());

            JsonArray addresses = new JsonArray();
            if (profile.has("addDefaultAddressSelected") && profile.get("addDefaultAddressSelected").getAsBoolean()) {
                JsonObject address = new JsonObject();
                address.addProperty("name", "Home");
                address.addProperty("first_name", string(profile, "first_name"));
                address.addProperty("last_name", string(profile, "last_name"));
                for (String field : new String[]{"address1", "address2", "city", "state", "postal_code"}) {
                    address.addProperty(field, string(profile, field));
                }
                address.addProperty("country", "US");
                address.addProperty("phone", string(profile, "phone_number"));
                addresses.add(address);
            }
            account.add("addresses", addresses);
            account.add("payment_cards", new JsonArray());

            JsonObject perks = new JsonObject();
            perks.addProperty("points", 0);
            perks.addProperty("points_to_next_reward", newMember().has("points_to_next_reward")
                    ? newMember().get("points_to_next_reward").getAsInt() : 200);
            perks.add("rewards", new JsonArray());
            account.add("perks", perks);

            accounts.put(email.toLowerCase(Locale.US), account);
            return profile(account);
        }
    }

    /** The session goes on only for its own signed-in member. */
    private JsonElement session(CommerceServer.Call call) throws CommerceServer.Failure {
        JsonObject account = signedIn(call);
        String userId = call.param("user_id");
        if (account == null || userId == null || !userId.equals(string(account, "member_number"))) {
            throw new CommerceServer.Failure(401, NOT_SIGNED_IN);
        }
        return profile(account);
    }

    private JsonElement inbox(CommerceServer.Call call) {
        JsonObject account = signedIn(call);
        String email = account != null ? string(account, "email") : null;
        JsonArray messages = new JsonArray();
        JsonObject data = server.dataObject("inbox");
        if (data.has("messages")) {
            for (JsonElement element : data.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                String to = string(message, "email");
                if (to.isEmpty() || to.equalsIgnoreCase(email)) {
                    JsonObject sent = message.deepCopy();
                    sent.remove("email");
                    messages.add(sent);
                }
            }
        }
        JsonObject reply = CommerceServer.success();
        reply.add("messages", messages);
        return reply;
    }

    /**
     * A geocoding answer for "components=postal_code:NNNNN" or "address=..." (a postal code or a
     * city in it), from the data's places: "OK" with one result per place found, else
     * "ZERO_RESULTS"; without a key, "REQUEST_DENIED".
     */
    JsonObject geocode(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        if (query.get("key") == null || query.get("key").trim().isEmpty()) {
            reply.add("results", results);
            reply.addProperty("status", "REQUEST_DENIED");
            reply.addProperty("error_message", "You must use an API key to authenticate each request.");
            return reply;
        }
        String postalCode = null;
        String address = query.get("address");
        String components = query.get("components");
        if (components != null) {
            Matcher matcher = Pattern.compile("postal_code:([^|]+)").matcher(components);
            if (matcher.find()) {
                postalCode = matcher.group(1).trim();
            }
        }
        JsonObject data = server.dataObject("account");
        if (data.has("geocode")) {
            for (JsonElement element : data.getAsJsonArray("geocode")) {
                JsonObject place = element.getAsJsonObject();
                boolean found;
                if (postalCode != null) {
                    found = postalCode.equals(string(place, "postal_code"));
                } else if (address != null) {
                    String words = address.replace('+', ' ').toLowerCase(Locale.US);
                    found = words.contains(string(place, "postal_code"))
                            || words.contains(string(place, "city").toLowerCase(Locale.US));
                } else {
                    found = false;
                }
                if (found) {
                    results.add(geocodeResult(place));
                }
            }
        }
        reply.add("results", results);
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    private static JsonObject geocodeResult(JsonObject place) {
        JsonArray parts = new JsonArray();
        parts.add(component(string(place, "postal_code"), string(place, "postal_code"), "postal_code"));
        parts.add(component(string(place, "city"), string(place, "city"), "locality", "political"));
        parts.add(component(string(place, "county"), string(place, "county"), "administrative_area_level_2", "political"));
        parts.add(component(string(place, "state"), string(place, "state_code"), "administrative_area_level_1", "political"));
        parts.add(component(string(place, "country"), string(place, "country_code"), "country", "political"));
        JsonObject result = new JsonObject();
        result.add("address_components", parts);
        result.addProperty("formatted_address", String.format("%s, %s %s, %s", string(place, "city"),
                string(place, "state_code"), string(place, "postal_code"), string(place, "country_code")));
        JsonArray types = new JsonArray();
        types.add("postal_code");
        result.add("types", types);
        return result;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        JsonArray list = new JsonArray();
        for (String type : types) {
            list.add(type);
        }
        component.add("types", list);
        return component;
    }

    /**
     * The account as the app reads it: e-mail, names, member number and perks, with "success"
     * (the app's account callback needs it and a positive member number), and the rest of the
     * profile (address book, settings) but never the password.
     */
    private static JsonObject profile(JsonObject account) {
        JsonObject profile = account.deepCopy();
        profile.remove("password");
        profile.addProperty("success", true);
        return profile;
    }

    /** An answer the app's account callback reads as refused, with this code and message. */
    private static JsonObject refusal(String code, String message) {
        JsonObject reply = CommerceServer.error(code, message);
        // With "success" present, the app's account callback would look for a member number.
        reply.remove("success");
        return reply;
    }

    private long nextMemberNumber() {
        long next = newMember().has("first_member_number") ? newMember().get("first_member_number").getAsLong() : 1;
        for (JsonObject account : accounts.values()) {
            next = Math.max(next, Long.parseLong(string(account, "member_number")) + 1);
        }
        return next;
    }

    private JsonObject newMember() {
        JsonObject data = server.dataObject("account");
        return data.has("new_member") && data.get("new_member").isJsonObject()
                ? data.getAsJsonObject("new_member") : new JsonObject();
    }

    /** The certificate the app encrypts with, DER-encoded. */
    public synchronized byte[] certificate() throws Exception {
        loadKey();
        return certificate;
    }

    /**
     * A value the app encrypted with the served certificate, in clear; null when it is missing or
     * can't be decrypted (e.g. the app had no certificate and sent null).
     */
    public String decrypt(String encrypted) {
        if (encrypted == null || encrypted.trim().isEmpty()) {
            return null;
        }
        try {
            PrivateKey key;
            synchronized (this) {
                loadKey();
                key = privateKey;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] clear = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted.trim()));
            return new String(clear, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void loadKey() throws Exception {
        if (privateKey != null) {
            return;
        }
        JsonObject data = server.dataObject("account_certificate");
        char[] password = string(data, "password").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(string(data, "pkcs12"))), password);
        String alias = string(data, "alias");
        Certificate served = store.getCertificate(alias);
        privateKey = (PrivateKey) store.getKey(alias, password);
        certificate = served.getEncoded();
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
