/*
 * Calls a named method on a local EJB picked by configuration and returns its String result. The
 * JNDI name is read from the inherited properties, and the home is fetched through the
 * ServiceLocator singleton. That same name selects which of three home types is cast to and which
 * bean class the method is found on by reflection. Bean creation failures and unknown names are
 * rethrown as Afirma5ServiceInvokerException with code 5, and method lookup or invocation failures
 * with code 7, each after being logged.
 */
package com.belraro.afirma.afirma5ServiceInvoker.localEJB;

import com.belraro.afirma.afirma5ServiceInvoker.AbstractAfirma5ServiceInvoker;
import com.belraro.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerException;
import com.belraro.afirma.ws.Custodia;
import com.belraro.afirma.ws.CustodiaLocalHome;
import com.belraro.afirma.ws.Firma;
import com.belraro.afirma.ws.FirmaLocalHome;
import com.belraro.afirma.ws.Validacion;
import com.belraro.afirma.ws.ValidacionLocalHome;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.CreateException;

import org.apache.log4j.Logger;

public class Afirma5LocalEJBInvoker extends AbstractAfirma5ServiceInvoker {

    private static Logger logger = Logger.getLogger (Afirma5LocalEJBInvoker.class);
    
    public Afirma5LocalEJBInvoker (String appContext, String service) {

        super (appContext, service);

    }

    /**
     * Parameter types come from the runtime classes of the arguments, and getMethod needs an exact
     * match. A method declared with an interface, supertype or primitive parameter (for example
     * int where an Integer is passed) is not found and ends as code 7.
     */
    public String invokeService (String methodName, Object[] parameters) throws Afirma5ServiceInvokerException {

        String res = null;
        String jndiHomeName = null;
        ServiceLocator serviceLocator = ServiceLocator.getInstance ();
        
        // Obtenemos el nombre JNDI de la interfaz Home
        jndiHomeName = serviceInvocationProperties.getProperty (appContext + "." + service + "." + "localBean" + "." + "jndiName");

        // Obtenemos la interfaz Home del EJB
        Object obj = serviceLocator.getLocalHome (jndiHomeName);
        
        try {

            // Recuperamos las clases de los argumentos
            Class[] methodParamClasses = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {

                // Resolving the class again by name goes through this class's loader, and a
                // ClassNotFoundException is reported as code 7.
                methodParamClasses [i] = Class.forName (parameters [i].getClass ().getName ());

            }

            // The configured JNDI name doubles as the selector, so it must be exactly
            // "ValidacionLocal", "FirmaLocal" or "CustodiaLocal". Any other name is still looked
            // up first and then rejected.
            if (jndiHomeName.equals ("ValidacionLocal")) {

                ValidacionLocalHome home = (ValidacionLocalHome) obj;
                // Each call creates a fresh bean instance through the home, and a CreateException
                // from this is mapped to code 5.
                Validacion val = home.create ();
                Method method = Validacion.class.getMethod (methodName, methodParamClasses);
                // The result of invoke is cast to String, and a bean method declared void yields
                // null here.
                res = (String) method.invoke (val, parameters);
                
            } else if (jndiHomeName.equals ("FirmaLocal")) {

                FirmaLocalHome home = (FirmaLocalHome) obj;
                Firma firma = home.create ();
                Method method = Firma.class.getMethod (methodName, methodParamClasses);
                res = (String) method.invoke (firma, parameters);
                
            } else if (jndiHomeName.equals ("CustodiaLocal")) {

                CustodiaLocalHome home = (CustodiaLocalHome) obj;
                Custodia cust = home.create ();
                Method method = Custodia.class.getMethod (methodName, methodParamClasses);
                res = (String) method.invoke (cust, parameters);

            } else {
                
                // The catch blocks below do not match this exception type, so it propagates with
                // code 5 as is.
                throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener el EJB local: Nombre EJB incorrecto.", 5);
                
            }
            
            return res;

        } catch (CreateException e) {

            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al obtener el EJB local: " + e.getMessage (), 5);
            
        } catch (ClassNotFoundException e) {

            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        } catch (SecurityException e) {
            
            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        } catch (NoSuchMethodException e) {
            
            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        } catch (IllegalArgumentException e) {

            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        } catch (IllegalAccessException e) {
            
            logger.error (e);
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        } catch (InvocationTargetException e) {
            
            logger.error (e);
            // Exceptions thrown by the bean method itself arrive wrapped here, and they share code
            // 7 with reflection lookup errors, so the code alone does not separate them.
            throw new Afirma5ServiceInvokerException ("Ocurrio un error al invocar un metodo del EJB local: " + e.getMessage (), 7);
            
        }

    }

}
