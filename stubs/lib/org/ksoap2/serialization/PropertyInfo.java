/* Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): one named parameter of a request. */
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    String namespace;
    Object value;
    Object type;

    public void setName(String name) { this.name = name; }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setValue(Object value) { this.value = value; }

    public void setType(Object type) { this.type = type; }
}
