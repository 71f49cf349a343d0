package com.belraro.afirma.stubs;

import com.belraro.afirma.ws.Custodia;
import com.belraro.afirma.ws.CustodiaLocalHome;
import com.belraro.afirma.ws.Firma;
import com.belraro.afirma.ws.FirmaLocalHome;
import com.belraro.afirma.ws.Validacion;
import com.belraro.afirma.ws.ValidacionHome;
import com.belraro.afirma.ws.ValidacionLocalHome;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sustituto del servidor de aplicaciones de la plataforma de firma: despliega, como haría el
 * servidor, las interfaces Home de los EJB en el JNDI en memoria compartido de simple-jndi.
 */
public class ServidorEJB {

    /**
     * Enlaza las Home locales ValidacionLocal, FirmaLocal y CustodiaLocal y la Home remota
     * Validacion.
     * @return El contexto JNDI en el que se han desplegado.
     */
    public static Context desplegar () throws NamingException {

        Hashtable<String, String> env = new Hashtable<String, String> ();
        env.put (Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        env.put ("org.osjava.sj.jndi.shared", "true");
        Context ctx = new InitialContext (env);

        Validacion validacion = datos -> "Validado: " + datos;
        Firma firma = datos -> {
            try {
                return Base64.getEncoder ().encodeToString (MessageDigest.getInstance ("SHA-1").digest (datos.getBytes (StandardCharsets.UTF_8)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException (e);
            }
        };
        Custodia custodia = datos -> "Custodiado documento de " + datos.length () + " caracteres";

        ctx.rebind ("ValidacionLocal", home (ValidacionLocalHome.class, validacion));
        ctx.rebind ("FirmaLocal", home (FirmaLocalHome.class, firma));
        ctx.rebind ("CustodiaLocal", home (CustodiaLocalHome.class, custodia));
        ctx.rebind ("Validacion", home (ValidacionHome.class, validacion));
        return ctx;

    }

    /** Home cuyo create() devuelve el bean; los demás métodos se delegan en el bean. */
    private static Object home (Class<?> tipo, Object bean) {

        return Proxy.newProxyInstance (tipo.getClassLoader (), new Class<?>[] {tipo},
            (proxy, metodo, args) -> "create".equals (metodo.getName ()) ? bean : metodo.invoke (bean, args));

    }

}
