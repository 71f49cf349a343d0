/*
 * Tests the web-service invoker against a local ServidorWS. The server listens on the port taken
 * from the configured endpoint and accepts the user and password that ClientPWCallback supplies.
 * The tests also check the callback itself.
 */
package com.belraro.afirma.afirma5ServiceInvoker.ws;

import static org.junit.Assert.*;

import com.belraro.afirma.stubs.ServidorWS;

import java.net.URL;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;
import org.junit.Test;

public class Afirma5WebServiceInvokerTest
{
	private static String password(String usuario) throws Exception
	{
		// The callback is given the USERNAME_TOKEN usage, the same kind WSS4J requests when the
		// invoker builds a UsernameToken.
		WSPasswordCallback pc = new WSPasswordCallback(usuario, WSPasswordCallback.USERNAME_TOKEN);
		new ClientPWCallback().handle(new Callback[] {pc});
		return pc.getPassword();
	}

	@Test
	public void invocaElServicioWeb() throws Exception
	{
		Afirma5WebServiceInvoker invoker = new Afirma5WebServiceInvoker("ejemplo", "Firma");
		int puerto = new URL(invoker.getServiceInvocationProperties().getProperty("webService.endpoint")).getPort();
		// The server is given the callback's own password for wsclient, so the UsernameToken the
		// invoker sends is accepted.
		ServidorWS servidor = new ServidorWS(puerto, "wsclient", password("wsclient"));
		servidor.iniciar();
		try
		{
			assertEquals("firmar(uno)", invoker.invokeService("firmar", new Object[] {"uno"}));
			assertEquals("firmar(dos)", invoker.invokeService("firmar", new Object[] {"dos"}));
		}
		finally
		{
			servidor.parar();
		}
		// Once the server is stopped, the test expects the invoker to return null rather than
		// throw.
		assertNull(invoker.invokeService("firmar", new Object[] {"uno"}));
	}

	@Test
	public void callbackDeContrasena() throws Exception
	{
		// An unknown user gets no password, and the callback leaves it null.
		assertNull(password("otro"));
		try
		{
			new ClientPWCallback().handle(new Callback[] {new NameCallback("usuario")});
			fail();
		}
		catch (UnsupportedCallbackException e)
		{
		}
	}
}
