// Stand-in for a gateway's DNS-SD responder: answers unicast DNS queries on 127.0.0.1 (UDP, ephemeral port) with the SRV and TXT records of the gateway's service instance.
package com.calterex.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Answers, for the instance {@code <name>.<type>local.}, an SRV query with the gateway's host and port and a
 * TXT query with its gw_uuid, cgi_base_path and cgi_uri_scheme; other types of that name get an empty
 * answer and other names NXDOMAIN. dnsjava parses the queries and builds the answers. The library's
 * DiscoverResolver reaches it when the system property {@code tinydnssd.dns.port} is {@link #getPort()}.
 */
public class GatewayDnsResponder implements AutoCloseable {

    private static final long TTL = 120;

    private final Name instance;
    private final String host;
    private final int port;
    private final String uuid;
    private final String basePath;
    private final String scheme;
    private final DatagramSocket socket;

    /**
     * Binds 127.0.0.1 on an ephemeral UDP port and starts answering.
     *
     * @param name     service instance name, e.g. "Gateway 1"
     * @param type     service type, e.g. "_csrmeshgw._tcp."
     * @param host     host name the SRV record points at
     * @param port     port the SRV record gives (the gateway's REST port)
     * @param uuid     gw_uuid
     * @param basePath cgi_base_path
     * @param scheme   cgi_uri_scheme
     */
    public GatewayDnsResponder(String name, String type, String host, int port, String uuid, String basePath,
            String scheme) throws IOException {
        this.instance = Name.fromString(name.replace("\\", "\\\\").replace(".", "\\.") + "." + type
                + (type.endsWith(".") ? "" : ".") + "local.");
        this.host = host;
        this.port = port;
        this.uuid = uuid;
        this.basePath = basePath;
        this.scheme = scheme;
        // Binds the loopback address on an ephemeral port and answers plain unicast queries, where
        // a multicast DNS responder listens on UDP port 5353 and its multicast group.
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "GatewayDnsResponder");
        thread.setDaemon(true);
        thread.start();
    }

    /** @return the UDP port answering on 127.0.0.1 */
    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[Message.MAXLENGTH];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                byte[] answer = answer(new Message(Arrays.copyOf(buf, packet.getLength()))).toWire(512);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                // closed, or a packet that is no DNS query: go on while open
            }
        }
    }

    /** Builds the response to one query from the values given. */
    private Message answer(Message query) throws IOException {
        Record question = query.getQuestion();
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.AA);
        response.addRecord(question, Section.QUESTION);
        // A name other than the instance gets an NXDOMAIN reply here, where a multicast DNS
        // responder sends nothing for names it does not own.
        if (!question.getName().equals(instance)) {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
            return response;
        }
        int type = question.getType();
        if (type == Type.SRV || type == Type.ANY) {
            response.addRecord(new SRVRecord(instance, DClass.IN, TTL, 0, 0, port, Name.fromString(host, Name.root)),
                    Section.ANSWER);
        }
        if (type == Type.TXT || type == Type.ANY) {
            response.addRecord(new TXTRecord(instance, DClass.IN, TTL, Arrays.asList("gw_uuid=" + uuid,
                    "cgi_base_path=" + basePath, "cgi_uri_scheme=" + scheme)), Section.ANSWER);
        }
        return response;
    }
}
