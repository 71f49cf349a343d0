package com.belraro.afirma.afirma5ServiceInvoker.ws;

import com.belraro.afirma.afirma5ServiceInvoker.AbstractAfirma5ServiceInvoker;

import org.apache.log4j.Logger;

/**
 * Cliente de servicios web para cada uno de los servicios de afirma a través
 * de web services. Actúa como una clase Fachada de las diferentes clases que llaman 
 * a los servicios de afirma. 
 */
public class Afirma5WebServiceInvoker extends AbstractAfirma5ServiceInvoker
{
	/** Logger */	
	private static Logger logger = Logger.getLogger(Afirma5WebServiceInvoker.class);
		
	/**
	 * Constructor
	 * @param appContext		Referencia a la aplicación.
	 * @param service			Servicio a llamar.
	 */
	public Afirma5WebServiceInvoker(String appContext, String service)
	{
		super(appContext, service);
	}	
	
	/**
	 * Invocar al servicio.
	 * @param methodName	Nombre del método a invocar.
	 * @param parameters	Parámetros de la llamada.
	 * @return	Respuesta del servicio, o null si la llamada falla.
	 */
	public String invokeService(String methodName, Object[] parameters)
	{
		// A new invoker is created for each call, so no invoker state carries over between calls.
		WebServiceInvoker wsInvoker = new WebServiceInvoker(getServiceInvocationProperties());
		String res = null;
		try
		{
			// A non-String result throws ClassCastException, which the catch below turns into a
			// null return.
			res = (String)wsInvoker.performCall(methodName, parameters);
		}
		catch (Exception e)
		{
			// Every failure ends here, so callers only ever see null and never the cause.
			e.printStackTrace();
                        logger.error(e);
		}		
		return res;
	}	
}
