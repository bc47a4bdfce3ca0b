// Stand-in for the gateway's session security: the three AUTH endpoints and the AES-CCM /session/<uuid> envelope, as routes of a GatewayStandIn.
package com.calterex.stubs;

import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.spongycastle.util.encoders.Hex;

/**
 * The gateway's half of the session security. It is provisioned with the mesh's id, network key and
 * DHM key and checks what a client sends against them: the challenge against the network key, the CE id
 * hash and the signature against the DHM key, and each envelope's CCM tag and sequence number against
 * the session keys both sides derive from the exchanged diversifiers. HMAC is HMAC-SHA256; a value is
 * its second half (bytes 16..31), a session key its first half.
 *
 * A refused step gets 401; a refused envelope (bad tag, sequence number not above the last) 400; an
 * envelope for no session 401; a session that has carried {@link #sessionLifetime} requests 419.
 * An accepted envelope's inner request goes through the stand-in's routes and its reply comes back as
 * {"SequenceNumber": n, "Body": b64(ccm({"status": "...", "body": "json text"}))}, n counting the
 * enveloped replies from 1. A file (application/octet-stream) travels in the inner body as Base64, both ways.
 */
public class GatewaySecurity {

    /** How many requests a session carries before the gateway expires it (419). */
    public int sessionLifetime = Integer.MAX_VALUE;

    private final GatewayStandIn gateway;
    private final String meshId;
    private final byte[] networkKey;
    private final byte[] dhmKey;
    private final SecureRandom random = new SecureRandom();
    /** The auth seed issued to each device UUID, and the devices whose challenge passed with it. */
    private final Map<String, byte[]> seeds = new HashMap<>();
    private final Set<String> identified = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private static class Session {
        byte[] keyCE, ivCE, keyGW, ivGW;
        int seqCE, seqGW, requests;
    }

    public GatewaySecurity(GatewayStandIn gateway, String meshId, byte[] networkKey, byte[] dhmKey) {
        this.gateway = gateway;
        this.meshId = meshId;
        this.networkKey = networkKey;
        this.dhmKey = dhmKey;
        gateway.route("POST", "/security/random/device/([^/]+)", this::authSeed);
        gateway.route("POST", "/security/authenticate", this::authenticate);
        gateway.route("POST", "/security/secrets/exchange", this::exchange);
        gateway.route("POST", "/session/([^/]+)", this::session);
    }

    private GatewayStandIn.Reply authSeed(GatewayStandIn.Request r) {
        String device = r.groups.get(0);
        byte[] seed = randomBytes(16);
        seeds.put(device, seed);
        identified.remove(device);
        sessions.remove(device);
        return ok(gateway.json.createObjectNode().put("auth_seed", b64(seed)));
    }

    private GatewayStandIn.Reply authenticate(GatewayStandIn.Request r) {
        if (r.body == null)
            return gateway.error(400, "A body is required");
        String device = r.body.path("device_uuid").asText();
        byte[] seed = seeds.get(device);
        if (seed == null || !Arrays.equals(seed, field(r, "auth_seed")))
            return gateway.error(401, "No auth seed issued to " + device);
        if (!meshId.equals(r.body.path("mesh_id").asText()))
            return gateway.error(404, "Unknown mesh");
        byte[] responseSeed = field(r, "auth_response_seed");
        byte[] challengeKey = hmac(networkKey, seed, "Identify Challenge Key");
        if (!Arrays.equals(hi(hmac(challengeKey, "Identify Challenge", responseSeed)), field(r, "auth_challenge")))
            return gateway.error(401, "Challenge failed");
        byte[] maskSeed = randomBytes(16);
        byte[] mask = hi(hmac(challengeKey, "Identify Response", seed, responseSeed, maskSeed));
        byte[] response = Hex.decode(meshId.replace("-", ""));
        response[14] ^= mask[14];
        response[15] ^= mask[15];
        identified.add(device);
        return ok(gateway.json.createObjectNode().put("response", b64(response)).put("auth_mask_seed", b64(maskSeed)));
    }

