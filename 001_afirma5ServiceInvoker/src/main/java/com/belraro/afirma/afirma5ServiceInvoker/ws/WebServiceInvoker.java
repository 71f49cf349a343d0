package com.belraro.afirma.afirma5ServiceInvoker.ws;

import java.util.Properties;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.ws.axis.security.WSDoAllSender;
import org.apache.ws.security.handler.WSHandlerConstants;

/**
 * Llamada dinámica (Axis) a un servicio web de la plataforma con un UsernameToken de
 * WS-Security, cuya contraseña da ClientPWCallback.
 */
public class WebServiceInvoker
{
	/** Propiedades del servicio: webService.endpoint y webService.user. */
	private Properties properties;

	/**
	 * Constructor
	 * @param properties	Propiedades del servicio a llamar.
	 */
	public WebServiceInvoker(Properties properties)
	{
		this.properties = properties;
	}

	/**
	 * Invoca la operación methodName del servicio.
	 * @param methodName	Nombre de la operación.
	 * @param parameters	Parámetros de la llamada.
	 * @return	Respuesta del servicio.
	 */
	public Object performCall(String methodName, Object[] parameters) throws Exception
	{
		Call call = (Call)new Service().createCall();
		call.setTargetEndpointAddress(properties.getProperty("webService.endpoint"));
		call.setOperationName(methodName);
		call.setClientHandlers(new WSDoAllSender(), null);
		call.setProperty(WSHandlerConstants.ACTION, WSHandlerConstants.USERNAME_TOKEN);
		call.setProperty(WSHandlerConstants.USER, properties.getProperty("webService.user"));
		call.setProperty(WSHandlerConstants.PW_CALLBACK_CLASS, ClientPWCallback.class.getName());
		return call.invoke(parameters);
	}
}
