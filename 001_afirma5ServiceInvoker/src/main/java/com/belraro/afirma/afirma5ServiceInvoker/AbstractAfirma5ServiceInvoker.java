package com.belraro.afirma.afirma5ServiceInvoker;

import com.belraro.afirma.afirma5ServiceInvoker.utils.Afirma5ServiceInvokerProperties;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Base de los invocadores de los servicios de la plataforma: guarda la aplicación, el servicio y
 * las propiedades de invocación.
 */
public abstract class AbstractAfirma5ServiceInvoker {

    private static Logger logger = Logger.getLogger (AbstractAfirma5ServiceInvoker.class);

    protected String appContext;
    protected String service;
    protected Properties serviceInvocationProperties = new Properties ();

    public AbstractAfirma5ServiceInvoker (String appContext, String service) {

        this.appContext = appContext;
        this.service = service;
        try {
            serviceInvocationProperties = Afirma5ServiceInvokerProperties.getAfirma5ServiceProperties ();
        } catch (Afirma5ServiceInvokerException e) {

            logger.error (e);

        }

    }

    /**
     * Propiedades de este servicio: las que empiezan por <appContext>.<service>., sin ese prefijo.
     */
    public Properties getServiceInvocationProperties () {

        String prefix = appContext + "." + service + ".";
        Properties res = new Properties ();
        for (String name : serviceInvocationProperties.stringPropertyNames ()) {

            if (name.startsWith (prefix)) {

                res.setProperty (name.substring (prefix.length ()), serviceInvocationProperties.getProperty (name));

            }

        }
        return res;

    }

    public abstract String invokeService (String methodName, Object[] parameters) throws Afirma5ServiceInvokerException;

}
