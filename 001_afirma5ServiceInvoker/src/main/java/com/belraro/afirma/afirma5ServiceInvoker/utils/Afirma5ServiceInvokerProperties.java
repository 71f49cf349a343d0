/*
 * Loads afirma5ServiceInvoker.properties from the classpath once and hands the same Properties
 * object to every caller, so anything set on it later is seen by every invoker built afterwards. A
 * missing or unreadable file becomes Afirma5ServiceInvokerException with code 1.
 */
package com.belraro.afirma.afirma5ServiceInvoker.utils;

import com.belraro.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Propiedades de invocación de los servicios, leídas una vez del fichero
 * afirma5ServiceInvoker.properties del classpath.
 */
public class Afirma5ServiceInvokerProperties {

    private static final String FICHERO = "afirma5ServiceInvoker.properties";
    private static Properties properties;

    public static synchronized Properties getAfirma5ServiceProperties () throws Afirma5ServiceInvokerException {

        // The method is synchronized, so only one thread can load the file. A failed load leaves
        // the field null, and the next call tries again.
        if (properties == null) {

            Properties res = new Properties ();
            try (InputStream in = Afirma5ServiceInvokerProperties.class.getClassLoader ().getResourceAsStream (FICHERO)) {

                // getResourceAsStream gives null for a missing resource. Turning that into an
                // IOException sends both failures through the same code-1 catch.
                if (in == null) {
                    throw new IOException ("no se encuentra en el classpath");
                }
                res.load (in);

            } catch (IOException e) {

                throw new Afirma5ServiceInvokerException ("Ocurrio un error al leer el fichero de propiedades " + FICHERO + ":" + e.getMessage (), 1);

            }
            // The field is assigned only after load succeeds, so a partly read file is never
            // cached.
            properties = res;

        }
        return properties;

    }

}
