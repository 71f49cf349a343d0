package com.belraro.afirma.ws;

/** Sustituto: interfaz de negocio del EJB Firma del servidor de la plataforma de firma. */
public interface Firma {

    String firmar (String datos);

}
