package com.belraro.afirma.afirma5ServiceInvoker;

import com.belraro.afirma.afirma5ServiceInvoker.localEJB.Afirma5LocalEJBInvoker;
import com.belraro.afirma.afirma5ServiceInvoker.ws.Afirma5WebServiceInvoker;
import com.belraro.afirma.stubs.ServidorEJB;

/**
 * Ejemplo: invoca los EJB locales Validacion, Firma y Custodia de la aplicación "ejemplo",
 * desplegados en el servidor sustituto, y la operación validar de su servicio web, que ha de
 * estar arrancado (stubs/ServidorWS). Argumento: los datos a enviar.
 */
public class EjemploInvocacion {

    public static void main (String[] args) throws Exception {

        ServidorEJB.desplegar ();
        Object[] datos = new Object[] {args[0]};
        System.out.println ("EJB Validacion: " + new Afirma5LocalEJBInvoker ("ejemplo", "Validacion").invokeService ("validar", datos));
        System.out.println ("EJB Firma: " + new Afirma5LocalEJBInvoker ("ejemplo", "Firma").invokeService ("firmar", datos));
        System.out.println ("EJB Custodia: " + new Afirma5LocalEJBInvoker ("ejemplo", "Custodia").invokeService ("custodiar", datos));
        System.out.println ("WS Validacion: " + new Afirma5WebServiceInvoker ("ejemplo", "Validacion").invokeService ("validar", datos));

    }

}
