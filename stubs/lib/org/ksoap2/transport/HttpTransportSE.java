/*
 * Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): posts the envelope over HTTP with its
 * SOAPAction header and reads the result element of the reply, or the fault.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Unlike ksoap2, which parses the whole reply into bodyIn, only the text of one result element
     * is kept, as a SoapPrimitive; a result with child elements makes nextText throw
     * XmlPullParserException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        try {
            envelope.bodyIn = new SoapPrimitive(parse(in, status));
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    /** The text of the first element inside the body's first element; a fault is thrown. */
    private static String parse(InputStream in, int status) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        int depth = -1;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (depth < 0 && "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
                depth = parser.getDepth();
            } else if (depth > 0 && "Fault".equals(parser.getName())) {
                // A fault comes out as a plain IOException carrying its faultstring, not as
                // ksoap2's SoapFault.
                throw new IOException("SOAP fault: " + faultString(parser));
            } else if (depth > 0 && parser.getDepth() == depth + 2) {
                return parser.nextText();
            }
        }
        throw new IOException("HTTP " + status + ": no result in the reply");
    }

    private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return "";
    }
}
