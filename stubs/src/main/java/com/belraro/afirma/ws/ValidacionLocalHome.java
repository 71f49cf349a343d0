package com.belraro.afirma.ws;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/** Sustituto: interfaz Home local del EJB Validacion del servidor de la plataforma de firma. */
public interface ValidacionLocalHome extends EJBLocalHome {

    Validacion create () throws CreateException;

}