    private GatewayStandIn.Reply exchange(GatewayStandIn.Request r) {
        if (r.body == null)
            return gateway.error(400, "A body is required");
        String device = r.body.path("device_uuid").asText();
        String mesh = r.body.path("mesh_id").asText();
        byte[] seed = field(r, "auth_seed");
        if (!identified.contains(device) || !Arrays.equals(seeds.get(device), seed))
            return gateway.error(401, "Device not identified: " + device);
        if (!meshId.equals(mesh))
            return gateway.error(404, "Unknown mesh");
        byte[] seed2 = field(r, "auth_seed2"), ceidHash = field(r, "ceid_hash");
        byte[] ivCE = field(r, "initial_vector"), diversifier = field(r, "diversifier");
        if (!Arrays.equals(hi(hmac(hmac(seed, "Shared Secret Key", dhmKey), "Shared Secret", seed2)), ceidHash))
            return gateway.error(401, "CE id hash does not match");
        byte[] keyCE = lo(hmac(dhmKey, "Session Key", diversifier));
        byte[] signature = hi(hmac(keyCE, "POST", device, mesh, seed, seed2, ceidHash, ivCE, diversifier));
        if (!Arrays.equals(signature, field(r, "signature")))
            return gateway.error(401, "Signature does not match");
        if (ivCE.length != EncryptionUtils.getIvLen())
            return gateway.error(400, "initial_vector must be " + EncryptionUtils.getIvLen() + " bytes");

        Session s = new Session();
        s.keyCE = keyCE;
        s.ivCE = ivCE;
        byte[] diversifierGW = randomBytes(8);
        s.ivGW = randomBytes(EncryptionUtils.getIvLen());
        s.keyGW = lo(hmac(dhmKey, "Session Key", diversifierGW));
        sessions.put(device, s);
        return ok(gateway.json.createObjectNode().put("diversifier", b64(diversifierGW))
                .put("initial_vector", b64(s.ivGW)).put("signature", b64(hi(hmac(s.keyGW, "POST", diversifierGW, s.ivGW)))));
    }

    private GatewayStandIn.Reply session(GatewayStandIn.Request r) {
        Session s = sessions.get(r.groups.get(0));
        if (s == null)
            return gateway.error(401, "No session for " + r.groups.get(0));
        if (s.requests >= sessionLifetime) {
            sessions.remove(r.groups.get(0));
            return gateway.error(419, "Session expired");
        }
        int seq = r.body == null ? 0 : r.body.path("SequenceNumber").asInt();
        byte[] plain = seq <= s.seqCE ? null
                : EncryptionUtils.encryptData(false, Base64.getDecoder().decode(r.body.path("Body").asText()), s.keyCE, seq, s.ivCE);
        if (plain == null)
            return gateway.error(400, "Envelope refused");
        s.seqCE = seq;
        s.requests++;

        GatewayStandIn.Reply inner;
        try {
            JsonNode in = gateway.json.readTree(plain);
            if (in.has("header") && !in.get("header").isArray())
                return gateway.error(400, "header must be an array");
            String[] url = in.path("url").asText().split("\\?", 2);
            GatewayStandIn.Request request = new GatewayStandIn.Request();
            request.base = r.base;
            GatewayStandIn.parseQuery(url.length > 1 ? url[1] : null, request.query);
            String body = in.path("body").asText("");
            if ("application/octet-stream".equals(in.path("header").path(0).path("Content-Type").asText()))
                request.raw = Base64.getDecoder().decode(body);
            else
                request.body = body.isEmpty() ? null : gateway.json.readTree(body);
            inner = gateway.dispatch(in.path("method").asText(), url[0], request);
        } catch (IOException e) {
            inner = gateway.error(400, "Inner request is not JSON: " + e.getMessage());
        }

        ObjectNode decrypted = gateway.json.createObjectNode().put("status", String.valueOf(inner.status));
        try {
            decrypted.put("body", inner.body == null ? "" : inner.body.isBinary() ? inner.body.asText() : gateway.json.writeValueAsString(inner.body));
            byte[] out = gateway.json.writeValueAsBytes(decrypted);
            s.seqGW++;
            byte[] cipher = EncryptionUtils.encryptData(true, out, s.keyGW, s.seqGW, s.ivGW);
            return ok(gateway.json.createObjectNode().put("SequenceNumber", s.seqGW).put("Body", b64(cipher)));
        } catch (IOException e) {
            return gateway.error(500, e.getMessage());
        }
    }

    private GatewayStandIn.Reply ok(JsonNode body) {
        return new GatewayStandIn.Reply(200, body);
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static byte[] field(GatewayStandIn.Request r, String key) {
        return r.body == null || !r.body.hasNonNull(key) ? new byte[0] : Base64.getDecoder().decode(r.body.get(key).asText());
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** HMAC-SHA256 under key over the parts in order, strings as their bytes. */
    private static byte[] hmac(byte[] key, Object... parts) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (Object p : parts)
            data.writeBytes(p instanceof String ? ((String) p).getBytes(StandardCharsets.UTF_8) : (byte[]) p);
        return EncryptionUtils.hmacSHA256(key, data.toByteArray());
    }

    private static byte[] hi(byte[] x) {
        return Arrays.copyOfRange(x, 16, 32);
    }

    private static byte[] lo(byte[] x) {
        return Arrays.copyOf(x, 16);
    }
}
