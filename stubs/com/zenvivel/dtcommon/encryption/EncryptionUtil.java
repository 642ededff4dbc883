// Stand-in for the maker's request-signing helper (dtcommon), which no registry serves. It is not
// the maker's scheme: the signature is the HMAC-SHA256 (hex) of the sorted key=value pairs joined
// with '&', keyed with the app key; no server here checks it.
package com.zenvivel.dtcommon.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    /** The parameters in the order of their names. */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        return new TreeMap<>(map);
    }

    /** key=value pairs joined with '&', in the map's order. */
    public String transformationUri(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /** HMAC-SHA256 of appId and content (joined with '&'), keyed with appKey, in lower-case hex. */
    public String makeSign(String appId, String appKey, String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal((appId + "&" + content).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
