package com.belraro.afirma.ws;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/** Sustituto: interfaz Home local del EJB Custodia del servidor de la plataforma de firma. */
public interface CustodiaLocalHome extends EJBLocalHome {

    Custodia create () throws CreateException;

}
