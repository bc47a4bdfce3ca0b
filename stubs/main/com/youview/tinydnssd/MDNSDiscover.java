// Stand-in for com.youview.tinydnssd (not served by any registry): a service instance's SRV and TXT records, read by unicast DNS through dnsjava.
package com.youview.tinydnssd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Reads the records of a DNS-SD service instance from the host that announces it. No multicast: each
 * record is asked for by its own unicast query to that host; dnsjava builds the queries and parses the answers.
 */
public class MDNSDiscover {

    /** Timeout of each query in ms. */
    static final int QUERY_TIMEOUT = 3000;

    /** The records read for one service instance. */
    public static class Result {
        /** The instance's SRV record. */
        public SRV srv;
        /** The instance's TXT record. */
        public TXT txt;
    }

    /** An SRV record. */
    public static class SRV {
        /** Full name of the service instance the record belongs to, e.g. "name._type._tcp.local". */
        public String fqdn;
    }

    /** A TXT record. */
    public static class TXT {
        /** The record's strings as key and value ("key=value"; a key without '=' maps to null). */
        public Map<String, String> dict;
    }

    /**
     * Asks the DNS server at server:port for the SRV and TXT records of a service instance.
     *
     * @param instance the instance's name, e.g. "name._type._tcp.local."
     * @return the records, or null when the server holds no SRV or no TXT record for the instance
     */
    static Result resolve(Name instance, InetAddress server, int port) throws IOException {
        SimpleResolver resolver = new SimpleResolver(new InetSocketAddress(server, port));
        resolver.setTimeout(Duration.ofMillis(QUERY_TIMEOUT));
        SRVRecord srv = (SRVRecord) query(resolver, instance, Type.SRV);
        TXTRecord txt = (TXTRecord) query(resolver, instance, Type.TXT);
        if (srv == null || txt == null) {
            return null;
        }
        Result result = new Result();
        result.srv = new SRV();
        // Only the SRV record's owner name is filled in here. In tinydnssd, MDNSDiscover.Result
        // also carries an A record, and its SRV holds the target, port, priority and weight as
        // well; this stub reads and returns none of these.
        result.srv.fqdn = text(srv.getName());
        result.txt = new TXT();
        result.txt.dict = new HashMap<String, String>();
        for (byte[] b : txt.getStringsAsByteArrays()) {
            String s = new String(b, StandardCharsets.UTF_8);
            int eq = s.indexOf('=');
            result.txt.dict.put(eq < 0 ? s : s.substring(0, eq), eq < 0 ? null : s.substring(eq + 1));
        }
        return result;
    }

    /** Sends one query; returns the answer's record of that name and type, or null. */
    private static Record query(SimpleResolver resolver, Name name, int type) throws IOException {
        Message response = resolver.send(Message.newQuery(Record.newRecord(name, type, DClass.IN)));
        for (Record r : response.getSection(Section.ANSWER)) {
            if (r.getType() == type && r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The name's labels as plain text joined by dots, without escapes or the root's dot. */
    private static String text(Name name) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < name.labels() - 1; i++) {
            byte[] label = name.getLabel(i);
            s.append(i > 0 ? "." : "").append(new String(label, 1, label[0] & 0xff, StandardCharsets.UTF_8));
        }
        return s.toString();
    }
}
