package com.belraro.afirma.ws;

/** Sustituto: interfaz de negocio del EJB Custodia del servidor de la plataforma de firma. */
public interface Custodia {

    String custodiar (String datos);

}
