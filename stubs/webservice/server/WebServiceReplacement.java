/*
 * Working replacement for the app's PHP web service at http://www.contactsync.example/mobile_app/v2/*.php,
 * which can't be had here: it answers every endpoint WebService calls, with the same form fields and
 * JSON answer keys, and keeps users, contacts, confirmation codes and sync state in memory. Every
 * answer is worked out from the requests it has received.
 *
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, so the URLs stay unchanged and
 * requests arrive with an absolute request URI. Any path that is not a .php endpoint (e.g. "GET /" for
 * the reachability check) gets HTTP 200. Mails are printed on System.out.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebServiceReplacement {

    // user fields as login / login_with_social_media / get_contact_by_phone_number answer them (besides "id")
    private static final String[] USER_KEYS = {"fullName", "primaryPhoneNumber", "secondaryPhoneNumber",
            "concatenatedPhoneNumbers", "primaryEmail", "secondaryEmail", "concatenatedEmails", "address",
            "niboCode", "companyName", "jobTitle", "companyWebsite", "socialMediaAccessId", "signUpOption",
            "firebaseRegId", "dateCreated", "facebookHandle", "twitterHandle", "instagramHandle",
            "linkedinHandle", "snapchatHandle", "googlePlusHandle", "userBio"};

    // user fields in get_all_users (besides "id")
    private static final String[] CARD_KEYS = {"fullName", "primaryPhoneNumber", "secondaryPhoneNumber",
            "concatenatedPhoneNumbers", "primaryEmail", "secondaryEmail", "concatenatedEmails", "address",
            "niboCode", "companyName", "jobTitle", "companyWebsite", "dateCreated"};

    // contact keys in get_all_user_contacts answers and the stored form field each comes from
    private static final String[][] CONTACT_KEYS = {{"FULL_NAME", "fullName"},
            {"PRIMARY_PHONE_NUMBER", "primaryPhoneNumber"}, {"SECONDARY_PHONE_NUMBER", "secondaryPhoneNumber"},
            {"CONCATENATED_PHONE_NUMBERS", "concatenatedPhoneNumbers"}, {"PRIMARY_EMAIL", "primaryEmail"},
            {"SECONDARY_EMAIL", "secondaryEmail"}, {"CONCATENATED_EMAILS", "concatenatedEmails"},
            {"ADDRESS", "address"}, {"NIBO_CODE", "niboCode"}, {"COMPANY_NAME", "companyName"},
            {"JOB_TITLE", "jobTitle"}, {"COMPANY_WEBSITE", "companyWebsite"}, {"DATE_CREATED", "dateCreated"},
            {"FACEBOOK_HANDLE", "facebookHandle"}, {"TWITTER_HANDLE", "twitterHandle"},
            {"INSTAGRAM_HANDLE", "instagramHandle"}, {"LINKEDIN_HANDLE", "linkedinHandle"},
            {"SNAPCHAT_HANDLE", "snapchatHandle"}, {"GOOGLE_PLUS_HANDLE", "googlePlusHandle"},
            {"USER_BIO", "userBio"}};

    private static final String[] HANDLE_KEYS = {"facebookHandle", "twitterHandle", "instagramHandle",
            "linkedinHandle", "snapchatHandle", "googlePlusHandle"};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    // users by id, each a map of its fields
    private final Map<Integer, Map<String, String>> users = new LinkedHashMap<>();
    private int nextUserId = 1;

    // contacts of each user; a contact's fields include "contactMysqlId", "dateCreated" and "pending"
    private final Map<Integer, List<Map<String, String>>> contacts = new HashMap<>();
    private int nextContactId = 1;

    // last confirmation code issued to each user
    private final Map<Integer, String> confirmationCodes = new HashMap<>();

    // ids of the users whose card each user has received
    private final Map<Integer, Set<Integer>> received = new HashMap<>();

    // last form posted to each endpoint
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();

    private WebServiceReplacement(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static WebServiceReplacement start(int port) {
        try {
            WebServiceReplacement replacement = new WebServiceReplacement(port);
            replacement.server.start();
            return replacement;
        } catch (IOException e) {
            throw new IllegalStateException("Web service replacement could not start on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("http.proxyPort", "0"));
        WebServiceReplacement replacement = start(port);
        System.out.println("Web service replacement listening on 127.0.0.1:" + replacement.getPort());
        Thread.currentThread().join();
    }

    public synchronized Map<String, String> lastRequest(String endpoint) {
        Map<String, String> form = lastRequests.get(endpoint);
        return form == null ? null : new LinkedHashMap<>(form);
    }

    public synchronized List<Map<String, String>> contactsOf(int userId) {
        List<Map<String, String>> copies = new ArrayList<>();
        for (Map<String, String> contact : contacts.getOrDefault(userId, new ArrayList<>())) {
            Map<String, String> copy = new LinkedHashMap<>(contact);
            copy.remove("pending");
            copies.add(copy);
        }
        return copies;
    }

    public synchronized String lastConfirmationCode(String email) {
        Map<String, String> user = userByEmail(email);
        return user == null ? null : confirmationCodes.get(id(user));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String answer;
            String type;
            if (path != null && path.endsWith(".php")) {
                Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                String endpoint = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                answer = toJson(answer(endpoint, form));
                type = "application/json; charset=UTF-8";
            } else {
                readAll(exchange.getRequestBody());
                answer = "OK";
                type = "text/plain; charset=UTF-8";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized Map<String, Object> answer(String endpoint, Map<String, String> form) {
        lastRequests.put(endpoint, new LinkedHashMap<>(form));
        Map<String, String> user = users.get(intOf(form.get("userId")));

        switch (endpoint) {
            case "register": {
                String email = value(form, "primaryEmail");
                String phone = value(form, "primaryPhoneNumber");
                if ((!email.isEmpty() && userByEmail(email) != null) || (!phone.isEmpty() && userByPhone(phone) != null)) {
                    return map("code", 2);
                }
                Map<String, String> newUser = new LinkedHashMap<>(form);
                int userId = nextUserId++;
                newUser.put("id", String.valueOf(userId));
                newUser.put("fullName", value(form, "firstName") + " " + value(form, "lastName"));
                for (String key : HANDLE_KEYS) newUser.put(key, "");
                newUser.put("userBio", "");
                newUser.put("dateCreated", now());
                users.put(userId, newUser);
                return map("code", 1, "userId", userId);
            }
            case "check_primary_phone_number":
                return map("code", userByPhone(value(form, "primaryPhoneNumber")) == null ? 1 : 2);
            case "check_if_email_exist":
                return map("code", userByEmail(value(form, "email")) == null ? 1 : 2);
            case "check_email_or_phone_number": {
                String emailOrPhone = value(form, "emailOrPhoneNumber");
                return map("code", userByEmail(emailOrPhone) == null && userByPhone(emailOrPhone) == null ? 1 : 2);
            }
            case "login": {
                String username = value(form, "username");
                Map<String, String> found = userByEmail(username);
                if (found == null) found = userByPhone(username);
                String password = value(form, "password");
                if (found == null || password.isEmpty() || !password.equals(value(found, "password"))) {
                    return map("code", 2);
                }
                return map("code", 1, "user", list(userFields(found)));
            }
            case "login_with_social_media": {
                String username = value(form, "username");
                Map<String, String> found = null;
                for (Map<String, String> u : users.values()) {
                    if (!username.isEmpty() && username.equals(value(u, "socialMediaAccessId"))) found = u;
                }
                if (found == null) found = userByEmail(username);
                return found == null ? map("code", 2) : map("code", 1, "user", list(userFields(found)));
            }
            case "edit_profile":
            case "edit_profile_after_delete": {
                if (user == null) return map("code", 0);
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (!field.getKey().equals("userId")) user.put(field.getKey(), field.getValue());
                }
                user.put("fullName", value(user, "firstName") + " " + value(user, "lastName"));
                return map("code", 1);
            }
            case "change_password":
                if (user == null) return map("code", 0);
                user.put("password", value(form, "password"));
                return map("code", 1);
            case "send_feedback":
                if (user == null) return map("code", 0);
                System.out.println("FEEDBACK from user " + id(user) + " (" + value(user, "fullName") + "): "
                        + value(form, "feedbackMessage"));
                return map("code", 1);
            case "forgot_password": {
                String email = value(form, "email");
                Map<String, String> found = userByEmail(email);
                if (found == null) return map("code", 3, "userId", "0");
                String code = String.format("%06d", random.nextInt(1000000));
                confirmationCodes.put(id(found), code);
                System.out.println("MAIL to " + email + ": your confirmation code is " + code);
                return map("code", 1, "userId", String.valueOf(id(found)));
            }
            case "confirm_confirmation_code": {
                String code = confirmationCodes.get(intOf(form.get("userId")));
                return map("code", code != null && code.equals(value(form, "confirmationCode")) ? 1 : 0);
            }
            case "insert_new_contact_to_sync": {
                Map<String, String> contact = new LinkedHashMap<>(form);
                int contactMysqlId = nextContactId++;
                contact.put("contactMysqlId", String.valueOf(contactMysqlId));
                contact.put("dateCreated", now());
                contact.put("pending", "1");
                contactList(intOf(form.get("userId"))).add(contact);
                return map("code", 1, "contactMysqlId", contactMysqlId);
            }
            case "update_contact_to_sync": {
                for (Map<String, String> contact : contactList(intOf(form.get("userId")))) {
                    if (value(contact, "contactMysqlId").equals(value(form, "contactMysqlId"))) {
                        contact.putAll(form);
                        contact.put("pending", "1");
                        return map("code", 1);
                    }
                }
                return map("code", 0);
            }
            case "delete_contact": {
                boolean removed = contactList(intOf(form.get("userId")))
                        .removeIf(contact -> value(contact, "sqliteId").equals(value(form, "sqliteId")));
                return map("code", removed ? 1 : 0);
            }
            case "get_all_user_contacts": {
                List<Object> answered = new ArrayList<>();
                for (Map<String, String> contact : contactList(intOf(form.get("userId")))) {
                    Map<String, Object> c = map("ID", value(contact, "contactMysqlId"));
                    for (String[] key : CONTACT_KEYS) c.put(key[0], value(contact, key[1]));
                    c.put("IS_DELETED", intOf(contact.get("isDeleted")));
                    answered.add(c);
                    contact.put("pending", "0");
                }
                return map("code", 1, "contacts", answered);
            }
            case "get_unsynced_row_count": {
                int count = 0;
                for (Map<String, String> contact : contactList(intOf(form.get("userId")))) {
                    if (value(contact, "pending").equals("1")) count++;
                }
                return map("code", 1, "count", count);
            }
            case "get_all_users": {
                int userId = intOf(form.get("userId"));
                Set<Integer> done = received.getOrDefault(userId, new HashSet<>());
                List<Object> others = new ArrayList<>();
                for (Map<String, String> u : users.values()) {
                    if (id(u) == userId || done.contains(id(u))) continue;
                    Map<String, Object> card = map("id", String.valueOf(id(u)));
                    for (String key : CARD_KEYS) card.put(key, value(u, key));
                    others.add(card);
                }
                return map("code", 1, "allUsers", others);
            }
            case "update_sync_status": {
                String ids = value(form, "concatenatedReceiverUserIds").trim();
                if (ids.isEmpty()) return map("code", 0);
                Set<Integer> done = received.computeIfAbsent(intOf(form.get("userId")), k -> new HashSet<>());
                for (String receiverId : ids.split(",")) done.add(intOf(receiverId));
                return map("code", 1);
            }
            case "get_contact_by_phone_number": {
                Map<String, String> found = userByPhone(value(form, "primaryPhoneNumber"));
                return found == null ? map("code", 2) : map("code", 1, "contact", list(userFields(found)));
            }
            default:
                return map("code", 0);
        }
    }

    // the one writer of a user's fields, all as strings
    private Map<String, Object> userFields(Map<String, String> user) {
        Map<String, Object> fields = map("id", String.valueOf(id(user)));
        for (String key : USER_KEYS) fields.put(key, value(user, key));
        return fields;
    }

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> user : users.values()) {
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(value(user, "primaryEmail"))) return user;
        }
        return null;
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(value(user, "primaryPhoneNumber"))) return user;
        }
        return null;
    }

    private List<Map<String, String>> contactList(int userId) {
        return contacts.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static int id(Map<String, String> user) {
        return intOf(user.get("id"));
    }

    private static String value(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) list.add(item);
        return list;
    }

    // JSON text of a string, number, map or list
    private static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof Number) return value.toString();
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(",");
                sb.append(quote(entry.getKey().toString())).append(":").append(toJson(entry.getValue()));
            }
            return sb.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(",");
                sb.append(toJson(item));
            }
            return sb.append("]").toString();
        }
        return quote(value.toString());
    }

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append("\"").toString();
    }
}
