/*
 * Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): writes the request's SOAP 1.1 envelope and
 * keeps the reply's result.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** As .NET services expect: the parameters are in the operation's namespace. */
    public boolean dotNet;
    private SoapObject bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Gives what HttpTransportSE.call stored, or null before that; real ksoap2 throws SoapFault
     * here for a fault reply, which this transport reports as an IOException instead.
     */
    public Object getResponse() {
        return bodyIn;
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // The version given to the constructor is ignored: the SOAP 1.1 namespace is always
        // written.
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
        sb.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo p : bodyOut.properties) {
            String ns = p.namespace != null ? p.namespace : dotNet ? null : "";
            sb.append('<').append(p.name);
            if (ns != null) {
                sb.append(" xmlns=\"").append(escape(ns)).append('"');
            }
            if (p.value == null) {
                sb.append(" xsi:nil=\"true\"/>");
            } else {
                sb.append('>').append(escape(p.value.toString())).append("</").append(p.name).append('>');
            }
        }
        sb.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
