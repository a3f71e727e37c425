/*
 * Wraps three operations of a SOAP 1.1 WCF service in static methods, each returning the service's
 * reply as a string. Each method builds a SoapObject named after the operation, adds its arguments
 * as named, typed properties and sends it over HttpTransportSE to URL. The SOAPAction is formed
 * from NAMESPACE, the IDatosSIARWCF contract and the operation name, and the single primitive
 * result is read back. No state is shared between calls, since each one creates its own request,
 * envelope and transport. I/O and XML parsing failures are printed and logged under the "SIAR" tag
 * and come back as the text "Error occured" rather than as an exception.
 */
package com.drarero.mobile.siar;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceWCF {

    /*
    Web Services para descargar datos del SIAR.
     */

    private static final String URL = System.getProperty("siar.wcf.url", "http://sig.example/SiarWCF/DatosSIARWCF.svc");
    /**
     * Namespace of every request element and the prefix of every SOAPAction. Together with the
     * contract name, it has to match what the service declares.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    // Web Method
    //ObtenerInfoSIAR(IN Boolean: EstacionesInfo, ComunidadesAutonomasInfo, ProvinciasInfo, CodigosValidacionInfo, TerminosInfo, String ClaveAcceso)
    public static String getInfoSiarWS(Boolean EstacionesInfo, Boolean ComunidadesAutonomasInfo, Boolean ProvinciasInfo, Boolean CodigosValidacionInfo, Boolean TerminosInfo, String ClaveAcceso) {
        // The fallback returned when the call or the parsing throws. Callers see no exception, so
        // they detect failure by comparing against this text.
        String responseText = "Error occured";

        SoapObject request = new SoapObject(NAMESPACE, "ObtenerInfoSIAR");

        // ksoap2 writes properties in the order they are added, so this order follows the
        // parameter list in the comment above. Each property carries its Java type, so the value
        // is written as a boolean or a string.
        PropertyInfo propEstacionesInfo = new PropertyInfo();
        propEstacionesInfo.setName("EstacionesInfo"); //nombre parámetro
        propEstacionesInfo.setValue(EstacionesInfo); //valor parámetro
        propEstacionesInfo.setType(Boolean.class);
        request.addProperty( propEstacionesInfo );

        PropertyInfo propComunidadesAutonomasInfo = new PropertyInfo();
        propComunidadesAutonomasInfo.setName("ComunidadesAutonomasInfo");
        propComunidadesAutonomasInfo.setValue(ComunidadesAutonomasInfo);
        propComunidadesAutonomasInfo.setType(Boolean.class);
        request.addProperty( propComunidadesAutonomasInfo );

        PropertyInfo propProvinciasInfo = new PropertyInfo();
        propProvinciasInfo.setName("ProvinciasInfo");
        propProvinciasInfo.setValue(ProvinciasInfo);
        propProvinciasInfo.setType(Boolean.class);
        request.addProperty( propProvinciasInfo );

        PropertyInfo propCodigosValidacionInfo = new PropertyInfo();
        propCodigosValidacionInfo.setName("CodigosValidacionInfo");
        propCodigosValidacionInfo.setValue(CodigosValidacionInfo);
        propCodigosValidacionInfo.setType(Boolean.class);
        request.addProperty( propCodigosValidacionInfo );

        PropertyInfo propTerminosInfo = new PropertyInfo();
        propTerminosInfo.setName("TerminosInfo");
        propTerminosInfo.setValue(TerminosInfo);
        propTerminosInfo.setType(Boolean.class);
        request.addProperty( propTerminosInfo );

        PropertyInfo propClaveAcceso = new PropertyInfo();
        propClaveAcceso.setName("ClaveAcceso");
        propClaveAcceso.setValue(ClaveAcceso);
        propClaveAcceso.setType(String.class);
        request.addProperty( propClaveAcceso );

        // A SOAP 1.1 envelope. The dotNet flag makes ksoap2 write the parameters in the form a
        // .NET service reads.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11 );
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The call below blocks on HTTP, so on Android it has to run off the main thread.
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            // The SOAPAction is NAMESPACE, then "IDatosSIARWCF/", then the operation name. A
            // mismatch with the service contract makes the call fail.
            transport.call(NAMESPACE + "IDatosSIARWCF" + "/" + "ObtenerInfoSIAR", envelope);
            // The result is cast to SoapPrimitive. A reply of any other shape throws
            // ClassCastException, which neither catch below handles.
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            responseText = resultsRequestSOAP.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        }
        return responseText;
    }

    // Web Method
    //ObtenerCadenaText()
    public static String getCadenaTextWS() {
        // Same pattern as getInfoSiarWS, including the "Error occured" fallback.
        String responseText = "Error occured";

        // ObtenerCadenaText takes no arguments, so the request carries no properties.
        SoapObject request = new SoapObject(NAMESPACE, "ObtenerCadenaText");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11 );
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            // Same SOAPAction layout, ending in ObtenerCadenaText.
            transport.call(NAMESPACE + "IDatosSIARWCF" + "/" + "ObtenerCadenaText", envelope);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            responseText = resultsRequestSOAP.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        }
        return responseText;
    }

    // Web Method
    //ObtenerDatosDiarios(in String: Estaciones; FechaInicial; FechaFinal; Boolean: CodigosValidacion, DatosCalculados; String ClaveAcceso; FechaUltimaModificacion)
    public static String getDatosDiariosWS(String Estaciones, String FechaInicial, String FechaFinal, Boolean CodigosValidacion, Boolean DatosCalculados, String ClaveAcceso, String FechaUltimaModificacion) {
        // Create request
        String responseText = "Error occured";

        // The station list and the dates travel as plain strings that this method neither checks
        // nor formats. Callers must pass them in the form the service expects.
        SoapObject request = new SoapObject(NAMESPACE, "ObtenerDatosDiarios");

        PropertyInfo propEstaciones = new PropertyInfo();
        propEstaciones.setName("Estaciones");
        propEstaciones.setValue(Estaciones);
        propEstaciones.setType(String.class);
        request.addProperty( propEstaciones );

        PropertyInfo propFechaInicial = new PropertyInfo();
        propFechaInicial.setName("FechaInicial");
        propFechaInicial.setValue(FechaInicial);
        propFechaInicial.setType(String.class);
        request.addProperty( propFechaInicial );

        PropertyInfo propFechaFinal = new PropertyInfo();
        propFechaFinal.setName("FechaFinal");
        propFechaFinal.setValue(FechaFinal);
        propFechaFinal.setType(String.class);
        request.addProperty( propFechaFinal );

        PropertyInfo propCodigosValidacion = new PropertyInfo();
        propCodigosValidacion.setName("CodigosValidacion");
        propCodigosValidacion.setValue(CodigosValidacion);
        propCodigosValidacion.setType(Boolean.class);
        request.addProperty( propCodigosValidacion );

        PropertyInfo propDatosCalculados = new PropertyInfo();
        propDatosCalculados.setName("DatosCalculados");
        propDatosCalculados.setValue(DatosCalculados);
        propDatosCalculados.setType(Boolean.class);
        request.addProperty( propDatosCalculados );

        PropertyInfo propClaveAcceso = new PropertyInfo();
        propClaveAcceso.setName("ClaveAcceso");
        propClaveAcceso.setValue(ClaveAcceso);
        propClaveAcceso.setType(String.class);
        request.addProperty( propClaveAcceso );

        // FechaUltimaModificacion goes last, after ClaveAcceso, matching the order in the comment
        // above the method.
        PropertyInfo propFechaUltimaModificacion = new PropertyInfo();
        propFechaUltimaModificacion.setName("FechaUltimaModificacion");
        propFechaUltimaModificacion.setValue(FechaUltimaModificacion);
        propFechaUltimaModificacion.setType(String.class);
        request.addProperty( propFechaUltimaModificacion );

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11 );
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            // Same SOAPAction layout, ending in ObtenerDatosDiarios.
            transport.call(NAMESPACE + "IDatosSIARWCF" + "/" + "ObtenerDatosDiarios", envelope);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            responseText = resultsRequestSOAP.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.v("SIAR", e.toString());
        }
        // Either the service's primitive reply as text or "Error occured".
        return responseText;
    }
}
