package com.belraro.afirma.ws;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/** Sustituto: interfaz Home local del EJB Firma del servidor de la plataforma de firma. */
public interface FirmaLocalHome extends EJBLocalHome {

    Firma create () throws CreateException;

}
