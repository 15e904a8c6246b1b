// Stands in for the SharePoint server, for tests and runs of this app: checks credentials as the
// server does. Basic carries DOMAIN\name:password on each request; NTLM runs Type 1/2/3 on one
// connection (checked with jcifs against the user's password) and then authenticates that connection.
package com.norravan.stub;

import com.norravan.stub.SharePointState.User;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.smb.NtlmPasswordAuthentication;

final class SharePointAuth {

    /** The outcome for one request: a user, or the NTLM challenge to send back, or neither (401). */
    static final class Result {
        final User user;
        final String challenge;

        Result(User user, String challenge) {
            this.user = user;
            this.challenge = challenge;
        }
    }

    /** Per connection (remote address and port): the challenge sent, then the user it authenticated. */
    private static final class Conn {
        byte[] challenge;
        User user;
        long seen;
    }

    /** Below the HttpServer's idle timeout (30 s), after which it closes a kept-alive connection. */
    private static final long IDLE_MILLIS = 25_000;

    private final Map<String, Conn> conns = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Result check(SharePointState s, String connection, String header) {
        Conn conn = conns.computeIfAbsent(connection, k -> new Conn());
        long now = System.currentTimeMillis();
        if (now - conn.seen > IDLE_MILLIS) conn.user = null; // that connection has closed; this is a new one on its port
        conn.seen = now;
        if (header == null) return new Result(conn.user, null);
        String[] parts = header.trim().split("\\s+", 2);
        byte[] token = parts.length == 2 ? decode(parts[1]) : null;
        if (token == null) return new Result(null, null);
        if (parts[0].equalsIgnoreCase("Basic")) {
            String cred = new String(token, StandardCharsets.UTF_8);
            int slash = cred.indexOf('\\'), colon = cred.indexOf(':');
            if (slash < 0 || colon < slash) return new Result(null, null);
            User u = s.login(cred.substring(0, slash), cred.substring(slash + 1, colon));
            return new Result(u != null && u.password.equals(cred.substring(colon + 1)) ? u : null, null);
        }
        if (!parts[0].equalsIgnoreCase("NTLM") || token.length < 12) return new Result(null, null);
        conn.user = null;
        try {
            if (token[8] == 1) {
                conn.challenge = new byte[8];
                random.nextBytes(conn.challenge);
                Type2Message t2 = new Type2Message(new Type1Message(token), conn.challenge, s.domain);
                t2.setFlags(t2.getFlags() | NtlmFlags.NTLMSSP_NEGOTIATE_TARGET_INFO);
                t2.setTargetInformation(targetInfo(s.domain));
                return new Result(null, Base64.getEncoder().encodeToString(t2.toByteArray()));
            }
            if (token[8] == 3 && conn.challenge != null) {
                Type3Message t3 = new Type3Message(token);
                User u = s.login(t3.getDomain(), t3.getUser());
                if (u != null && verify(t3, conn.challenge, u.password)) conn.user = u;
            }
        } catch (IOException | RuntimeException e) {
            // a malformed message authenticates no one
        }
        conn.challenge = null;
        return new Result(conn.user, null);
    }

    private static byte[] decode(String b64) {
        try {
            return Base64.getDecoder().decode(b64.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether a Type 3 message answers the challenge with this password (NTLMv2, LMv2, NTLM2 session, NTLM or LM). */
    static boolean verify(Type3Message t3, byte[] challenge, String password) {
        byte[] nt = t3.getNTResponse(), lm = t3.getLMResponse();
        String user = t3.getUser() == null ? "" : t3.getUser(), dom = t3.getDomain() == null ? "" : t3.getDomain();
        for (String d : new String[] {dom, dom.toUpperCase(), dom.toLowerCase()}) {
            byte[] key = NtlmPasswordAuthentication.nTOWFv2(d, user, password);
            if (nt != null && nt.length > 24
                    && Arrays.equals(Arrays.copyOf(nt, 16), hmac(key, concat(challenge, Arrays.copyOfRange(nt, 16, nt.length))))) {
                return true;
            }
            if (lm != null && lm.length == 24
                    && Arrays.equals(lm, NtlmPasswordAuthentication.getLMv2Response(d, user, password, challenge, Arrays.copyOfRange(lm, 16, 24)))) {
                return true;
            }
        }
        if (nt != null && nt.length == 24) {
            if (Arrays.equals(nt, NtlmPasswordAuthentication.getNTLMResponse(password, challenge))) return true;
            if (lm != null && lm.length >= 8 && Arrays.equals(nt,
                    NtlmPasswordAuthentication.getNTLM2Response(NtlmPasswordAuthentication.nTOWFv1(password), challenge, Arrays.copyOf(lm, 8)))) {
                return true;
            }
        }
        return lm != null && lm.length == 24 && Arrays.equals(lm, NtlmPasswordAuthentication.getPreNTLMResponse(password, challenge));
    }

    /** AV pairs naming the domain and server, then the end marker (for NTLMv2 clients). */
    private static byte[] targetInfo(String domain) {
        byte[] d = domain.getBytes(StandardCharsets.UTF_16LE), h = "SHAREPOINT".getBytes(StandardCharsets.UTF_16LE);
        byte[] out = new byte[4 + d.length + 4 + h.length + 4];
        out[0] = 2;
        out[2] = (byte) d.length;
        System.arraycopy(d, 0, out, 4, d.length);
        out[4 + d.length] = 1;
        out[6 + d.length] = (byte) h.length;
        System.arraycopy(h, 0, out, 8 + d.length, h.length);
        return out;
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
