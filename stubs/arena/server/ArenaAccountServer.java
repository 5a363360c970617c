// Stand-in for the arena account server, a sign-in service that is not rebuilt. It listens on
// loopback, keeps accounts in memory (ID, the password's SHA-512, verified or not) and 6-digit codes
// for sign-up and password reset. Each code is printed where an e-mail would go and is handed to
// whoever started the server through lastCode. Other account states (reset required,
// reactivation, withdrawal) are not made here.
package arena.server;

import com.google.gson.Gson;
import com.nexon.core.requestpostman.constants.NXToyErrorCode;
import com.nexon.core.util.NXCrypto.NXCrypto;
import com.nexon.core.util.NXStringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ArenaAccountServer {
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Codes> signUpCodes = new HashMap<>();
    private final Map<String, Codes> resetCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long nextNpsn = 1000;

    private static class Account {
        String passwordHash;
        boolean verified;
        long npsn;
    }

    /**
     * The code in force for one address, and the ones it replaced or that were used.
     */
    private static class Codes {
        String current;
        final Set<String> spent = new HashSet<>();
    }

    private interface Handler {
        Map<String, Object> handle(Map<String, Object> body);
    }

    /**
     * Starts on 127.0.0.1 at the port given; 0 takes a free one.
     */
    public ArenaAccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/sdk/arena/signUp.nx", this::signUp);
        route("/sdk/signIn.nx", this::signIn);
        route("/sdk/arena/resendSignUpCode.nx", this::resendSignUpCode);
        route("/sdk/arena/verifySignUp.nx", this::verifySignUp);
        route("/sdk/arena/sendResetPasswordCode.nx", this::sendResetPasswordCode);
        route("/sdk/arena/verifyResetPassword.nx", this::verifyResetPassword);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The code last sent to the address, as its e-mail would show it.
     */
    public synchronized String lastCode(String email) {
        return lastCodes.get(email);
    }

    private void route(String path, final Handler handler) {
        server.createContext(path, exchange -> {
            Map<String, Object> reply;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> body = gson.fromJson(reader, Map.class);
                synchronized (this) {
                    reply = handler.handle(body);
                }
            }
            send(exchange, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> reply(NXToyErrorCode code, String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", code.getCode());
        reply.put("errorText", text);
        reply.put("errorDetail", text);
        return reply;
    }

    private static Map<String, Object> success() {
        return reply(NXToyErrorCode.SUCCESS, "");
    }

    private void issueCode(Map<String, Codes> codesByEmail, String email) {
        Codes codes = codesByEmail.computeIfAbsent(email, key -> new Codes());
        if (codes.current != null) {
            codes.spent.add(codes.current);
        }
        codes.current = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(email, codes.current);
        System.out.println("[arena mail to " + email + "] your code is " + codes.current);
    }

    /**
     * Null when the code is the one in force; a code that was replaced or used is invalid, any
     * other is wrong.
     */
    private static Map<String, Object> checkCode(Codes codes, String code) {
        if (codes != null && code.equals(codes.current)) {
            return null;
        }
        if (codes != null && codes.spent.contains(code)) {
            return reply(NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE, "This code is no longer valid. Ask for a new one.");
        }
        return reply(NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE, "The verification code is wrong.");
    }

    private static void spendCode(Codes codes) {
        codes.spent.add(codes.current);
        codes.current = null;
    }

    /**
     * Null when the ID is an e-mail that has an account.
     */
    private Map<String, Object> checkId(String id) {
        if (!NXStringUtil.isValidEmail(id)) {
            return reply(NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT, "Enter your e-mail address as the ID.");
        }
        if (!accounts.containsKey(id)) {
            return reply(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID, "There is no account with this ID.");
        }
        return null;
    }

    private Map<String, Object> signUp(Map<String, Object> body) {
        String id = (String) body.get("userID");
        if (!NXStringUtil.isValidEmail(id)) {
            return reply(NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT, "Enter your e-mail address as the ID.");
        }
        if (accounts.containsKey(id)) {
            return reply(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID, "This ID is already taken.");
        }
        Account account = new Account();
        account.passwordHash = (String) body.get("passwd");
        account.npsn = nextNpsn++;
        accounts.put(id, account);
        issueCode(signUpCodes, id);
        return success();
    }

    private Map<String, Object> signIn(Map<String, Object> body) {
        String id = (String) body.get("userID");
        Map<String, Object> idError = checkId(id);
        if (idError != null) {
            return idError;
        }
        Account account = accounts.get(id);
        if (!account.passwordHash.equals(body.get("passwd"))) {
            return reply(NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD, "The password is wrong.");
        }
        if (!account.verified) {
            return reply(NXToyErrorCode.ARENA_AUTH_NEED_ARENA_VERIFICATION, "Enter the code sent to your e-mail.");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("npSN", account.npsn);
        result.put("npToken", UUID.randomUUID().toString());
        result.put("umKey", NXCrypto.sha512((id + account.npsn).getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> reply = success();
        reply.put("result", result);
        return reply;
    }

    private Map<String, Object> resendSignUpCode(Map<String, Object> body) {
        String email = (String) body.get("email");
        Map<String, Object> idError = checkId(email);
        if (idError != null) {
            return idError;
        }
        issueCode(signUpCodes, email);
        return success();
    }

    private Map<String, Object> verifySignUp(Map<String, Object> body) {
        String email = (String) body.get("email");
        Map<String, Object> idError = checkId(email);
        if (idError != null) {
            return idError;
        }
        Codes codes = signUpCodes.get(email);
        Map<String, Object> codeError = checkCode(codes, (String) body.get("verificationCode"));
        if (codeError != null) {
            return codeError;
        }
        spendCode(codes);
        accounts.get(email).verified = true;
        return success();
    }

    private Map<String, Object> sendResetPasswordCode(Map<String, Object> body) {
        String email = (String) body.get("email");
        Map<String, Object> idError = checkId(email);
        if (idError != null) {
            return idError;
        }
        issueCode(resetCodes, email);
        return success();
    }

    private Map<String, Object> verifyResetPassword(Map<String, Object> body) {
        String email = (String) body.get("email");
        Map<String, Object> idError = checkId(email);
        if (idError != null) {
            return idError;
        }
        Codes codes = resetCodes.get(email);
        Map<String, Object> codeError = checkCode(codes, (String) body.get("verificationCode"));
        if (codeError != null) {
            return codeError;
        }
        Account account = accounts.get(email);
        if (account.passwordHash.equals(body.get("passwd"))) {
            return reply(NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE, "This password is already in use. Choose another.");
        }
        spendCode(codes);
        account.passwordHash = (String) body.get("passwd");
        return success();
    }
}
