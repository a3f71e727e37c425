package com.drarero.mobile.siar;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Static client for the SIAR SOAP 1.1 web service. Every method follows one pattern: build a
 * SoapObject for a single operation, add String properties in a fixed order, append MOBILE_KEY as
 * sMobileKey, post it to URL, and return the single primitive result as text. The endpoint comes
 * from the siar.ws.url system property, or the built-in default when that property is unset. It is
 * read once when the class loads, so setting the property afterwards has no effect. All request
 * state is local to each call, so concurrent calls share no envelope or transport. Each call
 * blocks for up to TIME_OUT. On Android it must run off the main thread; otherwise the platform's
 * network-on-main-thread check throws, and the catch turns that into the error string.
 */
public class WebService {
	
	//Namespace of the Webservice - can be found in WSDL
	 private static final String NAMESPACE = "http://com.drarero.mobile.siar/";
	 //Webservice URL - WSDL File location
	 private static final String URL = System.getProperty("siar.ws.url", "https://servicio.mapa.gob.es/ws_siar/SiarWS.asmx");
	 
	 /**
	  * The SOAPAction header is this namespace followed directly by the operation name, for
	  * example NAMESPACE + "getLoginUser". NAMESPACE therefore has to keep its trailing slash, and
	  * the operation name passed to call() must match the one given to the SoapObject.
	  */
	 private static final String SOAP_ACTION = NAMESPACE;
	 
	 /**
	  * This is passed to HttpTransportSE as a timeout in milliseconds: 600000 ms = 600 s = 10
	  * minutes, which is how long a call can block its thread.
	  */
	 private static final int TIME_OUT = 600000; //10 min
	 /**
	  * Every request sends this value as the sMobileKey property. It is the last property in every
	  * method except setDataUserWS, where sPass follows it.
	  */
	 private static final String MOBILE_KEY = "YOUR_SIAR_MOBILE_KEY";
	
