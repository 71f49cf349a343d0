/*
 * Answers WS-Security password callbacks by setting a password only for the identifier wsclient,
 * and leaves callbacks for other identifiers without one.
 */
package com.belraro.afirma.afirma5ServiceInvoker.ws;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

public class ClientPWCallback implements CallbackHandler {
	
	/**
	 * An empty callback array sets nothing and only prints the start and end markers.
	 */
	public void handle(Callback[] callbacks) throws IOException,UnsupportedCallbackException {
		System.out.println("ClientPWCallback 1");
		for (int i = 0; i < callbacks.length; i++) {
			System.out.println("ClientPWCallback 2");
			// Any other callback type aborts the whole batch, so callbacks after it are never
			// handled.
			if (!(callbacks[i] instanceof WSPasswordCallback)) {
				System.out.println("ClientPWCallback 5");
				throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
			}
			WSPasswordCallback pc = (WSPasswordCallback)callbacks[i];
			System.out.println("ClientPWCallback 3:"+pc.getUsage());
			
			// Only the known identifier gets a password
			if("wsclient".equals(pc.getIdentifer())) {
				pc.setPassword("PASSWORD_PLACEHOLDER");
				System.out.println("ClientPWCallback 4");
			}
		}
		System.out.println("ClientPWCallback 6");
	}
}
