/*
 * Holds one JNDI InitialContext, built once in a static initializer from the invoker properties,
 * and uses it to look up EJB home interfaces. Only properties whose keys start with "rmi." are
 * passed to the context, each with that prefix stripped. A context failure is only logged, so
 * getInstance then returns null. Local homes are cast directly, while remote homes go through
 * PortableRemoteObject.narrow first. Failures carry code 2 for context creation, 3 for local
 * lookups and 4 for remote lookups.
 */
package com.belraro.afirma.afirma5ServiceInvoker.localEJB;

import com.belraro.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerException;
import com.belraro.afirma.afirma5ServiceInvoker.utils.Afirma5ServiceInvokerProperties;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class ServiceLocator {
    
    /**
     * This context is shared by every lookup on the singleton and is set whenever the instance
     * exists.
     */
    private InitialContext ic;
    private static ServiceLocator me;
    private static Logger logger = Logger.getLogger (ServiceLocator.class);
    
    static {
        
        try {
            // Runs once when the class loads, and if the constructor throws, the error is logged
            // and me stays null.
            me = new ServiceLocator ();
        } catch (Afirma5ServiceInvokerException e) {
            
            logger.error (e);
            
        }
        
    }
    
    private ServiceLocator () throws Afirma5ServiceInvokerException {

        logger.debug ("Recuperando propiedades del contexto JNDI de busqueda...");
        Properties properties = Afirma5ServiceInvokerProperties.getAfirma5ServiceProperties ();
        String header = "rmi.";

        // Recuperamos las propiedades para iniciar el contexto de búsqueda JNDI
        Iterator iterator = properties.keySet ().iterator ();
        Hashtable jndiProps = new Hashtable ();

        String name;
        while (iterator.hasNext ()) {

            name = (String) iterator.next ();
            // Only keys starting with rmi. go into the InitialContext environment. Each is stored
            // with the prefix removed.
            if (name.startsWith (header)) {

                logger.debug ("Propiedad:" + name.substring (header.length (), name.length ()) + ", valor:" + properties.getProperty (name));
                // For example, the key "rmi.java.naming.provider.url" is passed to the context as
                // "java.naming.provider.url" with the same value.
                jndiProps.put (name.substring (header.length (), name.length ()), properties.getProperty (name));

            }

        }

        try {

            ic = new InitialContext (jndiProps);
            logger.debug ("Contexto JNDI de busqueda iniciado ...");
            
        } catch (NamingException e) {
            
            logger.error (e);
            ic = null;
            me = null;
            // This exception reaches the static block, which logs it, so class loading itself does
            // not fail.
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al iniciar el contexto de busqueda JNDI:" + e.getMessage(), 2);
            
        }

    }
    
    public static ServiceLocator getInstance () {
        
        // Returns null when the JNDI context could not be created.
        return me;
        
    }

    public EJBLocalHome getLocalHome (String jndiHomeName) throws Afirma5ServiceInvokerException {

        EJBLocalHome res = null;
        logger.debug ("Obteniendo la interfaz Home local para:" + jndiHomeName);
        
        try {

            // A bound object that is not an EJBLocalHome raises ClassCastException, which the
            // generic handler reports with code 3, the same code as a naming failure.
            res = (EJBLocalHome) ic.lookup (jndiHomeName);
            logger.debug ("Interfaz Home local obtenida.");
            
        } catch (NamingException e) {

            throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener la referencia local al EJB " + jndiHomeName + ":" + e.getMessage (), 3);
            
        } catch (Exception e) {

            throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener la referencia local al EJB " + jndiHomeName + ":" + e.getMessage (), 3);
            
        }

        return res;

    }

    public EJBHome getRemoteHome (String jndiHomeName, Class className) throws Afirma5ServiceInvokerException {

        EJBHome res = null;
        logger.debug ("Obteniendo la interfaz Home remota para:" + jndiHomeName);
        
        try {
            
            Object objref = ic.lookup (jndiHomeName);
            // narrow converts the looked-up stub to the given class, so className should be the
            // home interface. A failed narrow or EJBHome cast falls into the generic handler with
            // code 4.
            Object obj = PortableRemoteObject.narrow (objref, className);
            res = (EJBHome) obj;
            logger.debug ("Interfaz Home remota obtenida.");
            
        } catch (NamingException e) {

            throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener la referencia remota al EJB " + jndiHomeName + ":" + e.getMessage (), 4);
            
        } catch (Exception e) {

            throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener la referencia remota al EJB " + jndiHomeName + ":" + e.getMessage (), 4);
            
        }

        return res;

    }
    
}