	// Metodo para validar el login de un usuario
	public static String getLoginUserWS(String user, String pass) {
		
		// Calls getLoginUser with sUser, sPass and sMobileKey, in that order. The reply text is
		// whatever the service returns for the credentials; this method does not interpret it.
		// Nothing here checks for null or empty user or pass.
		Log.v("SIAR",user);
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getLoginUser");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sPass");
		//Set Value
		parameterInfo.setValue(pass);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		// With dotNet set, ksoap2 writes the parameters in the element form that ASP.NET (.asmx)
		// services read. Every method sets it, and the server-side names below assume that
		// encoding.
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		// A new transport is created per call, and nothing is reused between requests.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		// Everything that can fail is inside this try: the HTTP call, XML parsing, a SoapFault
		// from getResponse, the SoapPrimitive cast and toString. Any of them leaves resTxt null.
		// ksoap2 returns null for an empty result and a Vector for more than one result, so both
		// of those also end in the catch, as a NullPointerException or a ClassCastException.
		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getLoginUser", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			// The service's reply is returned to the caller as raw text, and any further parsing
			// happens in the caller.
			resTxt = response.toString();
	
		} catch (Exception e) {
			// The exception is only logged. Callers never see it, and the only signal they get is
			// the error string below.
			e.printStackTrace();
			Log.v("SIAR",e.toString());
		}
		// resTxt can only still be null if an exception was thrown, so every failure maps to the
		// same literal. Callers must compare against "Error occured" with exactly this spelling. A
		// reply that is literally that text cannot be told apart from a failure.
		if (resTxt == null){
			resTxt = "Error occured";
		}
		// The result is never null: it is either the server's text or the error string.
		return resTxt;
	}
	
	// Metodo para obtener la contraseña de un usuario
	public static String getUserPassWS(String user) {
		
		// Calls getUserPass with sUser and sMobileKey and returns the service's text for that
		// user. Failures give "Error occured".
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getUserPass");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getUserPass", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener los datos de un usuario para un cultivo
	public static String getDataCultivoAndMailWS(String user, String idUsuarioCultivo) {
		
		// Calls getDataCultivoAndMail with sUser, sIdUsuarioCultivo and sMobileKey. The id is
		// passed as text, exactly as the caller supplies it.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivoAndMail");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivoAndMail", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener los datos de un usuario histórico para un cultivo
	public static String getDataCultivoHistoricoAndMailWS(String user, String idUsuarioCultivo) {
		
		// Same request shape as getDataCultivoAndMailWS, but for the
		// getDataCultivoHistoricoAndMail operation.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivoHistoricoAndMail");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivoHistoricoAndMail", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener los datos de un usuario para un cultivo leñoso
		public static String getDataCultivoLeniosoAndMailWS(String user, String idUsuarioCultivo) {
			
			// Same request shape as getDataCultivoAndMailWS, but for the
			// getDataCultivoLeniosoAndMail operation.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataCultivoLeniosoAndMail");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sUser");
			//Set Value
			parameterInfo.setValue(user);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataCultivoLeniosoAndMail", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
	
	// Metodo para dar de alta un usuario en base de datos
	public static String setDataUserWS(String user, String pass) {
		
		// Calls setDataUser. The password property is built before the mobile key but added after
		// it, so the elements go out as sUser, sMobileKey, sPass. Login sends sPass before
		// sMobileKey instead. Keep each order as it is when changing either method.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataUser");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		PropertyInfo passInfo = new PropertyInfo();
		//Set name
		passInfo.setName("sPass");
		//Set Value
		passInfo.setValue(pass);
		//Set dataType
		passInfo.setType(String.class);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Add the password property after the mobile key
		request.addProperty(passInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataUser", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener el municipio a partir de unas coordenadas
	public static String getDataLocationWS(String lat, String longitude) {
		
		// The method name says location, but the operation called is getMuniFromPoint. The
		// latitude and longitude strings are sent unchanged as sLat and sLong, so callers must
		// already format them the way the service parses them.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getMuniFromPoint");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLat");
		//Set Value
		parameterInfo.setValue(lat);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLong");
		//Set Value
		parameterInfo.setValue(longitude);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getMuniFromPoint", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener los datos de localizacion a partir de unas coordenadas
		public static String getDataLocationFromPointWS(String lat, String longitude) {
			
			// Calls getDataLocationFromPoint with the same sLat, sLong and sMobileKey shape as
			// getDataLocationWS; only the operation differs.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataLocationFromPoint");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sLat");
			//Set Value
			parameterInfo.setValue(lat);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sLong");
			//Set Value
			parameterInfo.setValue(longitude);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataLocationFromPoint", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
	
	// Metodo para obtener la estacion a partir de unas coordenadas
	public static String getDataEstacionWS(String lat, String longitude) {
		
		// Calls getEstacionFromPoint, not an operation named after this method. The coordinates
		// are sent unchanged as sLat and sLong.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getEstacionFromPoint");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLat");
		//Set Value
		parameterInfo.setValue(lat);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLong");
		//Set Value
		parameterInfo.setValue(longitude);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getEstacionFromPoint", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para obtener las estaciones cercanas a unas coordenadas
		public static String getDataEstacionesWS(String lat, String longitude, String maxDistance) {
			
			// Calls getEstacionesFromPoint with sLat, sLong, sMaxDistance and sMobileKey.
			// maxDistance goes out as text in whatever unit the service expects, and nothing here
			// checks its range.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getEstacionesFromPoint");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sLat");
			//Set Value
			parameterInfo.setValue(lat);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sLong");
			//Set Value
			parameterInfo.setValue(longitude);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMaxDistance");
			//Set Value
			parameterInfo.setValue(maxDistance);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getEstacionesFromPoint", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
		
	// Metodo para obtener datos meteo
	public static String getDataMeteoWS(String idUsuarioCultivo, String fecha) {
			
			// Calls getDataMeteo with sIdUsuarioCultivo and sFecha. The date is passed through as
			// a string, and its format is whatever the caller provides.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataMeteo");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sFecha");
			//Set Value
			parameterInfo.setValue(fecha);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataMeteo", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
		
	// Metodo para obtener los datos meteo live para un usuario para un cultivo
	public static String getDataLiveMeteoWS(String idUsuarioCultivo) {
			
			// Calls getDataLiveMeteo with only the id and the mobile key.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataLiveMeteo");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataLiveMeteo", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
		
	// Metodo para obtener los datos riego automatico para un usuario cultivo
	public static String getDataRiegoAutomaticoWS(String idUsuarioCultivo) {
		
		// Calls getDataRiegoAutomatico for one usuario cultivo id.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataRiegoAutomatico");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataRiegoAutomatico", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
	
	// Metodo para guardar el riego automatico (fecha inicio, dias de riego, porcentaje)
	public static String setDataRiegoAutomaticoWS(String idUsuarioCultivo, String fecha, String dias, String porcentaje) {
			
			// Calls setDataRiegoAutomatico. Fecha, dias and porcentaje are sent as
			// sRiegoAutomaticoFecha, sRiegoAutomaticoDias and sRiegoAutomaticoPorcentaje, as text,
			// with no numeric or range check on this side.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "setDataRiegoAutomatico");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sRiegoAutomaticoFecha");
			//Set Value
			parameterInfo.setValue(fecha);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sRiegoAutomaticoDias");
			//Set Value
			parameterInfo.setValue(dias);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sRiegoAutomaticoPorcentaje");
			//Set Value
			parameterInfo.setValue(porcentaje);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"setDataRiegoAutomatico", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
	
	// Metodo para guardar el riego automatico de tarde (fecha inicio, dias de riego, porcentaje)
	public static String setDataRiegoAutomaticoTardeWS(String idUsuarioCultivo, String fecha, String dias, String porcentaje) {
				
				// Same four properties as setDataRiegoAutomaticoWS, sent to
				// setDataRiegoAutomaticoTarde. Only the operation name differs, so both methods
				// must be kept in step if a property changes.
				String resTxt = null;
				//Create request
				SoapObject request = new SoapObject(NAMESPACE, "setDataRiegoAutomaticoTarde");
				
				//Property which holds input parameters
				PropertyInfo parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUsuarioCultivo");
				//Set Value
				parameterInfo.setValue(idUsuarioCultivo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sRiegoAutomaticoFecha");
				//Set Value
				parameterInfo.setValue(fecha);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sRiegoAutomaticoDias");
				//Set Value
				parameterInfo.setValue(dias);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sRiegoAutomaticoPorcentaje");
				//Set Value
				parameterInfo.setValue(porcentaje);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMobileKey");
				//Set Value
				parameterInfo.setValue(MOBILE_KEY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
				envelope.dotNet = true;
				//Set output SOAP object
				envelope.setOutputSoapObject(request);
				//Create HTTP call object
				SSLConnection.allowAllSSL();
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

				try {
				//Invoke web service
					androidHttpTransport.call(SOAP_ACTION+"setDataRiegoAutomaticoTarde", envelope);
					//Get the response
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					resTxt = response.toString();
			
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resTxt == null){
					resTxt = "Error occured";
				}
				return resTxt;
			}
	
	// Metodo para borrar el riego automatico de un usuario cultivo
	public static String deleteRiegoAutomaticoWS(String idUsuarioCultivo) {
				
				// Calls deleteRiegoAutomatico for one usuario cultivo id. The reply text is the
				// only indication of whether anything was removed.
				String resTxt = null;
				//Create request
				SoapObject request = new SoapObject(NAMESPACE, "deleteRiegoAutomatico");
				
				//Property which holds input parameters
				PropertyInfo parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUsuarioCultivo");
				//Set Value
				parameterInfo.setValue(idUsuarioCultivo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMobileKey");
				//Set Value
				parameterInfo.setValue(MOBILE_KEY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
	
				//Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
				envelope.dotNet = true;
				//Set output SOAP object
				envelope.setOutputSoapObject(request);
				//Create HTTP call object
				SSLConnection.allowAllSSL();
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

				try {
				//Invoke web service
					androidHttpTransport.call(SOAP_ACTION+"deleteRiegoAutomatico", envelope);
					//Get the response
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					resTxt = response.toString();
			
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resTxt == null){
					resTxt = "Error occured";
				}
				return resTxt;
			}
		
	// Metodo para registrar la llamada al informe de sinergise
	public static String setSinergiseCallLogWS(String user, String idUsuarioCultivo) {
				
		// Calls setSinergiseCallLog with sUser, sIdUsuarioCultivo and sMobileKey.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setSinergiseCallLog");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);

		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setSinergiseCallLog", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
		return resTxt;
	}
		
	// Metodo para obtener los datos de las graficas
		public static String getDataGraphsByIdWS(String idUsuarioCultivo) {
		
			// Calls getDataGraphsById for one usuario cultivo id and returns the reply text
			// unparsed.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataGraphsById");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataGraphsById", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
	
		// Metodo para obtener los datos de las graficas del historico
		public static String getDataHistoricoGraphsByIdWS(String idUsuarioCultivo) {
		
			// Same shape as getDataGraphsByIdWS, for getDataHistoricoGraphsById.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataHistoricoGraphsById");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataHistoricoGraphsById", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
		
	// Metodo para obtener necesidades de riego
	public static String getDataNecesidadesRiegoByIdWS(String idUsuarioCultivo) {
			
			// Calls getDataNecesidadesRiegoById. It takes no date, unlike
			// getDataNecesidadesRiegoWS, which sends sFecha to a different operation.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataNecesidadesRiegoById");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataNecesidadesRiegoById", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resTxt == null){
				resTxt = "Error occured";
			}
			return resTxt;
		}
		
		// Metodo para obtener aportaciones
		public static String getDataAportacionesByIdWS(String idUsuarioCultivo) {
				
				// Calls getDataAportacionesById with no date. getDataAportacionesWS is the variant
				// that adds sFecha.
				String resTxt = null;
				//Create request
				SoapObject request = new SoapObject(NAMESPACE, "getDataAportacionesById");
				
				//Property which holds input parameters
				PropertyInfo parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUsuarioCultivo");
				//Set Value
				parameterInfo.setValue(idUsuarioCultivo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMobileKey");
				//Set Value
				parameterInfo.setValue(MOBILE_KEY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
				envelope.dotNet = true;
				//Set output SOAP object
				envelope.setOutputSoapObject(request);
				//Create HTTP call object
				SSLConnection.allowAllSSL();
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

				try {
				//Invoke web service
					androidHttpTransport.call(SOAP_ACTION+"getDataAportacionesById", envelope);
					//Get the response
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					resTxt = response.toString();
			
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resTxt == null){
					resTxt = "Error occured";
				}
				return resTxt;
			}
	
	// Metodo para obtener Meteo por Id
		public static String getDataMeteoByIdWS(String idUsuarioCultivo) {
				
				// Calls getDataMeteoById with no date. getDataMeteoWS is the dated variant.
				String resTxt = null;
				//Create request
				SoapObject request = new SoapObject(NAMESPACE, "getDataMeteoById");
				
				//Property which holds input parameters
				PropertyInfo parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUsuarioCultivo");
				//Set Value
				parameterInfo.setValue(idUsuarioCultivo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMobileKey");
				//Set Value
				parameterInfo.setValue(MOBILE_KEY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
				envelope.dotNet = true;
				//Set output SOAP object
				envelope.setOutputSoapObject(request);
				//Create HTTP call object
				SSLConnection.allowAllSSL();
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

				try {
				//Invoke web service
					androidHttpTransport.call(SOAP_ACTION+"getDataMeteoById", envelope);
					//Get the response
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					resTxt = response.toString();
			
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resTxt == null){
					resTxt = "Error occured";
				}
				return resTxt;
			}
		
	// Metodo para obtener los datos de los cultivos de un usuario
	public static String getDataCultivosWS(String user) {
		
			// Calls getDataCultivos. Only sUser is given an explicit namespace here, while
			// sMobileKey keeps the default. Changing either one changes how that element is
			// written to the request.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataCultivos");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sUser");
			//Set Value
			parameterInfo.setValue(user);
			//Set dataType
			parameterInfo.setType(String.class);
			//NameSpace
			parameterInfo.setNamespace(NAMESPACE);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataCultivos", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
	
	// Metodo para obtener los datos de los cultivos historicos de un usuario
	public static String getDataCultivosHistoricosWS(String user) {
		
			// Calls getDataHistoricoCultivos, with the words in the operation name in a different
			// order from this method's name. Like getDataCultivosWS, only sUser carries an
			// explicit namespace.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataHistoricoCultivos");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sUser");
			//Set Value
			parameterInfo.setValue(user);
			//Set dataType
			parameterInfo.setType(String.class);
			//NameSpace
			parameterInfo.setNamespace(NAMESPACE);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataHistoricoCultivos", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
		
	// Metodo para obtener los datos para editar los datos de un cultivo del usuario
	public static String getDataEditUsuarioCultivoWS(String idUsuarioCultivo) {
		
			// Calls getDataEditUsuarioCultivo for one usuario cultivo id.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataEditUsuarioCultivo");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataEditUsuarioCultivo", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
		
	// Metodo para obtener los datos del usuario cultivo historico
	public static String getDataHistoricoInfoCultivoWS(String idUsuarioCultivo) {
		
			// Calls getDataHistoricoInfoCultivo for one usuario cultivo id.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataHistoricoInfoCultivo");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataHistoricoInfoCultivo", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
	
	// Metodo para obtener los datos de todos los cultivos destacados mediante comarca 
	public static String getDataCultivosDestacadosComarcaWS(String idComarca) {
	
		// Calls getDataCultivosDestacadosComarca with sIdComarca.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosDestacadosComarca");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdComarca");
		//Set Value
		parameterInfo.setValue(idComarca);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosDestacadosComarca", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener los cultivos esyrce destacados por comunidad y comarca
	public static String getDataCultivosEsyrceDestacadosCCAAWS(String idCCAA, String idComarca) {
	
		// Calls getDataCultivosEsyrceDestacadosCCAAandComarca, a longer name than this method's,
		// with sIdCCAA before sIdComarca.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosEsyrceDestacadosCCAAandComarca");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCCAA");
		//Set Value
		parameterInfo.setValue(idCCAA);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdComarca");
		//Set Value
		parameterInfo.setValue(idComarca);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosEsyrceDestacadosCCAAandComarca", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}

	// Metodo para obtener los cultivos por grupo esyrce, comunidad y comarca
	public static String getDataCultivosEsyrceGrupoAndCCAA(String idGrupo, String idCCAA, String idComarca) {
	
		// Calls getDataCultivosEsyrceGrupoAndCCAA with sIdGrupo, sIdCCAA and sIdComarca, in that
		// order. Unlike the other methods, this one's name has no WS suffix.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosEsyrceGrupoAndCCAA");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdGrupo");
		//Set Value
		parameterInfo.setValue(idGrupo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCCAA");
		//Set Value
		parameterInfo.setValue(idCCAA);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdComarca");
		//Set Value
		parameterInfo.setValue(idComarca);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosEsyrceGrupoAndCCAA", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para obtener los cultivos fao de un cultivo esyrce
	public static String getDataCultivosFaoFromEsyrceWS(String idCultivoEsyrce) {
	
		// Calls getDataCultivosFaoFromEsyrce with sIdCultivoEsyrce.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosFaoFromEsyrce");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCultivoEsyrce");
		//Set Value
		parameterInfo.setValue(idCultivoEsyrce);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosFaoFromEsyrce", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para obtener los cultivos fao leñosos de un cultivo esyrce
	public static String getDataCultivosLeniososFaoFromEsyrceWS(String idCultivoEsyrce) {
	
		// Same request shape as getDataCultivosFaoFromEsyrceWS, for
		// getDataCultivosLeniososFaoFromEsyrce.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosLeniososFaoFromEsyrce");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCultivoEsyrce");
		//Set Value
		parameterInfo.setValue(idCultivoEsyrce);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosLeniososFaoFromEsyrce", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para obtener los grupos esyrce mediante ccaa y comarca 
	public static String getDataGruposEsyrceCCAAWS(String idCCAA, String idComarca) {
	
		// Calls getDataGruposEsyrceComarcaCCAA. The operation name puts Comarca before CCAA, but
		// the properties are still sent as sIdCCAA and then sIdComarca.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataGruposEsyrceComarcaCCAA");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCCAA");
		//Set Value
		parameterInfo.setValue(idCCAA);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdComarca");
		//Set Value
		parameterInfo.setValue(idComarca);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataGruposEsyrceComarcaCCAA", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener las necesidades de riego de un cultivo para una fecha
	public static String getDataNecesidadesRiegoWS(String idUsuarioCultivo, String fecha) {
	
		// Calls getDataNecesidadesRiego with sIdUsuarioCultivo and sFecha, both passed through as
		// text.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataNecesidadesRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFecha");
		//Set Value
		parameterInfo.setValue(fecha);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataNecesidadesRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener las necesidades de riego basicas de un cultivo para una fecha
		public static String getDataNecesidadesRiegoBasicasWS(String idUsuarioCultivo, String fecha) {
		
			// Same properties as getDataNecesidadesRiegoWS, for getDataNecesidadesRiegoBasicas.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataNecesidadesRiegoBasicas");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sFecha");
			//Set Value
			parameterInfo.setValue(fecha);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataNecesidadesRiegoBasicas", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
	
	// Metodo para obtener los datos de las necesidades de riego para un cultivo
	public static String getDataNecesidadesRiegoBasicasByUsuarioCultivoWS(String idUsuarioCultivo) {
	
		// Calls getDataNecesidadesRiegoBasicasByUsuarioCultivo with only the id and no date.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataNecesidadesRiegoBasicasByUsuarioCultivo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataNecesidadesRiegoBasicasByUsuarioCultivo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener las aportaciones para un cultivo
	public static String getDataAportacionesWS(String idUsuarioCultivo, String fecha) {
	
		// Calls getDataAportaciones with sIdUsuarioCultivo and sFecha.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataAportaciones");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFecha");
		//Set Value
		parameterInfo.setValue(fecha);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataAportaciones", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener las configuraciones de un cultivo
	public static String getDataCultivosConfiguracionWS(String idCultivo, String fechaSiembra) {
	
		// Calls getDataCultivosConfiguracion. Here the crop id is sent as sIdCultivo, not as a
		// usuario cultivo id, together with sFechaSiembra.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosConfiguracion");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdCultivo");
		//Set Value
		parameterInfo.setValue(idCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFechaSiembra");
		//Set Value
		parameterInfo.setValue(fechaSiembra);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosConfiguracion", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para obtener los datos de todos los cultivos para una comarca 
	public static String getDataCultivosTodosComarcaWS(String idComarca) {
	
		// Calls getDataCultivosTodosComarca with sIdComarca.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataCultivosTodosComarca");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdComarca");
		//Set Value
		parameterInfo.setValue(idComarca);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataCultivosTodosComarca", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}

	
	// Metodo para obtener los tipos de riego disponibles
	public static String getDataTipoRiegoWS() {
	
		// Calls getDataTipoRiego. It has no input apart from the mobile key.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataTipoRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataTipoRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para obtener los tipos de riego de un leñoso disponibles
		public static String getDataTipoRiegoLeniosoWS() {
		
			// Calls getDataTipoRiegoLenioso. It has no input apart from the mobile key.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "getDataTipoRiegoLenioso");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"getDataTipoRiegoLenioso", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
		}
	
	// Metodo para obtener los avisos meteorologicos de un usuario cultivo
	public static String getDataAvisosMeteoWS(String idUsuarioCultivo) {
	
		// Calls getDataAvisosMeteo for one usuario cultivo id.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataAvisosMeteo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataAvisosMeteo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para obtener los tipos de suelo disponibles
	public static String getDataTipoSueloWS() {
	
		// Calls getDataTipoSuelo. It has no input apart from the mobile key.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataTipoSuelo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataTipoSuelo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
		return resTxt;
	}
	
	// Metodo para obtener la configuracion de riego para un Id de usuario cultivo
	public static String getDataConfiguracionRiegoWS(String idUsuarioCultivo) {
	
		// Calls getDataConfiguracionRiego for one usuario cultivo id.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "getDataConfiguracionRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"getDataConfiguracionRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para dar de alta la configuracion de riego para un Id cultivo
	public static String setDataConfiguracionRiegoWS(String idUsuarioCultivo, String numCaudal, String numSuperficie, String bolCubrirNecesidades, 
			String bolVolumen, String bolTiempo, String numDuracion, String numVolumen, String numCaudalGotero, String numNumeroGoteros) {
	
		// Calls setDataConfiguracionRiego with ten properties in this fixed order:
		// sIdUsuarioCultivo, sNumCaudal, sNumSuperficie, sBolCubrirNecesidades, sBolVolumen,
		// sBolTiempo, sNumDuracion, sNumVolumen, sNumCaudalGotero, sNumNumeroGoteros. The numeric
		// and flag values all go out as strings, and nothing here converts or validates them.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataConfiguracionRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumCaudal");
		//Set Value
		parameterInfo.setValue(numCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumSuperficie");
		//Set Value
		parameterInfo.setValue(numSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolCubrirNecesidades");
		//Set Value
		parameterInfo.setValue(bolCubrirNecesidades);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolVolumen");
		//Set Value
		parameterInfo.setValue(bolVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolTiempo");
		//Set Value
		parameterInfo.setValue(bolTiempo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumDuracion");
		//Set Value
		parameterInfo.setValue(numDuracion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumVolumen");
		//Set Value
		parameterInfo.setValue(numVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sNumCaudalGotero");
				//Set Value
				parameterInfo.setValue(numCaudalGotero);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sNumNumeroGoteros");
				//Set Value
				parameterInfo.setValue(numNumeroGoteros);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataConfiguracionRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para editar la configuracion de riego para un Id cultivo
	public static String setDataEditConfiguracionRiegoWS(String idUsuarioCultivo, String numCaudal, String numSuperficie, String bolCubrirNecesidades, 
			String bolVolumen, String bolTiempo, String numDuracion, String numVolumen, String numCaudalGotero, String numNumeroGoteros) {
	
		// Same ten properties in the same order as setDataConfiguracionRiegoWS, sent to
		// setDataEditConfiguracionRiego. A property change has to be made in both methods.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataEditConfiguracionRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumCaudal");
		//Set Value
		parameterInfo.setValue(numCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumSuperficie");
		//Set Value
		parameterInfo.setValue(numSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolCubrirNecesidades");
		//Set Value
		parameterInfo.setValue(bolCubrirNecesidades);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolVolumen");
		//Set Value
		parameterInfo.setValue(bolVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sBolTiempo");
		//Set Value
		parameterInfo.setValue(bolTiempo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumDuracion");
		//Set Value
		parameterInfo.setValue(numDuracion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumVolumen");
		//Set Value
		parameterInfo.setValue(numVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumCaudalGotero");
		//Set Value
		parameterInfo.setValue(numCaudalGotero);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNumNumeroGoteros");
		//Set Value
		parameterInfo.setValue(numNumeroGoteros);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataEditConfiguracionRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			// Here and in the cultivo edit methods, only the exception's toString is logged, at
			// error level under tag SIAR, with no stack trace.
			Log.e("SIAR", e.toString());
		}
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	
	// Metodo para guardar una aportacion de riego y su fecha
	public static String setDataAportacionesWS(String idUsuarioCultivo, String aportacionRiego, String aportacionFecha) {
		
		// Calls setDataAportaciones with sIdUsuarioCultivo, sAportacionRiego and sAportacionFecha.
		// The amount and the date are both sent as text.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataAportaciones");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sAportacionRiego");
		//Set Value
		parameterInfo.setValue(aportacionRiego);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sAportacionFecha");
		//Set Value
		parameterInfo.setValue(aportacionFecha);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataAportaciones", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para guardar una aportacion de lluvia y su fecha
		public static String setDataAportacionesLluviaWS(String idUsuarioCultivo, String aportacionLluvia, String aportacionLluviaFecha) {
			
			// Calls setDataAportacionesLluvia. It has the same shape as setDataAportacionesWS, but
			// the properties are named sAportacionLluvia and sAportacionLluviaFecha.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "setDataAportacionesLluvia");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sAportacionLluvia");
			//Set Value
			parameterInfo.setValue(aportacionLluvia);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sAportacionLluviaFecha");
			//Set Value
			parameterInfo.setValue(aportacionLluviaFecha);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"setDataAportacionesLluvia", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
		
	// Metodo para guardar el id del dispositivo movil de un usuario
	public static String setDataDeviceIdWS(String user, String deviceId, String deviceTipo) {
		
		// Calls setDataDeviceId with sUser, sDeviceId and sDeviceTipo.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataDeviceId");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sDeviceId");
		//Set Value
		parameterInfo.setValue(deviceId);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sDeviceTipo");
		//Set Value
		parameterInfo.setValue(deviceTipo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataDeviceId", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para dar de alta las necesidades de riego de un usuario cultivo
	public static String setDataNecesidadesRiegoWS(String idUsuarioCultivo, String fechaSiembra) {
	
		// Calls setDataNecesidadesRiego with sIdUsuarioCultivo and sFechaSiembra.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataNecesidadesRiego");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFechaSiembra");
		//Set Value
		parameterInfo.setValue(fechaSiembra);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataNecesidadesRiego", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para dar de alta los datos para los avisos meteorologicos
	public static String setDataAvisosMeteoWS(String idUsuarioCultivo, String lluviaActivo, String lluvia, String traMaxActivo, 
			String traMax, String traMinActivo, String traMin, String vientoActivo, String viento) {
	
		// Calls setDataAvisosMeteo. Each alert is sent as an "Activo" flag followed by its
		// threshold (lluvia, traMax, traMin, viento), so flag and value stay adjacent in the
		// request.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataAvisosMeteo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLluviaActivo");
		//Set Value
		parameterInfo.setValue(lluviaActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLluvia");
		//Set Value
		parameterInfo.setValue(lluvia);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMaxActivo");
		//Set Value
		parameterInfo.setValue(traMaxActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMax");
		//Set Value
		parameterInfo.setValue(traMax);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMinActivo");
		//Set Value
		parameterInfo.setValue(traMinActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMin");
		//Set Value
		parameterInfo.setValue(traMin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sVientoActivo");
		//Set Value
		parameterInfo.setValue(vientoActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sViento");
		//Set Value
		parameterInfo.setValue(viento);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataAvisosMeteo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo borrar un cultivo usuario
	public static String deleteCultivoUserWS(String idUsuarioCultivo) {
	
		// Calls deleteCultivoUser for one usuario cultivo id.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "deleteCultivoUser");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"deleteCultivoUser", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo borrar un cultivo usuario historico
	public static String deleteCultivoHistoricoUserWS(String idUsuarioCultivo) {
	
		// Calls deleteCultivoHistoricoUser for one usuario cultivo id.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "deleteCultivoHistoricoUser");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"deleteCultivoHistoricoUser", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para eliminar el riego de una fecha concreta
	public static String deleteRiegoWS(String fecha, String idUsuarioCultivo) {
	
		// Calls deleteRiegoByUserAndDate. Unlike most methods, the date comes first in both the
		// parameter list and the request, as sFecha and then sIdUsuarioCultivo.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "deleteRiegoByUserAndDate");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFecha");
		//Set Value
		parameterInfo.setValue(fecha);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"deleteRiegoByUserAndDate", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para editar los datos de usuario cultivo herbaceo
	public static String setDataEditUsuarioCultivoWS(String idUsuarioCultivo, String nombreCultivo, String idTipoRiego, String idTipoSuelo,
			String inicio, String desarrollo, String medio, String fin, String idUdVolumen, String idUdSuperficie, String idUdCaudal) {
	
		// Calls setDataEditUsuarioCultivoHerbaceo. The last growth stage goes out as sFinal, while
		// setCultivoUserWS sends the same value as sFin; each name has to match its own operation.
		// The unit ids sIdUdVolumen, sIdUdSuperficie and sIdUdCaudal come last, before the mobile
		// key.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataEditUsuarioCultivoHerbaceo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNombreCultivo");
		//Set Value
		parameterInfo.setValue(nombreCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoRiego");
		//Set Value
		parameterInfo.setValue(idTipoRiego);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoSuelo");
		//Set Value
		parameterInfo.setValue(idTipoSuelo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sInicio");
		//Set Value
		parameterInfo.setValue(inicio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sDesarrollo");
		//Set Value
		parameterInfo.setValue(desarrollo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMedio");
		//Set Value
		parameterInfo.setValue(medio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFinal");
		//Set Value
		parameterInfo.setValue(fin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdVolumen");
		//Set Value
		parameterInfo.setValue(idUdVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdSuperficie");
		//Set Value
		parameterInfo.setValue(idUdSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdCaudal");
		//Set Value
		parameterInfo.setValue(idUdCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataEditUsuarioCultivoHerbaceo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			Log.e("SIAR", e.toString());
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para editar los datos de usuario cultivo herbaceo con estacion manual
		public static String setDataEditUsuarioCultivoConEstacionWS(String idUsuarioCultivo, String nombreCultivo, String idEstacion, String distanciaEstacion, 
				String idTipoRiego, String idTipoSuelo, String inicio, String desarrollo, String medio, String fin,
				String idUdVolumen, String idUdSuperficie, String idUdCaudal) {
		
			// Calls setDataEditUsuarioCultivoHerbaceoConEstacion. It has the same properties as
			// setDataEditUsuarioCultivoWS, plus idEstacion and distanciaEstacion after
			// sNombreCultivo. Those two have no "s" prefix and must be sent exactly as written.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "setDataEditUsuarioCultivoHerbaceoConEstacion");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sNombreCultivo");
			//Set Value
			parameterInfo.setValue(nombreCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("idEstacion");
			//Set Value
			parameterInfo.setValue(idEstacion);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("distanciaEstacion");
			//Set Value
			parameterInfo.setValue(distanciaEstacion);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdTipoRiego");
			//Set Value
			parameterInfo.setValue(idTipoRiego);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdTipoSuelo");
			//Set Value
			parameterInfo.setValue(idTipoSuelo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sInicio");
			//Set Value
			parameterInfo.setValue(inicio);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sDesarrollo");
			//Set Value
			parameterInfo.setValue(desarrollo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMedio");
			//Set Value
			parameterInfo.setValue(medio);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sFinal");
			//Set Value
			parameterInfo.setValue(fin);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUdVolumen");
			//Set Value
			parameterInfo.setValue(idUdVolumen);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUdSuperficie");
			//Set Value
			parameterInfo.setValue(idUdSuperficie);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUdCaudal");
			//Set Value
			parameterInfo.setValue(idUdCaudal);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"setDataEditUsuarioCultivoHerbaceoConEstacion", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				Log.e("SIAR", e.toString());
			}
			
			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
	
	// Metodo para editar los datos de usuario cultivo leñoso
	public static String setDataEditUsuarioCultivoLeniosoWS(String idUsuarioCultivo, String nombreCultivo, String idTipoRiego, String idTipoSuelo,
			String superficie, String marco, String copa, String idUdVolumen, String idUdSuperficie, String idUdCaudal) {
	
		// Calls setDataEditUsuarioCultivoLenioso. In place of the herbaceous stage lengths it
		// sends sSuperficie, sMarco and sCopa, followed by the same three unit ids.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataEditUsuarioCultivoLenioso");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNombreCultivo");
		//Set Value
		parameterInfo.setValue(nombreCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoRiego");
		//Set Value
		parameterInfo.setValue(idTipoRiego);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoSuelo");
		//Set Value
		parameterInfo.setValue(idTipoSuelo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sSuperficie");
		//Set Value
		parameterInfo.setValue(superficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMarco");
		//Set Value
		parameterInfo.setValue(marco);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sCopa");
		//Set Value
		parameterInfo.setValue(copa);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdVolumen");
		//Set Value
		parameterInfo.setValue(idUdVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdSuperficie");
		//Set Value
		parameterInfo.setValue(idUdSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdCaudal");
		//Set Value
		parameterInfo.setValue(idUdCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataEditUsuarioCultivoLenioso", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			Log.e("SIAR", e.toString());
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para editar los datos de usuario cultivo leñoso con estacion manual
	public static String setDataEditUsuarioCultivoLeniosoConEstacionWS(String idUsuarioCultivo, String nombreCultivo, String idEstacion, String distanciaEstacion,
			String idTipoRiego, String idTipoSuelo, String superficie, String marco, String copa, String idUdVolumen, String idUdSuperficie,
			String idUdCaudal) {
		
		// Calls setDataEditUsuarioCultivoLeniosoConEstacion. It has the same properties as
		// setDataEditUsuarioCultivoLeniosoWS, plus the unprefixed idEstacion and distanciaEstacion
		// after sNombreCultivo.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataEditUsuarioCultivoLeniosoConEstacion");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sNombreCultivo");
		//Set Value
		parameterInfo.setValue(nombreCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idEstacion");
		//Set Value
		parameterInfo.setValue(idEstacion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("distanciaEstacion");
		//Set Value
		parameterInfo.setValue(distanciaEstacion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoRiego");
		//Set Value
		parameterInfo.setValue(idTipoRiego);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdTipoSuelo");
		//Set Value
		parameterInfo.setValue(idTipoSuelo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sSuperficie");
		//Set Value
		parameterInfo.setValue(superficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMarco");
		//Set Value
		parameterInfo.setValue(marco);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sCopa");
		//Set Value
		parameterInfo.setValue(copa);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdVolumen");
		//Set Value
		parameterInfo.setValue(idUdVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdSuperficie");
		//Set Value
		parameterInfo.setValue(idUdSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdCaudal");
		//Set Value
		parameterInfo.setValue(idUdCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataEditUsuarioCultivoLeniosoConEstacion", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			Log.e("SIAR", e.toString());
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	
	
	// Metodo para editar los datos para los avisos meteorologicos
	public static String setDataEditAvisosMeteoWS(String idUsuarioCultivo, String lluviaActivo, String lluvia, String traMaxActivo, 
			String traMax, String traMinActivo, String traMin, String vientoActivo, String viento) {
	
		// Same nine properties in the same order as setDataAvisosMeteoWS, sent to
		// setDataEditAvisosMeteo. Both methods change together.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setDataEditAvisosMeteo");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUsuarioCultivo");
		//Set Value
		parameterInfo.setValue(idUsuarioCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLluviaActivo");
		//Set Value
		parameterInfo.setValue(lluviaActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sLluvia");
		//Set Value
		parameterInfo.setValue(lluvia);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMaxActivo");
		//Set Value
		parameterInfo.setValue(traMaxActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMax");
		//Set Value
		parameterInfo.setValue(traMax);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMinActivo");
		//Set Value
		parameterInfo.setValue(traMinActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sTraMin");
		//Set Value
		parameterInfo.setValue(traMin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sVientoActivo");
		//Set Value
		parameterInfo.setValue(vientoActivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sViento");
		//Set Value
		parameterInfo.setValue(viento);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setDataEditAvisosMeteo", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			Log.e("SIAR", e.toString());
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
}
	
	// Metodo para editar el notify de un usuario cultivo
		public static String setDataEditNofityWS(String idUsuarioCultivo, String boActivate) {
		
			// Calls setDataEditNofity, spelled that way in both the operation and this method
			// name, with sIdUsuarioCultivo and sBoActivate. The flag is sent as whatever string
			// the caller passes.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "setDataEditNofity");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sBoActivate");
			//Set Value
			parameterInfo.setValue(boActivate);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
		
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
	
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"setDataEditNofity", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				resTxt = response.toString();
		
			} catch (Exception e) {
				Log.e("SIAR", e.toString());
			}
			
			if (resTxt == null){
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
		
		// Metodo para editar las necesidades de riego de un cultivo
		public static String setDataEditNecesidadesRiegoWS(String idUsuarioCultivo, String fecha) {
		
			// Calls setDataEditNecesidadesRiego with sIdUsuarioCultivo and sFecha.
			String resTxt = null;
			//Create request
			SoapObject request = new SoapObject(NAMESPACE, "setDataEditNecesidadesRiego");
			
			//Property which holds input parameters
			PropertyInfo parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sIdUsuarioCultivo");
			//Set Value
			parameterInfo.setValue(idUsuarioCultivo);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sFecha");
			//Set Value
			parameterInfo.setValue(fecha);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Property which holds input parameters
			parameterInfo = new PropertyInfo();
			//Set name
			parameterInfo.setName("sMobileKey");
			//Set Value
			parameterInfo.setValue(MOBILE_KEY);
			//Set dataType
			parameterInfo.setType(String.class);
			//Add the property to request object
			request.addProperty(parameterInfo);
			
			//Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
			envelope.dotNet = true;
			//Set output SOAP object
			envelope.setOutputSoapObject(request);
			//Create HTTP call object
			SSLConnection.allowAllSSL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
				
			try {
			//Invoke web service
				androidHttpTransport.call(SOAP_ACTION+"setDataEditNecesidadesRiego", envelope);
				//Get the response
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				resTxt = response.toString();
		
			} catch (Exception e) {
				// In this method the error string is set inside the catch and nothing is logged.
				// There is no null check after the try, so the result depends on toString never
				// returning null.
				resTxt = "Error occured";
			}
		
		return resTxt;
	}
	
	// Metodo para dar de alta nuevo usuario cultivo herbaceo
	public static String setCultivoUserWS(String cultivoAlias, String user, String idCultivo, String idMunicipio, 
	String idEstacion, String coordX, String coordY, String distanciaEstacion, String idTipoRiego, 
	String idTipoSuelo, String fechaSiembra, String inicio, String desarrollo, String medio, 
	String fin, String kcInicio, String kcDesarrollo, String kcFin, String duracion, String zRaizMin, 
	String idUdVolumen, String idUdSuperficie, String idUdCaudal) {
	
		// Calls setCultivoUserNew with 23 properties. Several names have no "s" prefix (idCultivo,
		// idMunicipio, idEstacion, coordX, coordY, distanciaEstacion, idTipoRiego, idTipoSuelo)
		// and must be sent exactly as written. The stage lengths, Kc values, duracion and zRaizMin
		// all go out as text, with no validation here.
		String resTxt = null;
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, "setCultivoUserNew");
		
		//Property which holds input parameters
		PropertyInfo parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sCultivoAlias");
		//Set Value
		parameterInfo.setValue(cultivoAlias);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);

		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sUser");
		//Set Value
		parameterInfo.setValue(user);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);

		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idCultivo");
		//Set Value
		parameterInfo.setValue(idCultivo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idMunicipio");
		//Set Value
		parameterInfo.setValue(idMunicipio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idEstacion");
		//Set Value
		parameterInfo.setValue(idEstacion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("coordX");
		//Set Value
		parameterInfo.setValue(coordX);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("coordY");
		//Set Value
		parameterInfo.setValue(coordY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);

		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("distanciaEstacion");
		//Set Value
		parameterInfo.setValue(distanciaEstacion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idTipoRiego");
		//Set Value
		parameterInfo.setValue(idTipoRiego);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("idTipoSuelo");
		//Set Value
		parameterInfo.setValue(idTipoSuelo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFechaSiembra");
		//Set Value
		parameterInfo.setValue(fechaSiembra);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sInicio");
		//Set Value
		parameterInfo.setValue(inicio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sDesarrollo");
		//Set Value
		parameterInfo.setValue(desarrollo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMedio");
		//Set Value
		parameterInfo.setValue(medio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sFin");
		//Set Value
		parameterInfo.setValue(fin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sKcInicio");
		//Set Value
		parameterInfo.setValue(kcInicio);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sKcDesarrollo");
		//Set Value
		parameterInfo.setValue(kcDesarrollo);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sKcFin");
		//Set Value
		parameterInfo.setValue(kcFin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sDuracion");
		//Set Value
		parameterInfo.setValue(duracion);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sZRaizMin");
		//Set Value
		parameterInfo.setValue(zRaizMin);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdVolumen");
		//Set Value
		parameterInfo.setValue(idUdVolumen);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdSuperficie");
		//Set Value
		parameterInfo.setValue(idUdSuperficie);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sIdUdCaudal");
		//Set Value
		parameterInfo.setValue(idUdCaudal);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Property which holds input parameters
		parameterInfo = new PropertyInfo();
		//Set name
		parameterInfo.setName("sMobileKey");
		//Set Value
		parameterInfo.setValue(MOBILE_KEY);
		//Set dataType
		parameterInfo.setType(String.class);
		//Add the property to request object
		request.addProperty(parameterInfo);
		
		//Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		envelope.dotNet = true;
		//Set output SOAP object
		envelope.setOutputSoapObject(request);
		//Create HTTP call object
		SSLConnection.allowAllSSL();
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);

		try {
		//Invoke web service
			androidHttpTransport.call(SOAP_ACTION+"setCultivoUserNew", envelope);
			//Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			resTxt = response.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (resTxt == null){
			resTxt = "Error occured";
		}
	
	return resTxt;
	}
	
	// Metodo para dar de alta nuevo usuario cultivo leñoso
	public static String setCultivoLeniosoUserWS(String cultivoAlias, String user, String idCultivo, String idMunicipio, 
			String idEstacion, String coordX, String coordY, String distanciaEstacion, String idTipoRiego, 
			String idTipoSuelo, String fechaSiembra, String superficie, String marco, String copa, 
			String idComarca, String idUdVolumen, String idUdSuperficie, String idUdCaudal) {
			
				// Calls setCultivoLeniosoUserNew. It uses the same unprefixed location and type
				// names as setCultivoUserWS, followed by sFechaSiembra, sSuperficie, sMarco, sCopa
				// and sIdComarca, then the three unit ids. This is the only create call that sends
				// a comarca id.
				String resTxt = null;
				//Create request
				SoapObject request = new SoapObject(NAMESPACE, "setCultivoLeniosoUserNew");

				//Property which holds input parameters
				PropertyInfo parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sCultivoAlias");
				//Set Value
				parameterInfo.setValue(cultivoAlias);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
		
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sUser");
				//Set Value
				parameterInfo.setValue(user);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
		
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("idCultivo");
				//Set Value
				parameterInfo.setValue(idCultivo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("idMunicipio");
				//Set Value
				parameterInfo.setValue(idMunicipio);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("idEstacion");
				//Set Value
				parameterInfo.setValue(idEstacion);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("coordX");
				//Set Value
				parameterInfo.setValue(coordX);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("coordY");
				//Set Value
				parameterInfo.setValue(coordY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("distanciaEstacion");
				//Set Value
				parameterInfo.setValue(distanciaEstacion);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);

				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("idTipoRiego");
				//Set Value
				parameterInfo.setValue(idTipoRiego);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);

				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("idTipoSuelo");
				//Set Value
				parameterInfo.setValue(idTipoSuelo);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sFechaSiembra");
				//Set Value
				parameterInfo.setValue(fechaSiembra);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sSuperficie");
				//Set Value
				parameterInfo.setValue(superficie);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);

				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMarco");
				//Set Value
				parameterInfo.setValue(marco);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sCopa");
				//Set Value
				parameterInfo.setValue(copa);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdComarca");
				//Set Value
				parameterInfo.setValue(idComarca);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUdVolumen");
				//Set Value
				parameterInfo.setValue(idUdVolumen);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUdSuperficie");
				//Set Value
				parameterInfo.setValue(idUdSuperficie);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sIdUdCaudal");
				//Set Value
				parameterInfo.setValue(idUdCaudal);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Property which holds input parameters
				parameterInfo = new PropertyInfo();
				//Set name
				parameterInfo.setName("sMobileKey");
				//Set Value
				parameterInfo.setValue(MOBILE_KEY);
				//Set dataType
				parameterInfo.setType(String.class);
				//Add the property to request object
				request.addProperty(parameterInfo);
				
				//Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
				envelope.dotNet = true;
				//Set output SOAP object
				envelope.setOutputSoapObject(request);
				//Create HTTP call object
				SSLConnection.allowAllSSL();
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,TIME_OUT);
			
				try {
				//Invoke web service
					androidHttpTransport.call(SOAP_ACTION+"setCultivoLeniosoUserNew", envelope);
					//Get the response
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					resTxt = response.toString();
			
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (resTxt == null){
					resTxt = "Error occured";
				}
		
			
			return resTxt;
	}
}
