/*
 * Tests the local-EJB invoker against the in-memory stub server. The @BeforeClass method deploys
 * the homes, binds an extra name and adds two service entries to the cached invocation properties.
 * Invokers created later see those entries because the properties loader returns one shared
 * object. The tests then check the stub replies, the error code for each failing stage and the
 * ServiceLocator's remote-home lookup.
 */
package com.belraro.afirma.afirma5ServiceInvoker.localEJB;

import static org.junit.Assert.*;

import com.belraro.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerException;
import com.belraro.afirma.afirma5ServiceInvoker.utils.Afirma5ServiceInvokerProperties;
import com.belraro.afirma.stubs.ServidorEJB;
import com.belraro.afirma.ws.ValidacionHome;

import java.util.Properties;

import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

public class Afirma5LocalEJBInvokerTest {

    @BeforeClass
    public static void desplegar () throws Exception {

        Context ctx = ServidorEJB.desplegar ();
        // OtroLocal is bound to the same home object as ValidacionLocal.
        ctx.rebind ("OtroLocal", ctx.lookup ("ValidacionLocal"));
        Properties props = Afirma5ServiceInvokerProperties.getAfirma5ServiceProperties ();
        // The invoker sees this key as localBean.jndiName once the prefix ejemplo.Otro. is
        // stripped.
        props.setProperty ("ejemplo.Otro.localBean.jndiName", "OtroLocal");
        // No stub binds NoDesplegado, so the lookup for service Nada fails.
        props.setProperty ("ejemplo.Nada.localBean.jndiName", "NoDesplegado");

    }

    private static String invocar (String service, String method, String datos) throws Afirma5ServiceInvokerException {

        return new Afirma5LocalEJBInvoker ("ejemplo", service).invokeService (method, new Object[] {datos});

    }

    @Test
    public void cadaEJBResponde () throws Exception {

        assertEquals ("Validado: a", invocar ("Validacion", "validar", "a"));
        assertEquals ("Validado: bc", invocar ("Validacion", "validar", "bc"));
        // The expected strings are the Base64 SHA-1 digest of the UTF-8 input, computed the same
        // way as the stub Firma bean. Empty input still gets a digest.
        assertEquals ("qUqP5cyxm6YcTAhz05Hph5gvu9M=", invocar ("Firma", "firmar", "test"));
        assertEquals ("2jmj7l5rSw0yVb/vlWAYkK/YBwk=", invocar ("Firma", "firmar", ""));
        assertEquals ("Custodiado documento de 3 caracteres", invocar ("Custodia", "custodiar", "abc"));
        assertEquals ("Custodiado documento de 0 caracteres", invocar ("Custodia", "custodiar", ""));

    }

    @Test
    public void codigosDeError () {

        // Each row gives a service, a method and the expected code: 3 for an unbound local home, 5
        // for the Otro alias and 7 for an unknown method.
        String[][] casos = {{"Nada", "validar", "3"}, {"Otro", "validar", "5"}, {"Validacion", "noExiste", "7"}};
        for (String[] caso : casos) {

            try {
                invocar (caso[0], caso[1], "x");
                fail (caso[0]);
            } catch (Afirma5ServiceInvokerException e) {
                // The service name is used as the assertion message, so a failure shows which row
                // broke.
                assertEquals (caso[0], Integer.parseInt (caso[2]), e.getCode ());
            }

        }

    }

    @Test
    public void homeRemota () throws Exception {

        ValidacionHome home = (ValidacionHome) ServiceLocator.getInstance ().getRemoteHome ("Validacion", ValidacionHome.class);
        assertEquals ("Validado: r", home.create ().validar ("r"));
        try {
            ServiceLocator.getInstance ().getRemoteHome ("NoDesplegado", ValidacionHome.class);
            fail ();
        } catch (Afirma5ServiceInvokerException e) {
            // Code 4 marks a failure to look up a remote home.
            assertEquals (4, e.getCode ());
        }

    }

}
