package com.belraro.afirma.afirma5ServiceInvoker;

/**
 * Error en la invocación de un servicio de la plataforma. El código indica dónde se produjo:
 * 1 propiedades, 2 contexto JNDI, 3 Home local, 4 Home remota, 5 obtención del EJB, 7 llamada.
 */
public class Afirma5ServiceInvokerException extends Exception {

    private int code;

    public Afirma5ServiceInvokerException (String message, int code) {

        super (message);
        this.code = code;

    }

    public int getCode () {

        return code;

    }

}
