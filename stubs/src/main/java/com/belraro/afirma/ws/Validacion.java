package com.belraro.afirma.ws;

/** Sustituto: interfaz de negocio del EJB Validacion del servidor de la plataforma de firma. */
public interface Validacion {

    String validar (String datos);

}
